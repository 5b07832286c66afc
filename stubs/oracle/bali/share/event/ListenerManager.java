// Stand-in for the outside package oracle.bali.share.event, written from this project's calls.
package oracle.bali.share.event;

import java.util.EventListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps a list of listeners in the order they were added.
 */
public class ListenerManager
{
  public void addListener(EventListener listener)
  {
    _listeners.addElement(listener);
  }

  public void removeListener(EventListener listener)
  {
    _listeners.removeElement(listener);
  }

  /**
   * Returns the listeners, or null when there are none. The enumeration runs over a copy, so a
   * listener may add or remove listeners while it is being called.
   */
  public Enumeration<EventListener> getListeners()
  {
    if (_listeners.isEmpty())
      return null;
    return new Vector<EventListener>(_listeners).elements();
  }

  private final Vector<EventListener> _listeners = new Vector<EventListener>();
}
