package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.tool.SelectionTool;

/**
 * Class SelectionUndo provides undoable select / deselect functionality. The
 * SelectionUndo will hold a reference to an item that is either
 * a selected or deselected item. When undoing, the SelectionTool
 * will be used to either select or deselect the item. When redoing,
 * the opposite will occur.
 * SelectionUndo will return "false" for a call to isSignificant().
 */
public class SelectionUndo extends LocalizedEdit
{
  /**
   * Item that was either selected or deselected
   */
  private LayoutItem _selection;

  /**
   * True if the item was selected, false if the item was deselected
   */
  private boolean _select;

  /**
   * SelectionTool to process command
   */
  private SelectionTool _tool;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable (de)selection.
   * Will throw an IllegalArgumentException if selection is null.
   *
   * @param selection item selected or deselected
   * @param select true if the item was selected, false if the item
   * was deselected
   * @param tool tool used to perform actual undoing / redoing
   * @throws java.lang.IllegalArgumentException if selection is null
   */
  public SelectionUndo(
    LayoutItem selection, boolean select, SelectionTool tool)
  {
    if (selection == null)
    {
      // Only selection is checked; a null tool fails later, on undo or redo.
      throw new IllegalArgumentException();
    }

    _selection = selection;
    _select = select;
    _tool = tool;
  }

  /**
   * Overrides super.die to release all references to items
   */
  public void die()
  {
    super.die();

    _selection = null;
    // _select is kept; only object references are released.
    _tool = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    // The key reflects the original action, whether or not the edit is currently undone.
    return (_select) ? "SELECT" : "DESELECT";
  }

  /**
   * Queries the selected or deselected item
   */
  public LayoutItem getSelectedItem()
  {
    return _selection;
  }

  /**
   * Is the action undone by this edit a selection?
   *
   * @return true if this edit undoes a selection, false if it undoes
   * a deselection
   */
  public boolean isSelected()
  {
    return _select;
  }

  /**
   * Overrides super.isSignificant to return false, so that a
   * selection change alone is not treated as a significant edit
   */
  public boolean isSignificant()
  {
    // UndoManager.undo rolls back insignificant edits together with the nearest earlier
    // significant edit, so a selection change gets no undo step of its own.
    return false;
  }

  /**
   * Overrides super.redo to process the selection action that was
   * previously undone
   */
  public void redo()
  {
    super.redo();

    // If the edit was a deselection, use the SelectionTool
    // to deselect
    if (!_select)
    {
      // Redo repeats the original action: deselect if it was a deselection.
      _tool.processDeselect(_selection);
    }

    // Otherwise, use the SelectionTool to select
    else
    {
      _tool.processSelect(_selection);
    }
  }

  /**
   * Overrides super.undo to undo the selection action that was
   * previously taken
   */
  public void undo()
  {
    super.undo();

    // If the edit was a selection, use the SelectionTool
    // to deselect
    if (_select)
    {
      // Undo inverts the original action: a selection is undone by deselecting.
      _tool.processDeselect(_selection);
    }

    // Otherwise, use the SelectionTool to select
    else
    {
      _tool.processSelect(_selection);
    }
  }

}
