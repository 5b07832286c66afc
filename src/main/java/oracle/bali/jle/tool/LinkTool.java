/*
 * Lets the user drag from one layout item to another on a canvas to create a link between them. A
 * primary-button press on a valid source records the source and its item-local point. Drags update
 * the end point, draw a rubber-band line and send LINK_POSITIONING events to listeners. On release
 * the tool finds the linkable item under the end point, asks listeners through a cancelable
 * LINK_CREATING event, builds the link via processLink, posts an undo edit when the canvas had
 * undo listeners at pickup, and fires LINK_CREATED. Static helpers keep each item's link ports and
 * linkable flag in item properties and attach links at the nearest ports.
 */
package oracle.bali.jle.tool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.event.UndoableEditEvent;

import oracle.bali.jle.JLEAutoScroller;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.event.Cancelable;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.item.DefaultLinkPort;
import oracle.bali.jle.item.LinkItem;
import oracle.bali.jle.item.LinkPort;
import oracle.bali.jle.item.TwoPortLinkItem;
import oracle.bali.jle.tool.undo.LinkUndo;
import oracle.bali.jle.util.GeometryUtils;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.collection.StringKey;
import oracle.bali.share.event.ListenerManager;

public class LinkTool extends BaseTool
{
  /**
   * An item is unlinkable whenever this property is present, whatever its value; setLinkable
   * stores null under it.
   */
  public static final Object REJECT_LINK_KEY = new StringKey("REJECT_LINK_KEY");

  /**
   * Holds the item's LinkPort array; getLinkPorts fills it with nine default ports on the first
   * request.
   */
  public static final Object LINK_PORTS_KEY = new StringKey("LINK_PORTS_KEY");

  /**
   * Start and end of the rubber-band line in canvas content coordinates, taken from the mouse
   * events; all zero when no gesture is active.
   */
  private double _startX;

  private double _startY;

  private double _endX;

  private double _endY;

  /**
   * True only while dragging from an accepted source; drawHighlight draws nothing otherwise.
   */
  private boolean _linking;

  /**
   * Item under the press point that passed isValidLinkSource; null when no link gesture is in
   * progress.
   */
  private LayoutItem _source;

  /**
   * Press point converted from content to device coordinates and then into the source item's own
   * coordinates.
   */
  private Point2D _srcPt;

  private ListenerManager _listeners;

  /**
   * Sampled once in pickup, so undo listeners added later are not reached until the tool is picked
   * up again.
   */
  private boolean _postUndo;
  /**
   * Set while the autoscroller scrolls during a drag, which hides the rubber-band line.
   */
  private boolean _autoscrolling;

  /**
   * Builds a 3 by 3 grid of ports (corners, edge centers and center) and stores it on the item, so
   * later getLinkPorts calls return this same array.
   */
  private static LinkPort[] _createDefaultPorts(LayoutItem item)
  {
    LinkPort[] ports = new LinkPort[9];

    ports[0] = new DefaultLinkPort(item, DefaultLinkPort.UPPER_LEFT);

    ports[1] = new DefaultLinkPort(item, DefaultLinkPort.UPPER_CENTER);

    ports[2] = new DefaultLinkPort(item, DefaultLinkPort.UPPER_RIGHT);

    ports[3] = new DefaultLinkPort(item, DefaultLinkPort.CENTER_LEFT);

    ports[4] = new DefaultLinkPort(item, DefaultLinkPort.CENTER);

    ports[5] = new DefaultLinkPort(item, DefaultLinkPort.CENTER_RIGHT);

    ports[6] = new DefaultLinkPort(item, DefaultLinkPort.LOWER_LEFT);

    ports[7] = new DefaultLinkPort(item, DefaultLinkPort.LOWER_CENTER);

    ports[8] = new DefaultLinkPort(item, DefaultLinkPort.LOWER_RIGHT);

    PropertyManager mgr = item.getPropertyManager();
    mgr.put(LINK_PORTS_KEY, ports);

    return ports;
  }

  /**
   * Measures the distance from pt to each port converted to device coordinates and returns the
   * nearest one, the earlier port winning ties. For pt at (10,10) with ports at (0,0) and (20,10),
   * the distances are about 14.1 and 10, so the second port is chosen. An unlinkable item has no
   * ports and yields null.
   */
  private static LinkPort _findClosestPort(Point2D pt, LayoutItem item)
  {
    LinkPort[] ports = getLinkPorts(item);
    if (ports.length == 0)
    {
      return null;
    }
    LinkPort p = ports[0];
    double min = Double.MAX_VALUE;

    for (int i = 0; i < ports.length; i++)
    {
      LinkPort port = ports[i];
      Point2D portPt = ItemUtils.itemToDevice(item, port.getX(), port.getY());
      double dist = GeometryUtils.segmentLength(portPt.getX(), portPt.getY(), pt.getX(), pt.getY());

      if (dist < min)
      {
        p = port;
        min = dist;
      }
    }
    return p;
  }

  public void addLinkToolListener(LinkToolListener l)
  {
    if (this._listeners == null)
    {
      this._listeners = new ListenerManager();
    }
    this._listeners.addListener(l);
  }

  /**
   * Picks the source port nearest the destination's center, then the destination port nearest that
   * source port, and joins the two; a null item raises IllegalArgumentException.
   */
  public static LinkItem attachLinkItem(LayoutItem source, LayoutItem destination)
  {
    if ((source == null) || (destination == null))
    {
      throw new IllegalArgumentException();
    }
    LinkPort srcPort = getClosestPort(destination, source);
    LinkPort destPort = getClosestPort(srcPort, destination);

    return attachLinkItem(srcPort, destPort);
  }

  /**
   * The link goes into the closest common ancestor that accepts children, climbing past ancestors
   * that do not, at index 0; if there is none, null is returned and the link is added nowhere.
   */
  public static LinkItem attachLinkItem(LinkPort source, LinkPort destination)
  {
    if ((source == null) || (destination == null))
    {
      throw new IllegalArgumentException();
    }
    LinkItem link = new TwoPortLinkItem(source, destination);

    LayoutItem ancestor = ItemUtils.getSharedAncestor(source.getItem(), destination.getItem());

    while ((ancestor != null) && (!ancestor.allowsChildren()))
    {
      ancestor = ancestor.getItemParent();
    }
    if (ancestor == null)
    {
      return null;
    }
    ancestor.addItem(link, 0);

    return link;
  }

  public void drawHighlight(Graphics g)
  {
    if ((!this._linking) || (this._autoscrolling))
    {
      return;
    }
    // Start and end are converted from content to device coordinates for drawing, and the previous
    // graphics color is restored afterwards.
    JLECanvas canvas = getCanvas();
    Point start = canvas.contentToDevice(this._startX, this._startY);
    Point end = canvas.contentToDevice(this._endX, this._endY);

    Color c = g.getColor();
    g.setColor(Color.black);

    g.drawLine(start.x, start.y, end.x, end.y);

    g.setColor(c);
  }

  public void drop()
  {
    // Stops any pending autoscroll so it does not keep running after the tool is dropped.
    this._autoscrolling = false;
    this._postUndo = false;
    JLEAutoScroller.getJLEAutoScroller().cancel();
    super.drop();
  }

  /**
   * Returns true when there are no listeners. Only LINK_CREATING builds a cancelable
   * LinkToolValidateEvent, and every listener still receives it; the result is false if any of
   * them cancelled it. Other ids always return true, and an id outside the three constants reaches
   * no listener method.
   */
  protected boolean fireLinkToolEvent(int eventId, LinkItem link, LayoutItem source, Point2D srcPt, LayoutItem destination, Point2D destPt)
  {
    Enumeration listeners = this._listeners == null ? null : this._listeners.getListeners();

    if (listeners == null)
    {
      return true;
    }
    LinkToolEvent event = null;
    boolean cancelable = false;
    switch (eventId)
    {
    case LinkToolEvent.LINK_CREATING:
      cancelable = true;
      event = new LinkToolValidateEvent(this, eventId, link, source, srcPt, destination, destPt);

      break;
    default:
      event = new LinkToolEvent(this, eventId, link, source, srcPt, destination, destPt);

      break;
    }

    while (listeners.hasMoreElements())
    {
      LinkToolListener l = (LinkToolListener)listeners.nextElement();

      switch (eventId)
      {
      case LinkToolEvent.LINK_CREATING:
        l.linkCreating(event);
        break;
      case LinkToolEvent.LINK_CREATED:
        l.linkCreated(event);
        break;
      case LinkToolEvent.LINK_POSITIONING:
        l.linkPositioning(event);
      }
    }

    boolean ok = true;
    if (cancelable)
    {
      ok = !((Cancelable)event).isCancelled();
    }
    return ok;
  }

  /**
   * Takes the center of src's bounds in device space, converting through the parent because the
   * bounds are in the parent's coordinates, and returns target's port nearest that point; device
   * bounds at (40,20) sized 100 by 60 give the center (90,50).
   */
  public static LinkPort getClosestPort(LayoutItem src, LayoutItem target)
  {
    LayoutItem parent = src.getItemParent();
    Rectangle2D r = ItemUtils.itemToDeviceDouble(parent, src.getItemBounds());

    Point2D pt = new Point2D.Double(r.getX() + r.getWidth() / 2.0D, r.getY() + r.getHeight() / 2.0D);

    return _findClosestPort(pt, target);
  }

  public static LinkPort getClosestPort(LinkPort source, LayoutItem destination)
  {
    // Distances are measured from the source port's position in device coordinates.
    Point2D pt = LinkItem.getPortInDeviceDouble(source);
    return _findClosestPort(pt, destination);
  }

  public long getDefaultEnabledEvents()
  {
    return 56L;
  }

  /**
   * Rejected items get a fresh empty array on each call; otherwise the stored array is returned as
   * is, or default ports are created and stored on first use. A null item raises
   * IllegalArgumentException.
   */
  public static LinkPort[] getLinkPorts(LayoutItem item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException();
    }
    Object reject = item.getProperty(REJECT_LINK_KEY);
    if (reject != PropertyManager.NOT_FOUND_OBJECT)
    {
      return new LinkPort[0];
    }
    Object ports = item.getProperty(LINK_PORTS_KEY);
    if (ports != PropertyManager.NOT_FOUND_OBJECT)
    {
      return (LinkPort[])ports;
    }
    return _createDefaultPorts(item);
  }

  /**
   * A null item counts as not linkable.
   */
  public static boolean isLinkable(LayoutItem item)
  {
    if (item == null)
    {
      return false;
    }
    Object reject = item.getProperty(REJECT_LINK_KEY);
    return reject == PropertyManager.NOT_FOUND_OBJECT;
  }

  /**
   * Overridable checks; the defaults test only the REJECT_LINK_KEY flag and ignore the points.
   */
  protected boolean isValidLinkDestination(LayoutItem destination, Point2D destPt, LayoutItem source, Point2D srcPt)
  {
    return isLinkable(destination);
  }

  protected boolean isValidLinkSource(LayoutItem source, Point2D srcPt)
  {
    return isLinkable(source);
  }

  public void pickup(JLECanvas canvas, JLEEventSource source)
  {
    super.pickup(canvas, source);

    // Clears any leftover line state from an earlier use of the tool.
    this._endX = (this._endY = this._startX = this._startY = 0.0D);
    this._linking = (this._autoscrolling = false);
    this._postUndo = canvas.hasUndoableEditListeners();
  }

  protected void processKeyPressed(JLEEvent e)
  {
    super.processKeyPressed(e);
    if (e.isConsumed())
    {
      return;
    }
    switch (e.getKeyCode())
    {
    case KeyEvent.VK_ESCAPE:
      // Acts only during a gesture; clearing _source makes the following release create nothing.
      if (this._source != null)
      {
        this._linking = false;
        this._source = null;
        this._endX = (this._endY = this._startX = this._startY = 0.0D);
        updateImmediately();
      }

      break;
    }
  }

  /**
   * Overridable hook that builds the link; the default ignores both points and joins the closest
   * ports of the two items.
   */
  public LinkItem processLink(LayoutItem source, LayoutItem destination, Point2D srcPt, Point2D destPt)
  {
    return attachLinkItem(source, destination);
  }

  protected void processMouseDragged(JLEEvent e)
  {
    if (!isPrimaryMouseEvent(e))
    {
      return;
    }
    // Linking is true only when the press found an accepted source, so drags from empty space or
    // from invalid items just move the end point.
    this._linking = (this._source != null);

    this._endX = e.getX();
    this._endY = e.getY();

    JLECanvas canvas = getCanvas();
    if (this._linking)
    {
      this._autoscrolling = JLEAutoScroller.getJLEAutoScroller().checkAutoScroll(canvas, e);
    }
    if ((this._linking) && (this._listeners != null))
    {
      // Listeners get the item under the pointer even when it is the source itself; destPt is in
      // that item's coordinates and is null when the item is the source or nothing is hit.
      LayoutItem item = canvas.getHitItem(this._endX, this._endY);

      Point2D destPt = null;

      if ((item != null) && (item != this._source))
      {
        destPt = canvas.contentToDeviceDouble(this._endX, this._endY);
        destPt = ItemUtils.deviceToItem(item, destPt);
      }

      fireLinkToolEvent(LinkToolEvent.LINK_POSITIONING, null, this._source, this._srcPt, item, destPt);
    }

    // Marks the area spanning start and end for immediate repaint so the line follows the pointer.
    addImmediateRect(GeometryUtils.getDrawRect(this._startX, this._startY, this._endX, this._endY));
    updateImmediately();
  }

  protected void processMousePressed(JLEEvent e)
  {
    if (!isPrimaryMouseEvent(e))
    {
      return;
    }
    JLECanvas canvas = getCanvas();

    // Start and end both begin at the press point, so a release without dragging tests the press
    // position.
    this._startX = (this._endX = e.getX());
    this._startY = (this._endY = e.getY());

    LayoutItem item = canvas.getHitItem(this._startX, this._startY);
    if (item != null)
    {
      this._srcPt = canvas.contentToDeviceDouble(this._startX, this._startY);
      this._srcPt = ItemUtils.deviceToItem(item, this._srcPt);

      // A rejected source leaves _source null and the event unconsumed, so other handling can
      // still see the press.
      if (!isValidLinkSource(item, this._srcPt))
      {
        return;
      }
      this._source = item;
      e.consume();
    }
  }

  protected void processMouseReleased(JLEEvent e)
  {
    // Autoscrolling is stopped on every release, including a non-primary one.
    JLEAutoScroller.getJLEAutoScroller().cancel();
    this._autoscrolling = false;
    JLECanvas canvas = getCanvas();
    if (this._source != null)
    {
      // The destination is found at the last drag position, not at the release event's own
      // coordinates, and then climbs to the nearest linkable ancestor.
      LayoutItem item = canvas.getHitItem(this._endX, this._endY);
      while ((item != null) && (!isLinkable(item))) {
        item = item.getItemParent();
      }

      // The source itself and a parentless item are never accepted as destinations.
      if ((item != null) && (item != this._source) && (item.getItemParent() != null))
      {
        Point2D destPt = canvas.contentToDeviceDouble(this._endX, this._endY);
        destPt = ItemUtils.deviceToItem(item, destPt);

        // The subclass check runs first; listeners are asked only when it passes, and any of them
        // can cancel creation.
        if ((isValidLinkDestination(item, destPt, this._source, this._srcPt)) && (fireLinkToolEvent(LinkToolEvent.LINK_CREATING, null, this._source, this._srcPt, item, destPt)))
        {
          LinkItem link = processLink(this._source, item, this._srcPt, destPt);

          // The undo edit is posted before the LINK_CREATED listeners run.
          if (this._postUndo)
          {
            LinkUndo undo = new LinkUndo(link, this._source, this._srcPt, item, destPt, this);

            canvas.processUndoableEditEvent(new UndoableEditEvent(this, undo));
          }

          fireLinkToolEvent(LinkToolEvent.LINK_CREATED, link, this._source, this._srcPt, item, destPt);

          link.repaintItem();
        }
      }
    }
    // The reset runs whether or not a link was made, which ends the gesture.
    this._linking = false;
    this._source = null;
    this._srcPt = null;

    this._endX = (this._endY = this._startX = this._startY = 0.0D);
    updateImmediately();
  }

  public void removeBoundsToolListener(LinkToolListener l)
  {
    if (this._listeners != null)
    {
      this._listeners.removeListener(l);
    }
  }

  /**
   * Ports being replaced get die() called on them once the new ones are in place; passing null
   * only removes them, so default ports are rebuilt on the next request.
   */
  public static void setLinkPorts(LayoutItem item, LinkPort[] ports)
  {
    if (item == null)
    {
      throw new IllegalArgumentException();
    }
    // Both calls hand back the previous value, or NOT_FOUND_OBJECT when none was stored.
    Object oldPorts = (ports == null) ? item.removeProperty(LINK_PORTS_KEY)
                                      : item.putProperty(LINK_PORTS_KEY, ports);

    // Default ports created by getLinkPorts are stored under the same key, so they are disposed
    // here too when replaced.
    if (oldPorts != PropertyManager.NOT_FOUND_OBJECT)
    {
      LinkPort[] os = (LinkPort[])oldPorts;

      for (int i = 0; i < os.length; i++)
      {
        os[i].die();
      }
    }
  }

  /**
   * Marking an item unlinkable only needs the key to be present, so null is stored as its value.
   */
  public static void setLinkable(LayoutItem item, boolean linkable)
  {
    if (linkable)
    {
      item.removeProperty(REJECT_LINK_KEY);
    }
    else
    {
      item.putProperty(REJECT_LINK_KEY, null);
    }
  }
}
