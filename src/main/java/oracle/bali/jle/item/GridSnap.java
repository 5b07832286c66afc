package oracle.bali.jle.item;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.share.collection.StringKey;

/**
 * Snaps the location and/or size of the items of a container to a grid.
 */
public
class GridSnap
  implements JLEContainerListener, PropertyChangeListener
{
  /**
   * Adjust size to nearest grid point.
   */
  public
  static final
  int SNAP_SIZE = 1;

  /**
   * Adjust location to nearest grid point.
   */
  public
  static final
  int SNAP_LOCATION = 2;

  /**
   * Adjust size and location to grid.
   */
  public
  static final
  int SNAP_ALL = (SNAP_SIZE | SNAP_LOCATION);

  /**
   * This key is used to store a grid snap object, accessed
   * by getGridSnap, on containers that specify the
   * grid for the items underneath them.
   * @see #getGridSnap
   */
  public static final Object GRID_SNAP_KEY = new StringKey("GRID_SNAP_KEY");

  /**
   * This key is used to store an auto grid override on items.
   * If an item is in a container that specifies a grid for
   * its children, this key can be used to prevent setting
   * any size or position by the grid on a child
   */
  public static final Object GRID_SNAP_OVERRIDE_KEY =
    new StringKey("GRID_SNAP_OVERRIDE_KEY");

  /**
   * Create a <CODE>GridSnap</CODE> with a grid size of one
   * and mode = SNAP_ALL.
   */
  public
  GridSnap()
  {
    _xInterval = 1;
    _yInterval  = 1;
    // Half of the default interval of 1, used as the rounding threshold.
    _xHalf = .5f;
    _yHalf = .5f;
    _children = new Vector(4);
    _mode = SNAP_ALL;
  }

  /**
   * Create a <CODE>GridSnap</CODE> with a grid size and
   * mode = SNAP_ALL.
   */
  public
  GridSnap(BaseContainer container,
           double xInterval,
           double yInterval)
  {
    this();
    setGridInterval(xInterval, yInterval);
    setSnappedItem(container);
  }

  /**
   * Create a <CODE>GridSnap</CODE> with a grid size and mode.
   */
  public
  GridSnap(BaseContainer container,
           double xInterval,
           double yInterval,
           int mode)
  {
    this(container, xInterval, yInterval);
    setMode(mode);
  }

  //// GRID ADJUSTMENT
  private
  void _repositionChild(LayoutItem child)
  {
    if (getGridSnapOverride(child))
      return;

    Rectangle2D rect = child.getItemBounds();

    if ((_mode & SNAP_LOCATION) != 0)
    {
      double x         = rect.getX();
      double y         = rect.getY();
      double xFraction = Math.floor(x / _xInterval);
      double yFraction = Math.floor(y / _yInterval);

      if ((x - (xFraction * _xInterval)) > _xHalf)
        xFraction++;

      if ((y - (yFraction * _yInterval)) > _yHalf)
        yFraction++;

      child.setItemLocation(xFraction * _xInterval,
                            yFraction * _yInterval);
    }

    if ((_mode & SNAP_SIZE) != 0)
    {
      double w         = rect.getWidth();
      double h         = rect.getHeight();
      double xFraction = Math.floor(w / _xInterval);
      double yFraction = Math.floor(h / _yInterval);

      if ((w - (xFraction * _xInterval)) > _xHalf)
        xFraction++;

      if ((h - (yFraction * _yInterval)) > _yHalf)
        yFraction++;

      child.setItemSize(xFraction * _xInterval,
                        yFraction * _yInterval);
    }
  }

  //// PUBLIC METHODS

  public
  Dimension2D getGridInterval()
  {
    return new Dimension2D.Double(_xInterval, _yInterval);
  }

  public
  static
  GridSnap getGridSnap(LayoutItem item)
  {
    Object v = item.getProperty(GRID_SNAP_KEY);
    // Returns null rather than the not-found marker when no grid is stored.
    if (v == PropertyManager.NOT_FOUND_OBJECT)
      v = null;

    return (GridSnap) v;
  }

  public
  static
  boolean getGridSnapOverride(LayoutItem item)
  {
    // The property's presence is what counts, not its value; setGridSnapOverride stores null as
    // the value.
    return (item.getProperty(GRID_SNAP_OVERRIDE_KEY) !=
            PropertyManager.NOT_FOUND_OBJECT);
  }

  public
  int getMode()
  {
    return _mode;
  }

  public
  LayoutItem getSnappedItem()
  {
    return _snapped;
  }

  //// CHILD HANDLING
  public
  void itemAdded(JLEContainerEvent jcee)
  {
    LayoutItem li = jcee.getChild();

    // The child is snapped before this object listens to it, so the bounds change caused by
    // snapping is not received here.
    _repositionChild(li);
    _children.addElement(li);

    PropertyManager pm = li.getPropertyManager();

    if (pm != null)
      pm.addPropertyChangeListener(this);
  }

  public
  void itemRemoved(JLEContainerEvent jcee)
  {
    LayoutItem li = jcee.getChild();

    PropertyManager pm = li.getPropertyManager();

    if (pm != null)
      pm.removePropertyChangeListener(this);

    _children.removeElement(li);
  }

  public
  void propertyChange(PropertyChangeEvent pce)
  {
    String key = pce.getPropertyName();

    if (LayoutItem.BOUNDS_KEY.equals(key))
    {
      LayoutItem li = (LayoutItem) pce.getSource();
      _repositionChild(li);
    }
  }

  /**
   * Returns the detached grid, or null when the container has none.
   */
  public
  static
  GridSnap removeGridSnap(BaseContainer container)
  {
    GridSnap grid = getGridSnap(container);
    if (grid != null)
      grid.setSnappedItem(null);

    return grid;
  }

  public
  void setGridInterval(double xInterval, double yInterval)
  {
    _xInterval = xInterval;
    _yInterval  = yInterval;
    // Half intervals are cached as the rounding threshold for _repositionChild.
    _xHalf = .5f * _xInterval;
    _yHalf = .5f * _yInterval;

    // Existing children are snapped to the new interval immediately.
    for (int i = 0; i < _children.size(); i++)
      _repositionChild((LayoutItem) _children.elementAt(i));
  }

  public
  static
  void setGridSnapOverride(LayoutItem item, boolean set)
  {
    if (set)
      item.putProperty(GRID_SNAP_OVERRIDE_KEY, null);
    else
      item.removeProperty(GRID_SNAP_OVERRIDE_KEY);
  }

  /**
   * Children already placed keep their bounds; the new mode applies only to later snaps.
   */
  public
  void setMode(int mode)
  {
    _mode = mode;
  }

  /**
   * Fully detaches from the previous container before attaching to the new one. Passing null only
   * detaches.
   */
  public
  void setSnappedItem(BaseContainer container)
  {
    if (_snapped != null)
    {
      _snapped.removeProperty(GRID_SNAP_KEY);

      // Iterates backwards so that removeElementAt does not shift elements not yet visited.
      for (int i = _children.size() - 1; i >= 0; i--)
      {
        PropertyManager pm =
          ((LayoutItem) _children.elementAt(i)).getPropertyManager();

        if (pm != null)
          pm.removePropertyChangeListener(this);

        _children.removeElementAt(i);
      }

      _snapped.removeJLEContainerListener(this);
    }

    _snapped = container;

    if (_snapped != null)
    {
      // Clear any existing grid snap.
      GridSnap gs = getGridSnap(_snapped);
      if (gs != null)
        gs.setSnappedItem(null);

      LayoutItem[] items = _snapped.getItems();

      for (int i = 0; i < items.length; i++)
      {
        LayoutItem li = items[i];
        _repositionChild(li);

        PropertyManager pm = li.getPropertyManager();

        if (pm != null)
          pm.addPropertyChangeListener(this);

        _children.addElement(li);
      }

      _snapped.addJLEContainerListener(this);
      // The key is stored only after the children and listener are in place.
      _snapped.putProperty(GRID_SNAP_KEY, this);
    }
  }

  private double _xInterval;

  private double _yInterval;

  private double _xHalf;

  private double _yHalf;

  private BaseContainer _snapped;

  private int _mode;

  private Vector _children;
}
