package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.tool.InlineEditHandler;

/**
 * Class InlineEditUndo provides undoable inline editing functionality
 * for the Layout Engine. The InlineEditUndo works on LayoutItems
 * whose data is set through InlineEditHandler.
 */
public class InlineEditUndo extends LocalizedEdit
{
  /**
   * Item that was inline edited
   */
  private LayoutItem _item;

  /**
   * Old value of item's data
   */
  private Object _oldVal;

  /**
   * New value of item's data
   */
  private Object _newVal;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable edit. If
   * item is null, an IllegalArgumentException will be thrown
   *
   * @param item item edited
   * @param oldVal old data
   * @param newVal new data
   * @throws java.lang.IllegalArgumentException if item is null
   */
  public InlineEditUndo(
    LayoutItem item, Object oldVal, Object newVal)
  {
    if (item == null)
    {
      // Only item is required; either value may be null and is passed as-is to setEditData.
      throw new IllegalArgumentException();
    }

    _item = item;
    _oldVal = oldVal;
    _newVal = newVal;
  }

  /**
   * Overrides super.die to release all references to items or object data
   */
  public void die()
  {
    super.die();

    _item = null;
    _oldVal = null;
    // Both data values are released along with the item.
    _newVal = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return "EDIT";
  }

  /**
   * Queries the item that was edited
   */
  public LayoutItem getItem()
  {
    return _item;
  }

  /**
   * Queries the new value of the item's data
   */
  public Object getNewValue()
  {
    return _newVal;
  }

  /**
   * Queries the old value of the item's data
   */
  public Object getOldValue()
  {
    return _oldVal;
  }

  /**
   * Sets item's customized data to _newVal and paints the item in its
   * new state, using InlineEditHandler.setEditData
   */
  public void redo()
  {
    super.redo();

    // Set the new data
    InlineEditHandler.setEditData(_item, _newVal);
    // Repaint after the data is set so the item draws its new value.
    _item.repaintItem();
  }

  /**
   * Sets item's customized data to _oldVal and paints the item in its
   * new state, using InlineEditHandler.setEditData
   */
  public void undo()
  {
    // super.undo throws CannotUndoException when undo is not allowed, before any data changes.
    super.undo();

    // Set the old data
    InlineEditHandler.setEditData(_item, _oldVal);
    // Same order as redo: set the data first, then repaint.
    _item.repaintItem();
  }

}
