package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;

/**
 * Class DeleteUndo provides undoable delete functionality. The
 * DeleteUndo will hold a reference to a deleted item and to
 * the item's parent and location. When undoing, the deleted
 * item will be added to the parent at the saved location. When
 * redoing, the deleted item will be removed from the parent.
 */
public class DeleteUndo extends LocalizedEdit
{
  /**
   * Item that was deleted
   */
  private LayoutItem _deleted;

  /**
   * Parent of the deleted item
   */
  private LayoutItem _parent;

  /**
   * Index that the deleted item used to have under the parent
   */
  private int _index;

  /**
   * Creates a new UndoEdit to hold an undoable / redoable deletion.
   * Will throw an IllegalArgumentException if deleted is null.
   *
   * @param deleted item deleted
   * @param parent parent of the deleted item
   * @param index location of the deleted item under the parent
   */
  public DeleteUndo(
    LayoutItem deleted, LayoutItem parent, int index)
  {
    if (deleted == null)
    {
      // Only deleted is checked; parent may be null here, though undo and redo then fail.
      throw new IllegalArgumentException();
    }

    _deleted = deleted;
    _parent = parent;
    // The caller must pass the index from before the deletion; undo reinserts at exactly this
    // position.
    _index = index;
  }

  /**
   * Overrides super.die to release all references to deleted items.
   */
  public void die()
  {
    super.die();

    _deleted = null;
    // _index is kept; only object references are released.
    _parent = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return "DELETE";
  }

  /**
   * Queries the deleted item
   */
  public LayoutItem getDeletedItem()
  {
    return _deleted;
  }

  /**
   * Overrides super.redo to remove the deleted item from the parent
   */
  public void redo()
  {
    super.redo();

    // Simply remove the item and then repaint the parent. If the parent
    // is null, this will throw a NullPointerException
    _parent.removeItem(_deleted);
    _parent.repaintItem();
  }

  /**
   * Overrides super.undo to replace the deleted item to the parent at
   * the correct location
   */
  public void undo()
  {
    // super.undo throws CannotUndoException if this edit is already undone, before the parent is
    // touched.
    super.undo();

    // Add the deleted item to the parent at the correct index, then
    // repaint the parent. If the parent is null, this will throw a
    // NullPointerException for the same reason as redo()
    _parent.addItem(_deleted, _index);
    _parent.repaintItem();
  }

}
