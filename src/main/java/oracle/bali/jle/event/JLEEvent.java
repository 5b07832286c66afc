package oracle.bali.jle.event;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;

/**
 * A focus, key or mouse event of the layout engine. Ids and modifiers are the AWT ones (the
 * modifiers as InputEvent.getModifiers gives them); mouse coordinates are doubles in the space
 * of the event's receiver.
 */
public class JLEEvent extends EventObject
{
  public static final int KEY_TYPED = KeyEvent.KEY_TYPED;
  public static final int KEY_PRESSED = KeyEvent.KEY_PRESSED;
  public static final int KEY_RELEASED = KeyEvent.KEY_RELEASED;
  public static final int MOUSE_CLICKED = MouseEvent.MOUSE_CLICKED;
  public static final int MOUSE_PRESSED = MouseEvent.MOUSE_PRESSED;
  public static final int MOUSE_RELEASED = MouseEvent.MOUSE_RELEASED;
  public static final int MOUSE_MOVED = MouseEvent.MOUSE_MOVED;
  public static final int MOUSE_ENTERED = MouseEvent.MOUSE_ENTERED;
  public static final int MOUSE_EXITED = MouseEvent.MOUSE_EXITED;
  public static final int MOUSE_DRAGGED = MouseEvent.MOUSE_DRAGGED;
  public static final int FOCUS_GAINED = FocusEvent.FOCUS_GAINED;
  public static final int FOCUS_LOST = FocusEvent.FOCUS_LOST;

  public static final int SHIFT_MASK = InputEvent.SHIFT_MASK;

  // The kinds of events a JLEEventSource enables, as the AWT masks.
  public static final long FOCUS_EVENT_MASK = AWTEvent.FOCUS_EVENT_MASK;
  public static final long KEY_EVENT_MASK = AWTEvent.KEY_EVENT_MASK;
  public static final long MOUSE_EVENT_MASK = AWTEvent.MOUSE_EVENT_MASK;
  public static final long MOUSE_MOTION_EVENT_MASK = AWTEvent.MOUSE_MOTION_EVENT_MASK;

  /**
   * The mask that enables events of the id, 0 for an id that is not a JLEEvent id.
   */
  public static long getEventMask(int id)
  {
    switch (id)
    {
      case FOCUS_GAINED:
      case FOCUS_LOST:
        return FOCUS_EVENT_MASK;
      case KEY_TYPED:
      case KEY_PRESSED:
      case KEY_RELEASED:
        return KEY_EVENT_MASK;
      case MOUSE_CLICKED:
      case MOUSE_PRESSED:
      case MOUSE_RELEASED:
      case MOUSE_ENTERED:
      case MOUSE_EXITED:
        return MOUSE_EVENT_MASK;
      case MOUSE_MOVED:
      case MOUSE_DRAGGED:
        return MOUSE_MOTION_EVENT_MASK;
      default:
        return 0;
    }
  }

  /**
   * A focus event.
   */
  public JLEEvent(Object source, int id)
  {
    super(source);
    _id = id;
  }

  /**
   * A key event.
   */
  public JLEEvent(Object source, int id, long when, int modifiers, int keyCode, char keyChar)
  {
    super(source);
    _id = id;
    _when = when;
    _modifiers = modifiers;
    _keyCode = keyCode;
    _keyChar = keyChar;
  }

  /**
   * A mouse event.
   */
  public JLEEvent(Object source, int id, long when, int modifiers, double x, double y,
                  int clickCount)
  {
    super(source);
    _id = id;
    _when = when;
    _modifiers = modifiers;
    _x = x;
    _y = y;
    _clickCount = clickCount;
  }

  public int getID()
  {
    return _id;
  }

  public long getWhen()
  {
    return _when;
  }

  public int getModifiers()
  {
    return _modifiers;
  }

  public int getKeyCode()
  {
    return _keyCode;
  }

  public char getKeyChar()
  {
    return _keyChar;
  }

  public double getX()
  {
    return _x;
  }

  public double getY()
  {
    return _y;
  }

  public int getClickCount()
  {
    return _clickCount;
  }

  public boolean isShiftDown()
  {
    return (_modifiers & SHIFT_MASK) != 0;
  }

  /**
   * Marks the event handled; later listeners may check isConsumed and leave it alone.
   */
  public void consume()
  {
    _consumed = true;
  }

  public boolean isConsumed()
  {
    return _consumed;
  }

  /**
   * Calls the listener's method for this event's id.
   */
  public void dispatchTo(JLEEventListener listener)
  {
    switch (_id)
    {
      case FOCUS_GAINED: listener.focusGained(this); break;
      case FOCUS_LOST: listener.focusLost(this); break;
      case KEY_TYPED: listener.keyTyped(this); break;
      case KEY_PRESSED: listener.keyPressed(this); break;
      case KEY_RELEASED: listener.keyReleased(this); break;
      case MOUSE_CLICKED: listener.mouseClicked(this); break;
      case MOUSE_PRESSED: listener.mousePressed(this); break;
      case MOUSE_RELEASED: listener.mouseReleased(this); break;
      case MOUSE_MOVED: listener.mouseMoved(this); break;
      case MOUSE_ENTERED: listener.mouseEntered(this); break;
      case MOUSE_EXITED: listener.mouseExited(this); break;
      case MOUSE_DRAGGED: listener.mouseDragged(this); break;
    }
  }

  /**
   * Besides itself, a KEY_PRESSED event equals a pressed KeyStroke of the same key code and
   * modifiers (UndoTool matches its strokes this way). No caller hashes events, so the identity
   * hash code stays.
   */
  public boolean equals(Object o)
  {
    if (o instanceof KeyStroke)
      return (_id == KEY_PRESSED) &&
             KeyStroke.getKeyStroke(_keyCode, _modifiers).equals(o);
    return this == o;
  }

  private int _id;
  private long _when;
  private int _modifiers;
  private int _keyCode;
  private char _keyChar;
  private double _x;
  private double _y;
  private int _clickCount;
  private boolean _consumed;
}
