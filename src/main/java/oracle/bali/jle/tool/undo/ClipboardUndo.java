package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.tool.ClipboardTool;

/**
 * Undoable action to undo / redo a paste / cut operation. Once the undo
 * or redo is called, a processCut() or processPaste() will be
 * executed on the specified ClipboardTool.
 */
public class ClipboardUndo extends LocalizedEdit
{
  /**
   * Clipboard items affected
   */
  private LayoutItem[] _items;

  /**
   * <CODE>true</CODE> if this action was a cut;
   * <CODE>false</CODE> if it was a paste
   */
  private boolean _isCut;

  /**
   * Tool to process command
   */
  private ClipboardTool _tool;

  /**
   * Creates a new UndoableEdit to handle an undoable / redoable cut or paste
   *
   * @param items items affected by this action
   * @param isCut whether or not this item represents a cut operation
   * @param tool tool to use to perform actual undoing / redoing
   * @throws java.lang.IllegalArgumentException if items is null
   */
  public ClipboardUndo(
    LayoutItem[] items, boolean isCut, ClipboardTool tool)
  {
    // Null check
    if (items == null)
    {
      // Only items is checked; a null tool fails later, on undo or redo.
      throw new IllegalArgumentException();
    }

    // Store parameters
    _items = items;
    _isCut = isCut;
    _tool = tool;
  }

  /**
   * Overrides super.die to release all references to items
   */
  public void die()
  {
    super.die();

    // Only the items are released; the tool stays referenced.
    _items = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return (_isCut) ? "CUT" : "PASTE";
  }

  /**
   * Returns a clone of the internal item array
   */
  public LayoutItem[] getItems()
  {
    // A shallow copy: callers cannot change the array later passed to processCut, but the items
    // themselves are shared.
    LayoutItem[] items = new LayoutItem[_items.length];
    System.arraycopy(_items, 0, items, 0, _items.length);

    return items;
  }

  /**
   * Is this action a cut?
   *
   * @return <CODE>true</CODE> if this action was a cut;
   *   <CODE>false</CODE> if it was a paste
   */
  public boolean isCut()
  {
    return _isCut;
  }

  /**
   * Overrides super.redo to perform the cut again if this is a cut, or
   * the paste again if this is a paste
   */
  public void redo()
  {
    super.redo();

    if (!_isCut)
    {
      // Redoing a paste puts back the pasted items, whatever the clipboard holds now.
      _tool.processPaste(_items);
    }

    else 
    {
      _tool.processCut(_items);
    }
  }
  
  /**
   * Overrides super.undo to perform a paste if this is a cut, or
   * a cut if this is a paste
   */
  public void undo()
  {
    super.undo();

    if (_isCut)
    {
      // Undoing a cut puts back the cut items, whatever the clipboard holds now.
      _tool.processPaste(_items);
    }

    else
    {
      _tool.processCut(_items);
    }
  }
}
