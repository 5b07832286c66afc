package oracle.bali.jle.tool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.event.UndoableEditEvent;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.TransformException;
import oracle.bali.jle.event.Cancelable;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.tool.undo.CreateUndo;
import oracle.bali.jle.util.GeometryUtils;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.event.ListenerManager;

/**
 * Use this tool to construct new layout items and append them to the
 * model. The tool creates new instances of LayoutItem objects based on
 * subclass implementations.
 * <p>
 * On a mouseReleased event, the tool appends a new LayoutItem object to
 * the model. In click mode, the item is placed at the click position and
 * sized by the item itself or by the default size of the tool (returned
 * in getDefaultCreateSize). In drag mode, the bounds of the new item are
 * given by dragging the mouse prior to the mouseReleased event - the item
 * will be added with the size corresponding to the drag area.
 *
 */
public abstract class CreateTool extends BaseTool
{
  /**
   * Creating with the drag-area creation option.
   */
  public static final int DRAG_CREATE_MODE  = 0x1;

  /**
   * Creating without the drag-area creation option.
   */
  public static final int CLICK_CREATE_MODE = 0x2;

  /**
   * Creating with either option (drag area first, else use the click
   * position).
   */
  public static final int ALL_CREATE_MODE   = DRAG_CREATE_MODE |
                                              CLICK_CREATE_MODE;

  /**
   * Creates a CreateTool object.
   */
  protected CreateTool()
  {
    // Start and end are reset so that a click without a drag starts from a known state.
    _startX = _startY = _endX = _endY = 0;
    _defaultWidth = 5.0;
    _defaultHeight = 5.0;
    _banding = false;
    // Only the drag-area mode is active by default. Plain clicks create nothing until
    // CLICK_CREATE_MODE is set.
    _createMode = DRAG_CREATE_MODE;
    _yields = true;
  }

  /**
   * Adds a CreateToolListener to the CreateTool so that the listener may
   * monitor all CreateToolEvent events.
   *
   * @param listener a CreateToolListener
   * @see CreateToolEvent
   */
  public void addCreateToolListener(
    CreateToolListener listener
    )
  {
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  /**
   * Instantiates a new LayoutItem object. This method is called from
   * processCreate.
   *
   * @return an instantiated layout item
   */
  protected abstract LayoutItem createNewItem();

  /**
   * Draws the highlight for this createtool. The "band" that represents
   * the location and size of the item to be created is not drawn unless
   * the mouse is dragged.
   *
   * @param g the graphic context
   * @see LayoutTool#drawHighlight
   */
  public void drawHighlight(
    Graphics g
    )
  {
    // The band is drawn only after a drag has set _banding. A press followed by a release without
    // moving draws nothing.
    if (isDrawingHighlight())
    {
      JLECanvas canvas = this.getCanvas();
      Rectangle2D area = GeometryUtils.getDrawRect(_startX, _startY,
                                                   _endX, _endY);
      // The start and end are stored in the event's coordinates and mapped through contentToDevice
      // before painting.
      Rectangle device = canvas.contentToDevice(area.getX(), area.getY(),
                                                area.getWidth(),
                                                area.getHeight());

      // Draw the band in black, restoring the original color afterwards.
      final Color originalColor = g.getColor();

      g.setColor(Color.black);
      g.drawRect(device.x, device.y, device.width, device.height);
      // The caller's color is restored, so later drawing on this Graphics is unaffected.
      g.setColor(originalColor);
    }
  }

  /**
   * Fires a CreateToolEvent to each of the registered CreateToolListener
   * components. If the event is a validation event, it will support the
   * cancel operation of the Cancelable interface.
   *
   * @param id the event type, ITEM_CREATING or ITEM_CREATED
   * @param item the created item, or null if not yet created
   * @param parent the parent of the item
   * @param bounds the bounds of the item in parent coordinates
   * @return false if a listener cancelled an ITEM_CREATING event,
   *         otherwise true
   */
  protected boolean fireCreateToolEvent(
    int id,
    LayoutItem item,
    LayoutItem parent,
    Rectangle2D bounds
    )
  {
    boolean         cancelable = false;
    CreateToolEvent event = null;

    if (id == CreateToolEvent.ITEM_CREATING)
    {
      cancelable = true;
      // Only ITEM_CREATING is cancelable. Every listener is still called even after an earlier
      // listener has cancelled.
      event = new CreateToolValidateEvent(this, id, item, parent, bounds);
    }
    else
      event = new CreateToolEvent(this, id, item, parent, bounds);

    Enumeration etr = (_listeners == null) ? null :
                                             _listeners.getListeners();

    // With no listeners registered, creation is never vetoed.
    if (etr == null)
      return true;

    while (etr.hasMoreElements())
    {
      CreateToolListener listener = (CreateToolListener)etr.nextElement();

      if (id == CreateToolEvent.ITEM_CREATING)
        listener.itemCreating(event);
      else if (id == CreateToolEvent.ITEM_CREATED)
        listener.itemCreated(event);
    }

    // The cancel check happens after all listeners have run, so any one listener can veto.
    if (cancelable)
      return !((Cancelable)event).isCancelled();

    return true;
  }

  /**
   * Returns the ListenerManager associated with the CreateToolListener
   * objects. The method allows subclasses to create and fire their
   * own custom event types.
   *
   * @return a ListenerManager object of type CreateToolListener
   */
  protected final ListenerManager getCreateListeners()
  {
    // May be null if no listener has ever been added.
    return _listeners;
  }

  /**
   * Returns an indicator of the mouse processing style in use. The
   * indicator will be one of constants of this class.
   *
   * @return the create mode [ DRAG_CREATE_MODE | CLICK_CREATE_MODE |
   *           ALL_CREATE_MODE ]
   * @see #setCreateMode
   */
  public int getCreateMode()
  {
    return _createMode;
  }

  /**
   * Returns the default size. This setting gets used when a new item is
   * created without a drag area and the item itself does not provide a
   * positive size.
   *
   * @return the default size of LayoutItem objects that are created
   * @see #setDefaultCreateSize
   */
  public Dimension2D getDefaultCreateSize()
  {
    // A new object is returned each time, so callers cannot alter the stored default.
    return new Dimension2D.Double(_defaultWidth, _defaultHeight);
  }

  /**
   * Returns a bitmask matching the JLEEvent types of interest - this value
   * setting enables mouse interaction.
   *
   * @return a bitmask indicating that this LayoutTool is interested in
   *         mouse events
   */
  public long getDefaultEnabledEvents()
  {
    // mouse and mouse motion events
    return JLEEvent.MOUSE_EVENT_MASK | JLEEvent.MOUSE_MOTION_EVENT_MASK;
  }

  /**
   * If this flag is true, the <code>yield</code> method will be called
   * after a new layout item has been installed.
   *
   * @return a boolean indicating whether the install tool should be yielded
   */
  public boolean getYieldsAfterUse()
  {
    return _yields;
  }

  /**
   * Boolean controlling the display of the highlighted "band."
   */
  protected final boolean isDrawingHighlight()
  {
    return _banding;
  }

  /**
   * Called when the CreateTool instance is attached to the specified
   * canvas. This method will reset the canvas-specific data to either
   * missing or null values.
   *
   * @param canvas a JLECanvas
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
    super.pickup(canvas, eventSource);

    _startX = _startY = _endX = _endY = 0;

    // Clears any band left from an earlier attachment, so a stale rectangle is not drawn on the
    // new canvas.
    setDrawingHighlight(false);
  }

  /**
   * Instantiates a new LayoutItem object and adds it to the model. This new
   * item will be a child of the specified parent, placed at the specified
   * position. If the size is null or either its width or height is not
   * positive, the size of the item itself is used, or, if that is not
   * positive either, the default size of the CreateTool object.
   * <p>
   * This method generates a CREATING event. If the event is cancelled,
   * this method returns null immediately. If the parent is not capable of
   * having children, the method returns null as well. Once the item has
   * been added, a CREATED event is generated.
   *
   * @param parent the parent for the new item
   * @param position the position of the new item in parent coordinates
   * @param size the size of the new item, or null
   * @return the new item, or null if no item was added
   */
  public LayoutItem processCreate(
    LayoutItem parent,
    Point2D position,
    Dimension2D size
    )
  {
    // Announces to listeners the ITEM_CREATING event. If the event is
    // successfully canceled, then this method returns null immediately,
    // indicating that a new item was not created.
    if (!fireCreateToolEvent(CreateToolEvent.ITEM_CREATING, null, parent,
                             new Rectangle2D.Double(position.getX(),
                                                    position.getY(),
                                                    (size == null) ? 0 : size.getWidth(),
                                                    (size == null) ? 0 : size.getHeight())))
      return null;

    // Instantiate a new LayoutItem using API defined in the subclass.
    LayoutItem item = createNewItem();

    // A subclass returning null aborts creation after ITEM_CREATING has already been announced,
    // and no ITEM_CREATED follows.
    if (item == null)
      return null;

    // If the user didn't supply an area to define the size, then we try to
    // derive it. This is done by checking (in order) (a) the width/height
    // of the item that was created OR (b) the default width/height supplied
    // through the setDefaultCreateSize method.
    if (size == null ||
        size.getWidth() <= 0 ||
        size.getHeight() <= 0)
    {
      size = item.getItemSize();
      // Falls back to the default size when the item's own size is not positive.
      // setDefaultCreateSize keeps that default positive.
      if (size.getWidth() <= 0 ||
          size.getHeight() <= 0)
        size = getDefaultCreateSize();
    }

    item.setItemSize(size.getWidth(), size.getHeight());

    // Move the item to the specified point.
    AffineTransform transform = item.getItemTransform();

    // The translation is applied on top of the item's existing transform rather than setting an
    // absolute position.
    transform.translate(position.getX(), position.getY());

    try
    {
      item.setItemTransform(transform);
    }
    catch (TransformException exception)
    {
      // A rejected transform aborts creation silently, and no ITEM_CREATED event is fired.
      return null;
    }

    // Just in case the underlying model deems it inappropriate to add the
    // child to the specified parent.
    if (parent.allowsChildren() == false)
      return null;

    // Add the new item as a child of the parent.
    parent.addItem(item, 0);

    // Announce to listeners the creation event.
    fireCreateToolEvent(CreateToolEvent.ITEM_CREATED, item, parent,
                        new Rectangle2D.Double(position.getX(), position.getY(),
                                               size.getWidth(), size.getHeight()));

    return item;
  }

  /**
   * Define the size of the item that will be created.
   * <p>
   * When this mode is active (is included in the creation mode), the
   * processing of this event sets the information needed to draw a box that
   * represents the bounds defined by the drag area. The display gesture will
   * be drawn when drawHighlight is next called.
   *
   * @param event the JLEEvent that triggered the call
   * @see #processMouseReleased
   */
  protected void processMouseDragged(
    JLEEvent event
    )
  {
    // Events already consumed by another tool are ignored, so only one tool handles a given
    // gesture.
    if (event.isConsumed())
      return;

    // Match drag events using the drag area creation mode bit only. If that
    // is not enabled but a drag event occurs, we simply ignore the moves as
    // if they didn't take place.
    if ((getCreateMode() & DRAG_CREATE_MODE) == 0)
      return;

    // Once the band flag is set, processMouseReleased takes the drag path instead of the click
    // path.
    setDrawingHighlight(true);

    // Update "dragged" coordinate of the event, update the immediate
    // rectangle accordingly and call updateImmediately() to display it.
    _endX = event.getX();
    _endY = event.getY();

    // Define a rectangle to contain the bounds of a newly created item.
    final Rectangle2D drawRect = GeometryUtils.getDrawRect(_startX, _startY,
                                                           _endX, _endY);

    addImmediateRect(drawRect);
    updateImmediately();
    // Consuming the event stops later tools on the same source from also acting on the drag.
    event.consume();
  }

  /**
   * Called whenever a LayoutTool that has been added to a JLECanvas has the
   * mouse pressed in a relevant location. Sets the starting coordinate.
   *
   * @param event the JLEEvent that triggered the call
   * @see #processMouseReleased
   */
  protected void processMousePressed(
    JLEEvent event
    )
  {
    if (event.isConsumed())
      return;

    // The press only records the start point. The end point keeps its old value until the next
    // drag updates it.
    _startX = event.getX();
    _startY = event.getY();

    event.consume();
  }

  /**
   * Called when a LayoutTool that has been added to a JLECanvas has the mouse
   * released in a relevant location. The RA has the option of using this
   * opportunity to consume the event.
   * <p>
   * Processing of this event causes a new LayoutItem object to be created.
   * The location and size are determined via the start and endpoints,
   * transformed from device space into the space of the parent item.
   *
   * @param event the JLEEvent that triggered the call
   * @see #processMousePressed
   */
  protected void processMouseReleased(
    JLEEvent event
    )
  {
    if (event.isConsumed())
      return;

    LayoutItem newItem = null;

    // Locates the LayoutItem at the starting point that will act as the
    // parent of the new item.
    LayoutItem parent = ItemUtils.getParentAt(this.getCanvas().getContentItem(),
                                              _startX, _startY);

    // No parent at the start point means no item is created, but the band is still reset and the
    // event consumed.
    if (parent != null)
    {
      // We get the size/position of the item that will be created.
      Dimension2D.Double size = null;
      Point2D position = null;

      boolean canCreate = false;

      // Sets up the size and position of the new item by transforming the
      // drag area from device space into the space of the parent item.
      if ((getCreateMode() & DRAG_CREATE_MODE) != 0 && isDrawingHighlight())
      {
        Rectangle2D drawRect = GeometryUtils.getDrawRect(_startX, _startY, _endX, _endY);
        Rectangle2D bounds = ItemUtils.deviceToItem(parent,
                                   ItemUtils.transformRect(getCanvas().getDeviceTransform(),
                                                           drawRect.getX(), drawRect.getY(),
                                                           drawRect.getWidth(), drawRect.getHeight(),
                                                           false));

        size = new Dimension2D.Double(bounds.getWidth(), bounds.getHeight());
        position = new Point2D.Double(bounds.getX(), bounds.getY());

        canCreate = true;
      }
      else if ((getCreateMode() & CLICK_CREATE_MODE) != 0 && !isDrawingHighlight())
      {
        // No drag transpired, we simply use the current position to install
        // the new item at that location.
        position = ItemUtils.deviceToItem(parent,
                                           ItemUtils.transformPoint(getCanvas().
                                                                    getDeviceTransform(),
                                                                                       new Point2D.Double(_startX, _startY), false));

        canCreate = true;
      }

      // Create the item and, if that succeeded, report an undoable edit.
      if (canCreate)
      {
        newItem = processCreate(parent, position, size);

        // Query the size the item ended up with when no drag area was given.
        if (size == null && newItem != null)
          newItem.getItemSize();

        final JLECanvas canvas = this.getCanvas();

        // An undo edit is posted only when the canvas has undo listeners and an item was actually
        // added.
        if (newItem != null &&
            canvas.hasUndoableEditListeners())
        {
          CreateUndo undo = new CreateUndo(newItem, parent);

          canvas.processUndoableEditEvent(new UndoableEditEvent(this, undo));
        }
      }
    }

    // Reset the banding state and dispose of the immediate graphics rect.
    setDrawingHighlight(false);
    // The immediate rect is cleared on every release, whether or not an item was created.
    setImmediateRect(null);
    updateImmediately();
    event.consume();

    // The tool yields only after a successful creation, so a cancelled or failed attempt keeps the
    // tool active.
    if (getYieldsAfterUse() && newItem != null)
      yield();
  }

  /**
   * Removes a CreateToolListener to the CreateTool so that the listener
   * may no longer monitor CreateToolEvent events.
   *
   * @param listener a CreateToolListener
   * @see CreateToolEvent
   */
  public void removeCreateToolListener(
    CreateToolListener listener
    )
  {
    if (_listeners != null)
      _listeners.removeListener(listener);
  }

  /**
   * Determines how this instance of the CreateTool class will process
   * events. For example, the DRAG_CREATE_MODE creation mode indicates
   * that a drag area can be used to specify the size of the new item to
   * be created.
   *
   * @param flag a constant indicating the mode in which this tool opera-
   *             tes: mouse drag, click, or both (in that priority order)
   * @see #DRAG_CREATE_MODE
   * @see #CLICK_CREATE_MODE
   * @see #ALL_CREATE_MODE
   */
  public void setCreateMode(
    int flag
    )
  {
    // Any value of 1 or more is accepted, including bits that no branch tests. Values below 1 are
    // rejected.
    if (flag < DRAG_CREATE_MODE)
      throw new IllegalArgumentException("invalid create mode");

    _createMode = flag;
  }

  /**
   * Specifies the default size that should be used when creating a new item.
   * The default size is used whenever a click isn't accompanied by a drag
   * area and the item itself does not provide a positive size.
   *
   * @param width the default width for newly created LayoutItem objects
   * @param height the default height for newly created LayoutItem objects
   * @see #getDefaultCreateSize
   */
  public void setDefaultCreateSize(
    double width,
    double height
    )
  {
    // Rejecting non-positive sizes guarantees that processCreate's last fallback always gives a
    // positive size.
    if (width <= 0 || height <= 0)
      throw new IllegalArgumentException("default size must be non-zero");

    _defaultWidth = width;
    _defaultHeight = height;
  }

  /**
   * Controls whether the highlighted "band" should be drawn - the flag can be
   * turned off and on as the drag event proceeds. Generally, the rectangle
   * will be derived from the start/end points of the drag area. The band will
   * be displayed on the canvas when drawHighlight is called.
   *
   * @param flag a boolean indicating whether highlight should be performed
   * @see #drawHighlight
   * @see #isDrawingHighlight
   * @see #processMouseDragged
   */
  protected final void setDrawingHighlight(
    boolean flag
    )
  {
    _banding = flag;
  }

  /**
   * Determines whether this tool should uninstall itself after using
   * the tool on the canvas.
   *
   * @param flag a boolean indicating whether the install tool should
   *             be yielded
   */
  public void setYieldsAfterUse(
    boolean flag
  )
  {
    _yields = flag;
  }

  /**
   * Stores the x of the starting point, where the initial mousePress occurred.
   * This value is used together with the endpoints to calculate the bounding
   * area.
   */
  private double _startX;

  /**
   * Stores the y of the starting point.
   */
  private double _startY;

  /**
   * Stores the x of the endpoint, determined by drag actions.
   */
  private double _endX;

  /**
   * Stores the y of the endpoint, determined by drag actions.
   */
  private double _endY;

  /**
   * The default width of created objects. This will get assigned to any
   * items created when this CreateTool is not associated with a drag area.
   */
  private double _defaultWidth;

  /**
   * The default height of new items. See _defaultWidth for rationale.
   */
  private double _defaultHeight;

  /**
   * Indicates whether the band is currently being drawn. This boolean is
   * initially false, set to true when a drag area is created, then reset
   * to false on a mouseReleased.
   */
  private transient boolean _banding;

  /**
   * Specifies whether the LayoutTool should yield after the install
   * operation is complete.
   */
  private boolean _yields;

  /**
   * Stores an indicator describing the mouse processing style in use.
   * The indicator is one of DRAG_CREATE_MODE, CLICK_CREATE_MODE, etc. By
   * default, only the drag-area mode is supported.
   */
  private int _createMode;

  /**
   * The listener registry for the objects that are interested in handling
   * the CreateToolEvent event.
   */
  private ListenerManager _listeners;
}
