package oracle.bali.jle.tool;

import java.util.EventObject;

import oracle.bali.jle.LayoutItem;

/**
 * The InlineEditToolEvent describes an event created by the InlineEditTool.
 */
public class InlineEditToolEvent extends EventObject
{
  /**
   * Posted when an item's editing is being started.
   */
  public static final int ITEM_EDIT_STARTING = 1;

  /**
   * Posted when an item's editing is being canceled.
   */
  public static final int ITEM_EDIT_CANCELLING = 2;

  /**
   * Posted when an item's editing is being finished.
   */
  public static final int ITEM_EDIT_COMMITTING = 3;

  /**
   * Constructor.
   */
  public InlineEditToolEvent(
    Object source,
    int id,
    LayoutItem item,
    Object value)
  {
    super(source);
    _id = id;
    _item = item;
    _value = value;
  }

  /**
   * Returns the value representing this action.
   */
  public int getId()
  {
    return _id;
  }

  /**
   * Returns the LayoutItem involved in the inline editing.
   */
  public LayoutItem getItem()
  {
    return _item;
  }

  /**
   * Returns the Object involved in the transaction, if applicable.
   */
  public Object getValue()
  {
    return _value;
  }

  public String toString()
  {
    String type = null;
    // An unknown id leaves the type as null in the string.
    switch (_id)
    {
    case ITEM_EDIT_STARTING:
      type = "ITEM_EDIT_STARTING";
      break;
  
    case ITEM_EDIT_CANCELLING:
      type = "ITEM_EDIT_CANCELLING";
      break;
  
    case ITEM_EDIT_COMMITTING:
      type = "ITEM_EDIT_COMMITTING";
      break;
    }
    
    return(getClass().getName() + ": " + type +
      ", item=" + _item +
      ", value=" + _value);
  }

  private LayoutItem _item;
  private Object     _value;
  private int        _id;
}
