/*
 * A port sits at one of nine fixed points on its item's size box (corners, edge midpoints or
 * center), measured from the item's own origin and stored in _x and _y. The constructor computes
 * the point and registers the port with the item's property manager. After that, a bounds or
 * device-transform change recomputes the point and sends PORT_MOVED to the port's listeners. die()
 * unregisters the port, sends PORT_DEAD, then drops the listeners and item and sets both
 * coordinates to NaN.
 */
package oracle.bali.jle.item;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.share.event.ListenerManager;

/*
 * DefaultLinkPort
 *
 * A link port located at one of nine fixed positions on an item.
 */
public
class DefaultLinkPort
  implements LinkPort, PropertyChangeListener
{
  /**
   * Position codes are row * 4 + column, with rows upper 0, center 1, lower 2 and columns left 0,
   * center 1, right 2; for example LOWER_CENTER is 2 * 4 + 1 = 9. The is* tests below decode this.
   */
  public
  static final
  int UPPER_LEFT = 0;

  public
  static final
  int UPPER_CENTER = 1;

  public
  static final
  int UPPER_RIGHT = 2;

  public
  static final
  int CENTER_LEFT = 4;

  public
  static final
  int CENTER = 5;

  public
  static final
  int CENTER_RIGHT = 6;

  public
  static final
  int LOWER_LEFT = 8;

  public
  static final
  int LOWER_CENTER = 9;

  public
  static final
  int LOWER_RIGHT = 10;

  public
  DefaultLinkPort(LayoutItem parent,
                  int type)
  {
    // Checks only the numeric range UPPER_LEFT..LOWER_RIGHT; a null parent is rejected before it
    // is used.
    if (parent == null || type < UPPER_LEFT || type > LOWER_RIGHT)
      throw new IllegalArgumentException();

    _item = parent;
    _type = type;
    // The location is set before the port is registered, so it is valid before any property change
    // reaches it. No listener can exist yet, so the move event here reaches no one.
    _recalculateLocation();
    parent.getPropertyManager().addPropertyChangeListener(this);
  }

  private
  void _recalculateLocation()
  {
    // Coordinates use only the item's size, not its position. For example, width 40 and height 20
    // with CENTER_RIGHT give (40, 10).
    Dimension2D dim = _item.getItemSize();

    switch (_type)
    {
      case UPPER_LEFT:
        _x = 0;
        _y = 0;
        break;

      case UPPER_CENTER:
        _x = dim.getWidth() / 2;
        _y = 0;
        break;

      case UPPER_RIGHT:
        _x = dim.getWidth();
        _y = 0;
        break;

      case CENTER_LEFT:
        _x = 0;
        _y = dim.getHeight() / 2;
        break;

      case CENTER:
        _x = dim.getWidth() / 2;
        _y = dim.getHeight() / 2;
        break;

      case CENTER_RIGHT:
        _x = dim.getWidth();
        _y = dim.getHeight() / 2;
        break;

      case LOWER_LEFT:
        _x = 0;
        _y = dim.getHeight();
        break;

      case LOWER_CENTER:
        _x = dim.getWidth() / 2;
        _y = dim.getHeight();
        break;

      case LOWER_RIGHT:
        _x = dim.getWidth();
        _y = dim.getHeight();
        break;

      default:
        break;
    }

    // port moved
    fireLinkPortEvent(LinkPortEvent.PORT_MOVED);
  }

  /**
   * The listener manager is created on first use, so a port no one listens to allocates none.
   */
  public
  void addLinkPortListener(LinkPortListener listener)
  {
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  public
  void die()
  {
    // Once set, _dead is never cleared.
    _dead = true;

    // Unregistering first stops later bounds changes from recomputing a dying port. The event must
    // fire before _listeners is cleared, or no listener would learn of the death. The item is
    // nulled afterward, so die must run only once.
    _item.getPropertyManager().removePropertyChangeListener(this);
    // port dying
    fireLinkPortEvent(LinkPortEvent.PORT_DEAD);
    _listeners = null;
    _item = null;
    _x = _y = Double.NaN;
  }

  /**
   * Does nothing when no listener manager exists or it returns no listeners. A single event object
   * is shared by all listeners. Id 1 is dispatched to portMoved and id 2 to portDead; other ids
   * reach no listener method.
   */
  protected
  void fireLinkPortEvent(int id)
  {
    Enumeration listeners = (_listeners == null) ? null
                            : _listeners.getListeners();
    if (listeners == null)
      return;

    LinkPortEvent event = new LinkPortEvent(this, id);

    while (listeners.hasMoreElements())
    {
      LinkPortListener l = (LinkPortListener) listeners.nextElement();

      switch (id)
      {
        case LinkPortEvent.PORT_MOVED:
          l.portMoved(event);
          break;
        case LinkPortEvent.PORT_DEAD:
          l.portDead(event);
          break;
        default:
          break;
      }
    }
  }

  public
  LayoutItem getItem()
  {
    return _item;
  }

  /**
   * Returns a fresh array that is empty rather than null when there are no listeners, so callers
   * may change it freely.
   */
  public
  LinkPortListener[] getLinkPortListeners()
  {
    if (_listeners == null)
      return new LinkPortListener[0];

    Enumeration listeners = _listeners.getListeners();

    if (listeners == null)
      return new LinkPortListener[0];

    Vector v = new Vector();

    while (listeners.hasMoreElements())
      v.addElement((LinkPortListener) listeners.nextElement());

    LinkPortListener[] temp = new LinkPortListener[v.size()];
    v.copyInto(temp);
    return temp;
  }

  public
  Point2D getLocation()
  {
    // Builds a new point on each call; after die() both coordinates are NaN.
    return new Point2D.Double(_x, _y);
  }

  public
  double getX()
  {
    return _x;
  }

  public
  double getY()
  {
    return _y;
  }

  public
  boolean isCenter()
  {
    return _type == CENTER;
  }

  public
  boolean isDead()
  {
    return _dead;
  }

  public final
  boolean isLeft()
  {
    // Column is _type % 4; LOWER_LEFT gives 8 % 4 = 0, so it is left.
    return (_type % 4) == 0;
  }

  public final
  boolean isLower()
  {
    // Row is _type / 4; LOWER_LEFT gives 8 / 4 = 2, so it is lower.
    return (_type / 4) == 2;
  }

  public final
  boolean isRight()
  {
    return (_type % 4) == 2;
  }

  public final
  boolean isUpper()
  {
    return (_type / 4) == 0;
  }

  public
  void propertyChange(PropertyChangeEvent ev)
  {
    String key = ev.getPropertyName();

    // Only these two keys can move the point; any other property change is ignored.
    if (LayoutItem.DEVICE_TRANSFORM_KEY.equals(key) ||
        LayoutItem.BOUNDS_KEY.equals(key))
    {
      _recalculateLocation();
    }
  }

  public
  void removeLinkPortListener(LinkPortListener listener)
  {
    if (_listeners != null)
      _listeners.removeListener(listener);
  }

  public
  String toString()
  {
    String type = null;

    switch (_type)
    {
      case UPPER_LEFT:
        type = "Upper Left";
        break;
      case UPPER_CENTER:
        type = "Upper Center";
        break;
      case UPPER_RIGHT:
        type = "Upper Right";
        break;
      case CENTER_LEFT:
        type = "Center Left";
        break;
      case CENTER:
        type = "Center";
        break;
      case CENTER_RIGHT:
        type = "Center Right";
        break;
      case LOWER_LEFT:
        type = "Lower Left";
        break;
      case LOWER_CENTER:
        type = "Lower Center";
        break;
      case LOWER_RIGHT:
        type = "Lower Right";
        break;
      default:
        break;
    }

    // Yields text such as "(40.0,10.0) Center Right on " followed by the item's own string.
    return new StringBuffer("(").append(_x).append(",").append
           (_y).append(") ").append(type).append(" on ").append
           (_item).toString();
  }

  private
  static final
  int _sDIR_RIGHT = 1;

  private
  static final
  int _sDIR_DOWN = 4;

  private
  boolean _dead = false;

  private
  LayoutItem _item;

  private
  ListenerManager _listeners;

  private
  int _type;

  private
  double _x;

  private
  double _y;
}
