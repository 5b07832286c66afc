package oracle.bali.jle.tool;

import java.util.EventObject;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Rectangle2D;

/**
 * A CreateToolEvent is generated when an item is created via the CreateTool.
 * It is used to inform listeners that new LayoutItems have been added to a
 * model.
 * <p>
 * In the event listening mechanism, the CreateTool follows this pattern:
 * <ul>
 * <li>Publish an event when about to create a new item (use the ITEM_CREATING
 *     event type).
 * <li>Create a new item and add it as a child of its parent.
 * <li>Publish an event when the item's creation is complete (use the
 *     ITEM_CREATED event type).
 * </ul>
 *
 */
public class CreateToolEvent extends EventObject
{
  /**
   * The type of event generated when an item is about to be created.
   */
  public static final int ITEM_CREATING = 1;

  /**
   * The type of event generated when an item has been created.
   */
  public static final int ITEM_CREATED = 2;

  /**
   * Creates a CreateToolEvent for the created item.
   *
   * @param source The source of this event
   * @param id     The type of event to be generated. Valid values are:<br>
   *               <pre>
   *               ITEM_CREATING an item will be created
   *               ITEM_CREATED  an item has been created
   *               </pre>
   * @param item   The item that is being created
   * @param parent The new parent item for this item
   * @param bounds The bounds of the new item in parent coordinates at the
   *               time of creation
   */
  public CreateToolEvent(
    Object      source,
    int         id,
    LayoutItem  item,
    LayoutItem  parent,
    Rectangle2D bounds
    )
  {
    // The event source is the object passed in, for example the CreateTool that fires the event.
    super(source);

    _id      = id;
    _item    = item;
    _parent  = parent;
    _bounds  = bounds;
  }

  /**
   * Returns an indication of the type of event that this represents.
   *
   * @return the type of event that this represents
   */
  public int getId()
  {
    return _id;
  }

  /**
   * Returns the item that is being created.
   * <p>
   * If the event comes from a CreateTool, the item is null for the
   * ITEM_CREATING event, as it has not been instantiated yet, and the
   * newly created item for the ITEM_CREATED event.
   *
   * @return the item that is being created
   */
  public LayoutItem getItem()
  {
    return _item;
  }

  /**
   * Returns the bounds of the item that is being created, represented via
   * a Rectangle2D object, which communicates where the item is located
   * within the parent as well as its size.
   *
   * @return the bounds (x, y location and width/height size) of the item
   *         that is being created
   */
  public Rectangle2D getItemBounds()
  {
    // A copy is returned, so listeners cannot change the stored bounds. This throws if the event
    // was built with null bounds.
    return new Rectangle2D.Double(_bounds.getX(),
                                  _bounds.getY(),
                                  _bounds.getWidth(),
                                  _bounds.getHeight());
  }

  /**
   * Returns the parent of the item that is being created.
   *
   * @return the parent item for the item that is being created
   */
  public LayoutItem getItemParent()
  {
    return _parent;
  }

  /**
   * Returns a descriptive string.
   *
   * @return a description of this object
   */
  public String toString()
  {
    String type = null;

    // An ID other than the two constants prints as "null".
    switch (_id)
    {
      case ITEM_CREATING:   type = "ITEM_CREATING";   break;
      case ITEM_CREATED:    type = "ITEM_CREATED";    break;
    }

    return (new StringBuffer(this.getClass().getName()))
             .append(": ")
             .append(type)
             .append(", item=")
             .append(_item)
             .append(", parent=")
             .append(_parent)
             .append(", bounds=")
             .append(_bounds)
             .toString();
  }

  /**
   * Fields are set once in the constructor and never changed afterwards.
   */
  private LayoutItem _item;
  private LayoutItem _parent;
  private int        _id;
  private Rectangle2D         _bounds;
}
