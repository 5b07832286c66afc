package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.Assert;

/**
 * Class CreateUndo provides undoable create functionality for the
 * JLE. CreateUndo will hold a reference to a created item and a
 * parent item. When undoing, the created item will be removed
 * from the parent. When redoing, the created item will be added
 * to the parent.
 */
public class CreateUndo extends LocalizedEdit
{
  /**
   * Item that was created
   */
  private LayoutItem _created;

  /**
   * Parent of the created item
   */
  private LayoutItem _parent;

  /**
   * Transient parenting information
   */
  private int _createdIndex;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable (un)create.
   * Throws an IllegalArgumentException if created or parent is null.
   *
   * @param created item created
   * @param parent parent of the created item
   * @throws java.lang.IllegalArgumentException if created or parent is null
   */
  public CreateUndo(
    LayoutItem created, LayoutItem parent)
  {
    if (created == null || parent == null)
    {
      // Both are required, since undo and redo dereference each one.
      throw new IllegalArgumentException();
    }

    _created = created;
    _parent = parent;
  }

  /**
   * Overrides super.die to release all references to the created and parent
   * items
   */
  public void die()
  {
    super.die();

    _created = null;
    // After this, undo, redo and getCreatedBounds can no longer be called.
    _parent = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return "CREATE";
  }

  /**
   * Queries the bounds of the created item
   *
   * @return user-space rectangle representing the item's item bounds
   */
  public Rectangle2D getCreatedBounds()
  {
    return _created.getItemBounds();
  }

  /**
   * Queries the created item
   *
   * @return created item
   */
  public LayoutItem getCreatedItem()
  {
    return _created;
  }

  /**
   * Queries the parent of the created item
   */
  public LayoutItem getParentItem()
  {
    return _parent;
  }

  /**
   * Overrides super.redo to add the created item to the parent item
   */
  public void redo()
  {
    // super.redo throws CannotRedoException unless undo ran first, so _createdIndex has always
    // been set by undo before it is used here.
    super.redo();

    // Add the created item to the parent, then repaint the parent
    Assert.assert_(_created.getItemParent() == null,
      "CreateUndo: item should not be parented for redo");
    _parent.addItem(_created, _createdIndex);
    _parent.repaintItem();
  }

  /**
   * Overrides super.undo to remove the created item from the parent item
   */
  public void undo()
  {
    super.undo();

    // The created item is expected to still be under the parent; remember
    // its index so redo can put it back at the same place
    Assert.assert_(_created.getItemParent() == _parent,
      "CreateUndo: item is not parented to expected parent");
    // Must be taken before removeItem, while the item is still under the parent.
    _createdIndex = ItemUtils.getItemIndex(_created, _parent);
    _parent.removeItem(_created);
    // The parent is repainted because the removed item no longer belongs to it.
    _parent.repaintItem();
  }

}
