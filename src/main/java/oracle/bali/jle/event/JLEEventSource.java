package oracle.bali.jle.event;

/**
 * Something that sends JLEEvents to its listeners.
 */
public interface JLEEventSource
{
  public void addJLEEventListener(JLEEventListener listener);

  public void removeJLEEventListener(JLEEventListener listener);

  /**
   * Asks for the kinds of events in the mask: 4 focus, 8 key, 0x10 mouse (press, release,
   * click, enter, exit), 0x20 mouse motion.
   */
  public void enableJLEEvents(long eventMask);
}
