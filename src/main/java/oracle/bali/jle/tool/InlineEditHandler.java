package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.share.collection.StringKey;

/**
 * Handles the edit caused by an {@link InlineEditTool} for a specific item.
 * <p>
 * If there are special properties for this edit, then the setEditData and getEditData
 * methods should implement this. The handler uses the EDIT_DATA_KEY to store this
 * data.
 */
public class InlineEditHandler
{
  /**
   * Property key on the item that holds the edit data.
   */
  public static final Object  EDIT_DATA_KEY = new StringKey("EDIT_DATA_KEY");

  /**
   * Called to notify the handler that the edit operation has been canceled.
   * This is a good opportunity to restore any changes made.
   */
  public Object cancelEdit(
    InlineEditTool tool,
    LayoutItem item)
  {
    // The base handler does nothing and returns null; subclasses override these hooks.
    return(null);
  }
  
  /**
   * Called to allow the handler to apply changes to the underlying object.
   * Returns the new value of the item.
   */
  public Object commitEdit(
    InlineEditTool tool,
    LayoutItem item)
  {
    return(null);
  }
  
  /**
   * Called to get the edit control item.  This item will be installed
   * in the canvas and receive user input.  This will be the component
   * that is displayed over the item.
   */
  public LayoutItem getEditControlItem()
  {
    // The base handler returns null, and the tool would fail to size a null control, so subclasses
    // must supply one.
    return(null);
  }
  
  /**
   * Gets the edit data for this item.
   */
  public static Object getEditData(
    LayoutItem item)
  {
    // Check item
    if( item == null)
      return(null);
    
    // Get property
    Object value = item.getProperty( EDIT_DATA_KEY);
    
    // Return based on existing value
    return( (value == PropertyManager.NOT_FOUND_OBJECT) ? null : value);
  }
  
  /**
   * Sets the edit data for this item.  This value can be null.
   * Returns the previous data.
   */
  public static Object setEditData(
    LayoutItem item,
    Object val)
  {
    // Check item
    if( item == null)
      return(null);
    
    // Set data
    Object old = item.putProperty( EDIT_DATA_KEY, val);
    // The previous value is mapped the same way: none stored gives null.
    return( (old == PropertyManager.NOT_FOUND_OBJECT) ? null : old);  
  }
  
  /**
   * Called to notify the handler to start editing for the specific item.
   * Returns an object describing the item at this time.
   */
  public Object startEdit(
    InlineEditTool tool,
    LayoutItem item)
  {
    return(null);
  }
}
