package oracle.bali.jle.item;

import java.util.EventObject;

import oracle.bali.jle.LayoutItem;

/**
 * An <CODE>JLEContainerEvent</CODE> is an event that occurs when
 * the items contained in a container change.
 * <p>
 * There are two kinds of <CODE>JLEContainerEvents</CODE>:
 * - <CODE>ITEM_ADDED</CODE> is sent after an item has been added to a
 *   container.
 *
 * - <CODE>ITEM_REMOVED</CODE> is sent after an item has been removed
 *   from a container.
 * <p>
 * <CODE>JLEContainerEvents</CODE> are fired by <CODE> BaseContainer</CODE>
 * to any <CODE>JLEContainerListeners</CODE> that are currently
 * registered.
 */
public
class JLEContainerEvent
  extends EventObject
{
  /**
   * An <CODE>ITEM_ADDED</CODE> is an event that occurs
   * after an item has been added to a <CODE>ContainerItem</CODE>.
   */
  public
  static final
  int ITEM_ADDED = 1;

  /**
   * An <CODE>ITEM_REMOVED</CODE> is an event that occurs
   * after an item has been removed from a <CODE>ContainerItem
   * </CODE>.
   */
  public
  static final
  int ITEM_REMOVED = 2;

  /**
   * Construct an <code>JLEContainerEvent</code>.  The various
   * event types are enumerated above.
   * @param container the source of this event, as a generic <CODE>
   *        LayoutItem</CODE>
   * @param id the type of the event.
   * @param child the item being added or removed from the container
   */
  public
  JLEContainerEvent(LayoutItem container,
                    int id,
                    LayoutItem child)
  {
    // EventObject rejects a null container with IllegalArgumentException. The id and child are
    // stored as given, without checks.
    super(container);
    _id = id;
    _child = child;
  }

  /**
   * Return the item that is being added to or removed from the container
   * @return the item that is being added to or removed from the container
   */
  public
  LayoutItem getChild()
  {
    return _child;
  }

  /**
   * Return the container that is the source of this event
   * @return the container that is the source of this event
   */
  public
  LayoutItem getContainer()
  {
    // The cast holds because the constructor only accepts a LayoutItem as source.
    return (LayoutItem) getSource();
  }

  /**
   * Return the type of this event.
   * @return the type of this event
   */
  public
  int getId()
  {
    return _id;
  }

  /**
   * Return a <CODE>String</CODE> description of this
   * event.
   * @return a String description of the event
   */
  public
  String toString()
  {
    // An id other than ITEM_ADDED or ITEM_REMOVED prints as "null".
    String id = null;

    switch (_id)
    {
      case ITEM_ADDED:
        id = "ITEM_ADDED";
        break;

      case ITEM_REMOVED:
        id = "ITEM_REMOVED";
        break;

      default:
        break;
    }

    return new StringBuffer(this.getClass().getName()).append(": ").append(id).append(", ").append(_child).toString();
  }

  private
  LayoutItem _child;

  private
  int _id;
}
