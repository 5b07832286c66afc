package oracle.bali.jle.tool;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;

import oracle.bali.jle.JLEAutoScroller;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.tool.undo.MoveUndo;
import oracle.bali.jle.tool.undo.ResizeUndo;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.collection.StringKey;
import oracle.bali.share.event.ListenerManager;

/**
 * Tool that moves and resizes the selected items (see {@link SelectionTool SelectionTool}).
 * <p>
 * A drag from a selected movable item moves every selected movable item; a drag from a control
 * point of a selected resizable item resizes that item. Only presses that no earlier tool
 * consumed start a drag. BoundsToolListeners hear *_POSITIONING on each drag, then on release,
 * for each item, the cancelable ITEM_MOVING or ITEM_RESIZING and, unless cancelled,
 * ITEM_MOVED or ITEM_RESIZED with the deltas in the parent's space.
 */
public class BoundsTool extends BaseTool
{
  public void addBoundsToolListener(BoundsToolListener listener)
  {
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  public void removeBoundsToolListener(BoundsToolListener listener)
  {
    if (_listeners != null)
      _listeners.removeListener(listener);
  }

  /**
   * Draws the control points of the selected items that can move or resize, and the outline
   * of the items being dragged.
   */
  public void drawHighlight(Graphics g)
  {
    BoundsPainter painter = getBoundsPainter();
    LayoutItem[] selected = SelectionTool.getSelection(getCanvas().getContentItem(), true);

    for (int i = 0; i < selected.length; i++)
    {
      if (!isMovable(selected[i]) && !isResizable(selected[i]))
        continue;

      Enumeration points = _getControlPoints(selected[i]).getControlPoints();
      while (points.hasMoreElements())
      {
        ControlPoint cp = (ControlPoint)points.nextElement();
        painter.drawControlPoint(g, cp, (int)Math.round(cp.getX()), (int)Math.round(cp.getY()));
      }
    }

    for (int i = 0; _items != null && i < _items.length; i++)
    {
      Rectangle r = ItemUtils.parentToDevice(_items[i], _getNewBounds(_items[i]));

      if (_point == null)
        painter.drawMove(g, _items[i], r.x, r.y, r.width, r.height);
      else
        painter.drawResize(g, _items[i], r.x, r.y, r.width, r.height);
    }
  }

  public void drop()
  {
    JLEAutoScroller.getJLEAutoScroller().cancel();
    _items = null;
    _point = null;
    _outline = null;
    super.drop();
  }

  /**
   * Returns the painter of control points and drag outlines; override to paint differently.
   */
  public BoundsPainter getBoundsPainter()
  {
    return DefaultBoundsPainter.getPainter();
  }

  public long getDefaultEnabledEvents()
  {
    // mouse and mouse motion events
    return JLEEvent.MOUSE_EVENT_MASK | JLEEvent.MOUSE_MOTION_EVENT_MASK;
  }

  public static boolean isMovable(LayoutItem item)
  {
    return item.getProperty(_FIXED_KEY) == PropertyManager.NOT_FOUND_OBJECT;
  }

  public static boolean isResizable(LayoutItem item)
  {
    return item.getProperty(_FIXED_SIZE_KEY) == PropertyManager.NOT_FOUND_OBJECT;
  }

  /**
   * Moves the item by dx, dy in its parent's space; the item repaints its old and new area.
   * The tool is not needed for the move itself.
   */
  public static void processMove(LayoutItem item, double dx, double dy, BoundsTool tool)
  {
    Point2D location = item.getItemLocation();
    item.setItemLocation(location.getX() + dx, location.getY() + dy);
  }

  /**
   * Moves the edges of the item that the control point lies on by dx, dy (parent's space):
   * LOWER_RIGHT grows the width and height, UPPER_LEFT moves x and y and shrinks them.
   */
  public void processResize(LayoutItem item, double dx, double dy, ControlPoint point)
  {
    Rectangle2D r = _resize(item.getItemBounds(), point, dx, dy);

    item.setItemLocation(r.getX(), r.getY());
    item.setItemSize(r.getWidth(), r.getHeight());
  }

  public static void setMovable(LayoutItem item, boolean movable)
  {
    if (movable)
      item.removeProperty(_FIXED_KEY);
    else
      item.putProperty(_FIXED_KEY, Boolean.TRUE);
  }

  public static void setResizable(LayoutItem item, boolean resizable)
  {
    if (resizable)
      item.removeProperty(_FIXED_SIZE_KEY);
    else
      item.putProperty(_FIXED_SIZE_KEY, Boolean.TRUE);
  }

  /**
   * Fires a BoundsToolEvent to the listeners; returns false when one cancelled an ITEM_MOVING
   * or ITEM_RESIZING event.
   */
  protected boolean fireBoundsToolEvent(int id, LayoutItem item, double dx, double dy)
  {
    Enumeration etr = (_listeners == null) ? null : _listeners.getListeners();

    if (etr == null)
      return true;

    boolean validate = (id == BoundsToolEvent.ITEM_MOVING ||
                        id == BoundsToolEvent.ITEM_RESIZING);
    BoundsToolEvent event = validate ? new BoundsToolValidateEvent(this, id, item) :
                                       new BoundsToolEvent(this, id, item, dx, dy);

    while (etr.hasMoreElements())
    {
      BoundsToolListener listener = (BoundsToolListener)etr.nextElement();

      switch (id)
      {
        case BoundsToolEvent.ITEM_MOVING:   listener.itemMoving(event);   break;
        case BoundsToolEvent.ITEM_MOVED:    listener.itemMoved(event);    break;
        case BoundsToolEvent.ITEM_RESIZING: listener.itemResizing(event); break;
        case BoundsToolEvent.ITEM_RESIZED:  listener.itemResized(event);  break;
        case BoundsToolEvent.ITEM_MOVE_POSITIONING:
          listener.itemMovePositioning(event);
          break;
        default:
          listener.itemResizePositioning(event);
      }
    }

    return !validate || !((BoundsToolValidateEvent)event).isCancelled();
  }

  protected void processMouseDragged(JLEEvent e)
  {
    if (_items == null)
      return;

    _endX = e.getX();
    _endY = e.getY();
    JLEAutoScroller.getJLEAutoScroller().checkAutoScroll(getCanvas(), e);

    int id = (_point == null) ? BoundsToolEvent.ITEM_MOVE_POSITIONING :
                                BoundsToolEvent.ITEM_RESIZE_POSITIONING;
    Rectangle outline = null;

    for (int i = 0; i < _items.length; i++)
    {
      Point2D d = _getDelta(_items[i]);
      fireBoundsToolEvent(id, _items[i], d.getX(), d.getY());

      Rectangle r = ItemUtils.parentToDevice(_items[i], _getNewBounds(_items[i]));
      outline = (outline == null) ? r : outline.union(r);
    }

    // Repaint where the outline was and where it is now.
    Rectangle area = (_outline == null) ? outline : outline.union(_outline);
    _outline = outline;
    getCanvas().repaintCanvas(area.x - 1, area.y - 1, area.width + 2, area.height + 2);
  }

  protected void processMousePressed(JLEEvent e)
  {
    if (e.isConsumed() || !isPrimaryMouseEvent(e))
      return;

    JLECanvas canvas = getCanvas();
    LayoutItem[] selected = SelectionTool.getSelection(canvas.getContentItem(), true);
    ControlPointTable table = new ControlPointTable();

    for (int i = 0; i < selected.length; i++)
    {
      if (!isResizable(selected[i]))
        continue;

      Enumeration points = _getControlPoints(selected[i]).getControlPoints();
      while (points.hasMoreElements())
        table.insert((ControlPoint)points.nextElement());
    }

    BoundsPainter painter = getBoundsPainter();
    Point2D p = canvas.contentToDeviceDouble(e.getX(), e.getY());
    _point = table.lookup(p.getX(), p.getY(),
                          painter.getControlPointWidth() / 2.0,
                          painter.getControlPointHeight() / 2.0);

    if (_point != null)
    {
      _items = new LayoutItem[] { _point.getSource() };
    }
    else
    {
      LayoutItem item = canvas.getHitItem(e.getX(), e.getY());
      if (item == null || !SelectionTool.isSelected(item) || !isMovable(item))
        return;

      selected = SelectionTool.getSelection(canvas.getContentItem(), false);
      int count = 0;
      for (int i = 0; i < selected.length; i++)
      {
        if (isMovable(selected[i]))
          selected[count++] = selected[i];
      }
      _items = new LayoutItem[count];
      System.arraycopy(selected, 0, _items, 0, count);
    }

    _startX = _endX = e.getX();
    _startY = _endY = e.getY();
    e.consume();
  }

  protected void processMouseReleased(JLEEvent e)
  {
    JLEAutoScroller.getJLEAutoScroller().cancel();

    if (_items == null)
      return;

    JLECanvas canvas = getCanvas();
    CompoundEdit edit = new CompoundEdit();

    for (int i = 0; i < _items.length; i++)
    {
      LayoutItem item = _items[i];
      Point2D d = _getDelta(item);
      double dx = d.getX();
      double dy = d.getY();

      if (dx == 0 && dy == 0)
        continue;

      // The undo holds the change the drag made, which a grid may have snapped in place and
      // size apart: the place's change, then the size before, which names the step.
      Point2D from = item.getItemLocation();
      Dimension2D size = item.getItemSize();
      if (_point == null)
      {
        if (!fireBoundsToolEvent(BoundsToolEvent.ITEM_MOVING, item, dx, dy))
          continue;

        processMove(item, dx, dy, this);
      }
      else
      {
        if (!fireBoundsToolEvent(BoundsToolEvent.ITEM_RESIZING, item, dx, dy))
          continue;

        processResize(item, dx, dy, _point);
      }

      Point2D to = item.getItemLocation();
      edit.addEdit(new MoveUndo(item, to.getX() - from.getX(), to.getY() - from.getY(), this));
      if (_point != null)
        edit.addEdit(new ResizeUndo(item, size));
      fireBoundsToolEvent((_point == null) ? BoundsToolEvent.ITEM_MOVED :
                          BoundsToolEvent.ITEM_RESIZED, item, dx, dy);
    }

    // One undo step for the whole drag.
    edit.end();
    if (edit.isSignificant() && canvas.hasUndoableEditListeners())
      canvas.processUndoableEditEvent(new UndoableEditEvent(this, edit));

    if (_outline != null)
      canvas.repaintCanvas(_outline.x - 1, _outline.y - 1,
                           _outline.width + 2, _outline.height + 2);

    _items = null;
    _point = null;
    _outline = null;
  }

  /**
   * Builds the eight edge and corner control points of an item, in device pixels.
   */
  private ControlPointSet _getControlPoints(LayoutItem item)
  {
    Rectangle r = ItemUtils.parentToDevice(item, item.getItemBounds());
    ControlPoint[] points = new ControlPoint[8];
    int count = 0;

    // Types are column + 4 * row (see ControlPoint); 3 and 7 are unused, CENTER is no handle.
    for (int type = ControlPoint.UPPER_LEFT; type <= ControlPoint.LOWER_RIGHT; type++)
    {
      if (type % 4 == 3 || type == ControlPoint.CENTER)
        continue;

      points[count++] = new ControlPoint(type,
                                         r.x + r.width * (type % 4) / 2.0,
                                         r.y + r.height * (type / 4) / 2.0,
                                         item);
    }
    return new ControlPointSet(points);
  }

  /**
   * Returns the drag so far in the item's parent's space; a resize is limited so that the size
   * stays at least zero.
   */
  private Point2D _getDelta(LayoutItem item)
  {
    JLECanvas canvas = getCanvas();
    LayoutItem parent = item.getItemParent();
    Point2D start = ItemUtils.deviceToItem(parent, canvas.contentToDeviceDouble(_startX, _startY));
    Point2D end = ItemUtils.deviceToItem(parent, canvas.contentToDeviceDouble(_endX, _endY));
    double dx = end.getX() - start.getX();
    double dy = end.getY() - start.getY();

    if (_point != null)
    {
      Rectangle2D b = item.getItemBounds();

      if (_point.isLeft())
        dx = Math.min(dx, b.getWidth());
      else if (_point.isRight())
        dx = Math.max(dx, -b.getWidth());

      if (_point.isUpper())
        dy = Math.min(dy, b.getHeight());
      else if (_point.isLower())
        dy = Math.max(dy, -b.getHeight());
    }
    return new Point2D.Double(dx, dy);
  }

  /**
   * Returns the bounds the item would have if the drag ended now, in its parent's space.
   */
  private Rectangle2D _getNewBounds(LayoutItem item)
  {
    Point2D d = _getDelta(item);
    Rectangle2D b = item.getItemBounds();

    if (_point != null)
      return _resize(b, _point, d.getX(), d.getY());

    return new Rectangle2D.Double(b.getX() + d.getX(), b.getY() + d.getY(),
                                  b.getWidth(), b.getHeight());
  }

  private static Rectangle2D _resize(Rectangle2D b, ControlPoint point, double dx, double dy)
  {
    double x = b.getX();
    double y = b.getY();
    double w = b.getWidth();
    double h = b.getHeight();

    if (point.isLeft())
    {
      x += dx;
      w -= dx;
    }
    else if (point.isRight())
      w += dx;

    if (point.isUpper())
    {
      y += dy;
      h -= dy;
    }
    else if (point.isLower())
      h += dy;

    return new Rectangle2D.Double(x, y, w, h);
  }

  // Present on an item that may not move, or not resize.
  private static final Object _FIXED_KEY = new StringKey("BOUNDS_FIXED_KEY");
  private static final Object _FIXED_SIZE_KEY = new StringKey("BOUNDS_FIXED_SIZE_KEY");

  private double _startX;
  private double _startY;
  private double _endX;
  private double _endY;

  // The items being dragged, null when no drag is under way; _point is the control point of a
  // resize, null for a move.
  private LayoutItem[] _items;
  private ControlPoint _point;

  // Device area of the outline last drawn.
  private Rectangle _outline;

  private ListenerManager _listeners;
}
