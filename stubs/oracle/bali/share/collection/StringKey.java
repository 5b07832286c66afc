// Stand-in for the outside package oracle.bali.share.collection, written from this project's calls.
package oracle.bali.share.collection;

/**
 * A key named by a string. It equals another StringKey or a plain String with the same text, so a
 * property name from an event can be tested with <code>KEY.equals(name)</code>.
 */
public class StringKey
{
  public StringKey(String string)
  {
    _string = string;
  }

  public String getString()
  {
    return _string;
  }

  public boolean equals(Object o)
  {
    if (o instanceof StringKey)
      o = ((StringKey)o)._string;
    return _string.equals(o);
  }

  public int hashCode()
  {
    return _string.hashCode();
  }

  public String toString()
  {
    return _string;
  }

  private final String _string;
}
