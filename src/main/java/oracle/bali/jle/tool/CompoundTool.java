package oracle.bali.jle.tool;

import java.awt.Graphics;
import java.util.Enumeration;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutTool;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventListener;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.share.event.ListenerManager;

/**
 * CompoundTool is an implementation of LayoutTool that acts as a container
 * of LayoutTool objects. Generally the constructor is passed a number of
 * existing LayoutTool objects which are then managed by the CompoundTool.
 * <p>
 * The managed tools are picked up with the CompoundTool as their event
 * source. Events received by the CompoundTool are forwarded to all
 * registered listeners, provided that the corresponding event type has
 * been enabled and the CompoundTool itself is enabled.
 */
public final class CompoundTool implements LayoutTool, JLEEventSource,
                                           JLEEventListener
{
  /**
   * Creates a CompoundTool object.
   *
   * @param tool0   a LayoutTool
   * @param tool1   a LayoutTool
   * @exception IllegalArgumentException no tool was specified
   */
  public CompoundTool(
    LayoutTool tool0,
    LayoutTool tool1
    )
  {
    // A null element is copied in as is; only a null or empty array is rejected by the delegated
    // constructor.
    this(new LayoutTool[] { tool0, tool1 });
  }

  /**
   * Creates a CompoundTool object.
   *
   * @param tool0   a LayoutTool
   * @param tool1   a LayoutTool
   * @param tool2   a LayoutTool
   * @exception IllegalArgumentException no tool was specified
   */
  public CompoundTool(
    LayoutTool tool0,
    LayoutTool tool1,
    LayoutTool tool2
    )
  {
    this(new LayoutTool[] { tool0, tool1, tool2 });
  }

  /**
   * Creates a CompoundTool object.
   *
   * @param tools   an array of one or more LayoutTool objects, each of which
   *                will be managed by the CompoundTool
   * @exception IllegalArgumentException no tools were specified
   */
  public CompoundTool(LayoutTool[] tools)
  {
    // Rejecting an empty set here keeps every loop over the tools free of a zero-length special
    // case.
    if (tools == null || tools.length == 0)
      throw new IllegalArgumentException("must supply at least one LayoutTool");
    // Holds on to a copy of the array, so the caller's array may change
    // without affecting the managed set of LayoutTool objects.
    _tools = new LayoutTool[tools.length];
    System.arraycopy(tools, 0, _tools, 0, _tools.length);
    // Nothing is forwarded until a listener asks for event types through enableJLEEvents.
    _enabledEvents = 0;
    // Each instance takes the current count and then bumps it, so the first CompoundTool prints as
    // "CompoundTool0". The increment is not synchronized.
    _count = _sCount++;
  }

  /**
   * Private helper method that determines if the specified JLEEvent type
   * should be forwarded on to associated JLEEventListeners.
   */
  private boolean _JLEEventEnabled(
    int eventID
    )
  {
    // The IDs are the standard AWT event IDs, and the mask bits match those used elsewhere in this
    // package: 4 for focus, 8 for key, 0x10 for mouse and 0x20 for mouse motion. Any ID not listed
    // here is never forwarded.
    switch (eventID)
    {
      case JLEEvent.KEY_TYPED:
      case JLEEvent.KEY_PRESSED:
      case JLEEvent.KEY_RELEASED:
        if ((_enabledEvents & JLEEvent.KEY_EVENT_MASK) != 0)
          return true;
        break;
      case JLEEvent.MOUSE_CLICKED:
      case JLEEvent.MOUSE_PRESSED:
      case JLEEvent.MOUSE_RELEASED:
      // Mouse entered and exited share the plain mouse bit, while moved and dragged sit under the
      // separate motion bit.
      case JLEEvent.MOUSE_ENTERED:
      case JLEEvent.MOUSE_EXITED:
        if ((_enabledEvents & JLEEvent.MOUSE_EVENT_MASK) != 0)
          return true;
        break;
      case JLEEvent.MOUSE_MOVED:
      case JLEEvent.MOUSE_DRAGGED:
        if ((_enabledEvents & JLEEvent.MOUSE_MOTION_EVENT_MASK) != 0)
          return true;
        break;
      case JLEEvent.FOCUS_GAINED:
      case JLEEvent.FOCUS_LOST:
        if ((_enabledEvents & JLEEvent.FOCUS_EVENT_MASK) != 0)
          return true;
        break;
    }

    return false;
  }

  /**
   * Private helper method that distributes JLEEvents to registered
   * JLEEventListeners.
   */
  private void _processJLEEvent(
    JLEEvent event
    )
  {
    // The disabled check comes first, so while disabled no event reaches a listener whatever mask
    // has been enabled.
    if (!isEnabled())
      return;
    if (!_JLEEventEnabled(event.getID()))
      return;

    // _listeners is created lazily, so it stays null until the first addJLEEventListener call.
    Enumeration etr = (_listeners == null) ? null :
                                             _listeners.getListeners();

    if (etr == null)
      return;

    while (etr.hasMoreElements())
    {
      JLEEventListener listener = (JLEEventListener)etr.nextElement();

      // The event ID was already filtered by _JLEEventEnabled, so every ID that reaches this
      // switch has a matching case.
      switch (event.getID())
      {
        case JLEEvent.KEY_TYPED:
          listener.keyTyped(event);
          break;
        case JLEEvent.KEY_PRESSED:
          listener.keyPressed(event);
          break;
        case JLEEvent.KEY_RELEASED:
          listener.keyReleased(event);
          break;
        case JLEEvent.MOUSE_CLICKED:
          listener.mouseClicked(event);
          break;
        case JLEEvent.MOUSE_PRESSED:
          listener.mousePressed(event);
          break;
        case JLEEvent.MOUSE_RELEASED:
          listener.mouseReleased(event);
          break;
        case JLEEvent.MOUSE_MOVED:
          listener.mouseMoved(event);
          break;
        case JLEEvent.MOUSE_ENTERED:
          listener.mouseEntered(event);
          break;
        case JLEEvent.MOUSE_EXITED:
          listener.mouseExited(event);
          break;
        case JLEEvent.MOUSE_DRAGGED:
          listener.mouseDragged(event);
          break;
        case JLEEvent.FOCUS_GAINED:
          listener.focusGained(event);
          break;
        case JLEEvent.FOCUS_LOST:
          listener.focusLost(event);
          break;
      }
    }
  }

  /**
   * Adds the specified listener. This method should be called when
   * any event in this JLEEventSource is needed by another object.
   * The listeners would be thought of as having a dependency on the
   * JLEEventSource. If you only want to receive some of the events from
   * this JLEEventSource, call enableJLEEvents with a bitmask that represents
   * the events that you want. See JLEEvent for a list of the values.
   *
   * @param listener a JLEEventListener instance.
   * @see JLEEvent
   */
  public void addJLEEventListener(
    JLEEventListener listener
    )
  {
    // The registry is only created when a listener is first added, which keeps tools without
    // listeners from allocating one.
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  /**
   * Grants each of the managed LayoutTool objects an opportunity to draw a
   * highlight, if necessary. Each tool is given its own copy of the
   * Graphics object, which is disposed of afterwards.
   *
   * @param g A Graphics object for canvas highlight rendering.
   */
  public void drawHighlight(
    Graphics g
    )
  {
    for (int nAt = 0; nAt < _tools.length; nAt++)
    {
      // Each tool draws on its own child Graphics, so color or clip changes made by one tool
      // cannot leak into the next tool or back to the caller.
      Graphics gSub = g.create();

      // The finally block disposes the copy even if a tool throws, but that exception still stops
      // the loop for the remaining tools.
      try { _tools[nAt].drawHighlight(gSub); } finally { gSub.dispose(); }
    }
  }

  /**
   * Notifies each of the managed LayoutTool objects that it will no longer
   * be associated with the JLECanvas object.
   *
   * @see #pickup
   */
  public void drop()
  {
    // Tools are dropped in the reverse of the order pickup used, so the tool picked up last is
    // released first.
    for (int nAt = _tools.length - 1; nAt >= 0; nAt--)
      _tools[nAt].drop();

    // This assumes pickup has run. Calling drop without a preceding pickup throws because
    // _eventSource is still null.
    _eventSource.removeJLEEventListener(this);
    // Clearing the mask here means listeners must enable their events again after the next pickup.
    _enabledEvents = 0;
    _eventSource = null;
    _canvas = null;
  }

  /**
   * Enables delivery of the specified JLEEvent type. See JLEEvent for
   * constant descriptions.
   *
   * @param eventMask the type of event to enable
   */
  public void enableJLEEvents(
    long eventMask
    )
  {
    // The mask is only ever widened by OR. No method in this class clears individual bits, only
    // drop resets the whole mask.
    _enabledEvents |= eventMask;

    // Before pickup the mask is only stored. pickup later passes the accumulated mask on to the
    // source.
    if (_eventSource != null)
      _eventSource.enableJLEEvents(eventMask);
  }

  /**
   * Passes the specified JLEEvent on to the registered listeners that
   * have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #focusLost
   */
  public void focusGained(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to the registered listeners that
   * have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #focusGained
   */
  public void focusLost(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Gives access to the individual LayoutTool objects that are in use.
   *
   * @return a new array of references to the LayoutTool objects in use
   */
  public LayoutTool[] getTools()
  {
    // The caller gets a fresh array, so changing it cannot alter the managed set. The tools
    // themselves are shared, not copied.
    LayoutTool[] tools = new LayoutTool[_tools.length];

    System.arraycopy(_tools, 0, tools, 0, tools.length);

    return tools;
  }

  /**
   * Determines whether this LayoutTool is enabled.
   *
   * @return true if the CompoundTool is enabled, otherwise false
   * @see #setEnabled
   */
  public boolean isEnabled()
  {
    return _enabled;
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #keyReleased
   * @see #keyTyped
   */
  public void keyPressed(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #keyPressed
   * @see #keyTyped
   */
  public void keyReleased(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #keyPressed
   * @see #keyReleased
   */
  public void keyTyped(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mousePressed
   * @see #mouseReleased
   * @see #mouseEntered
   * @see #mouseExited
   */
  public void mouseClicked(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseMoved
   */
  public void mouseDragged(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseClicked
   * @see #mousePressed
   * @see #mouseReleased
   * @see #mouseExited
   */
  public void mouseEntered(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseClicked
   * @see #mousePressed
   * @see #mouseReleased
   * @see #mouseEntered
   */
  public void mouseExited(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseDragged
   */
  public void mouseMoved(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseClicked
   * @see #mouseReleased
   * @see #mouseEntered
   * @see #mouseExited
   */
  public void mousePressed(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Passes the specified JLEEvent on to each of the associated LayoutTool
   * objects that have enabled handling for the corresponding event.
   *
   * @param event the JLEEvent to pass on
   * @see #mouseClicked
   * @see #mousePressed
   * @see #mouseEntered
   * @see #mouseExited
   */
  public void mouseReleased(
    JLEEvent event
    )
  {
    _processJLEEvent(event);
  }

  /**
   * Attaches the CompoundTool to the specified JLECanvas. Each associated
   * LayoutTool is also picked up on the JLECanvas, with this CompoundTool
   * as its event source.
   *
   * @param canvas the JLECanvas object with which this CompoundTool is
   *               associated
   * @param eventSource a JLEEventSource that fires JLEEvents for
   *                    {@link #mouseMoved}, {@link #mousePressed},
   *                    etc.
   * @see #drop
   */
  public void pickup(
    JLECanvas canvas,
    JLEEventSource eventSource
    )
  {
    _canvas = canvas;
    _eventSource = eventSource;
    // This object registers with the outer source before the tools are picked up, so every event
    // arrives here first and is then relayed to the tools.
    _eventSource.addJLEEventListener(this);

    for (int nAt = 0; nAt < _tools.length; nAt++)
      _tools[nAt].pickup(canvas, this);

    // Runs after the loop so that masks the children requested during their pickup are included
    // when the combined mask is passed upward.
    _eventSource.enableJLEEvents(_enabledEvents);
  }

  /**
   * Removes the specified JLEEventListener.
   *
   * @param listener the JLEEventListener to remove
   * @see JLEEvent
   */
  public void removeJLEEventListener(
    JLEEventListener listener
    )
  {
    if (_listeners != null)
      _listeners.removeListener(listener);
  }

  /**
   * Enables or disables the CompoundTool.
   *
   * @param enabled the enabled state that will be reported from calls to
   *                isEnabled
   * @see #isEnabled
   */
  public void setEnabled(
    boolean enabled
    )
  {
    _enabled = enabled;
  }

  /**
   * Returns a descriptive string.
   *
   * @return a string describing this CompoundTool
   */
  public String toString()
  {
    // The label reflects the creation order, not the identity of the tools held.
    return new StringBuffer("CompoundTool").append(_count).toString();
  }

  /**
   * Stores the number of CompoundTool objects that have been created.
   * Only used as a descriptive feature in the toString method.
   */
  private static int _sCount = 0;

  /**
   * Maintains a reference to the JLECanvas with which the CompoundTool
   * is associated.
   */
  private JLECanvas _canvas;

  /**
   * Maintains a listener registry for managing the set of listeners to
   * the created JLEEvent objects.
   */
  private ListenerManager _listeners;

  /**
   * Stores the state of the CompoundTool. A CompoundTool is enabled by
   * default. While disabled, the CompoundTool forwards no events but
   * maintains its current state.
   */
  private boolean _enabled = true;

  /**
   * Indicates the number of CompoundTool objects that had been created
   * before this CompoundTool was constructed.
   */
  private int _count;

  /**
   * Stores a bitmask that can be used to determine which event types will
   * be managed by the CompoundTool.
   */
  private long _enabledEvents;

  /**
   * Stores a copy of the LayoutTool objects that this CompoundTool should
   * manage.
   */
  private LayoutTool[] _tools;

  /**
   * Stores the source of UI events.
   */
  private JLEEventSource _eventSource;
}
