package oracle.bali.jle.tool.undo;

import java.awt.Rectangle;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.tool.BoundsPainter;
import oracle.bali.jle.tool.BoundsTool;
import oracle.bali.jle.util.ItemUtils;

/**
 * Class MoveUndo provides undoable move functionality. The 
 * MoveUndo will hold a reference to a moved item and to that
 * item's last change in location. When undoing, the opposite
 * change in location will be applied to the item. When redoing,
 * the saved change in location will be applied to the
 * item.<br>
 * If the BoundsTool is not provided, repaints that occur on
 * undo or redo will trigger a full repaint, instead of a repaint on
 * the previous location of the item.
 */
public class MoveUndo extends LocalizedEdit
{
  /**
   * Item that was moved
   */
  private LayoutItem _moved;

  /**
   * X difference of last item move
   */
  private double _dx;

  /**
   * Y difference of last item move
   */
  private double _dy;
  
  /**
   * BoundsTool used to perform calculation and actual moving of 
   * item
   */
  private BoundsTool _tool;

  /**
   * Presentation name of this item
   */
  private String _name;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable move. Will
   * throw an IllegalArgumentException if moved is null.
   *
   * @param moved item moved
   * @param dx change in x location of the item
   * @param dy change in y location of the item
   * @param tool BoundsTool used to perform actual moving and
   * calculation of bounds; may be null
   * @throws java.lang.IllegalArgumentException if moved is null
   */
  public MoveUndo(
    LayoutItem moved, double dx, double dy, BoundsTool tool)
  {
    if (moved == null)
    {
      // Only moved is required; a null tool selects the full-repaint path in undo and redo.
      throw new IllegalArgumentException();
    }

    _moved = moved;
    _dx = dx;
    _dy = dy;
    _tool = tool;
  }

  /**
   * Repaints the old location of the moved item
   */
  private void _repaintOldLocation(
    Rectangle oldBounds)
  {
    // Called only when _tool is not null.
    BoundsPainter painter = _tool.getBoundsPainter();
    // Pad by half a control point plus one pixel so handles drawn around the old bounds are
    // cleared. With a control point width of 7, extra is 7/2 + 1 = 4, and the width grows by 8.
    int extra = (painter.getControlPointWidth()/2) + 1;
    int extraY = (painter.getControlPointHeight()/2) + 1;

    _tool.getCanvas().repaintCanvas(oldBounds.x - extra, oldBounds.y - extraY,
      oldBounds.width + 2*extra, oldBounds.height + 2*extraY);
  }
  
  /**
   * Overrides super.die to release all references to items
   */
  public void die()
  {
    super.die();
    
    _moved = null;
    _tool = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return "MOVE";
  }

  /**
   * Queries the moved item
   */
  public LayoutItem getMovedItem()
  {
    return _moved;
  }

  /**
   * Applies the saved amount of location change from the last move
   * to the moved item
   *
   * @see oracle.bali.jle.tool.BoundsTool#processMove
   */
  public void redo()
  {
    super.redo();
    
    // Remember the old device bounds so they can be repainted
    Rectangle oldBounds = ItemUtils.parentToDevice(_moved,
      _moved.getItemBounds());
    // _tool is passed even when null.
    BoundsTool.processMove(_moved, _dx, _dy, _tool);

    if (_tool != null)
    {
      _repaintOldLocation(oldBounds);
    }

    // Otherwise, do a global repaint
    else
    {
      _moved.getCanvas().repaintInterior();
    }
  }

  /**
   * Applies the opposite of the saved amount of location change
   * from the last move to the moved item. 
   *
   * @see oracle.bali.jle.tool.BoundsTool#processMove
   */
  public void undo()
  {
    super.undo();
    
    // Remember the old device bounds so they can be repainted
    Rectangle oldBounds = ItemUtils.parentToDevice(_moved,
      _moved.getItemBounds());
    // The deltas are negated: a move of (10, -5) is undone by (-10, 5).
    BoundsTool.processMove(_moved, -_dx, -_dy, _tool);

    if (_tool != null)
    {
      _repaintOldLocation(oldBounds);
    }

    // Otherwise, do a global repaint
    else
    {
      _moved.getCanvas().repaintInterior();
    }
  }
}
