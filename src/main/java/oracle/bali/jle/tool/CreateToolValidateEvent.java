package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.Cancelable;
import oracle.bali.jle.geom.Rectangle2D;

/**
 * A CreateToolValidateEvent is generated prior to creating an item via
 * a CreateTool. It is used to inform listeners that a LayoutItem of a specified
 * type can be created. Listeners may disallow item creation by calling the
 * cancel method.
 *
 */
class CreateToolValidateEvent extends CreateToolEvent
  implements Cancelable
{
  /**
   * Creates a CreateToolValidateEvent for the creation of an item.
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
  public CreateToolValidateEvent(
    Object           source,
    int              id,
    LayoutItem       item,
    LayoutItem       parent,
    Rectangle2D      bounds
    )
  {
    super(source, id, item, parent, bounds);

    // Every validate event starts uncancelled. Any listener can cancel it, and nothing in this
    // class can undo the cancel.
    _cancel = false;
  }

  /**
   * Cancels creation of the item with which this event is associated.
   */
  public void cancel()
  {
    _cancel = true;
  }

  /**
   * Determines whether creation of the item has been cancelled.
   *
   * @return true if the creation has been cancelled, otherwise false
   */
  public boolean isCancelled()
  {
    return _cancel;
  }

  /**
   * Returns a string representation of this object, identifying cancel state
   * via the corresponding indicator.
   *
   * @return a string representation of this object, identifying cancel state
   *         via the corresponding indicator
   */
  public String toString()
  {
    String value = super.toString();

    // The cancelled state is appended so that logs show whether a listener vetoed the creation.
    if (_cancel)
      value = (new StringBuffer(value)).append(" cancelled").toString();

    return value;
  }

  /**
   * Flag specifying that the event has been cancelled by a listener.
   */
  private boolean _cancel;
}
