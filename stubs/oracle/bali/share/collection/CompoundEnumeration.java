// Stand-in for the outside package oracle.bali.share.collection, written from this project's calls.
package oracle.bali.share.collection;

import java.util.Enumeration;

/**
 * Enumerates the elements of the first enumeration, then those of the second.
 */
public class CompoundEnumeration implements Enumeration
{
  public CompoundEnumeration(Enumeration first, Enumeration second)
  {
    _first = first;
    _second = second;
  }

  public boolean hasMoreElements()
  {
    return _first.hasMoreElements() || _second.hasMoreElements();
  }

  public Object nextElement()
  {
    // The second's NoSuchElementException ends the enumeration when both are used up.
    return _first.hasMoreElements() ? _first.nextElement() : _second.nextElement();
  }

  private final Enumeration _first;
  private final Enumeration _second;
}
