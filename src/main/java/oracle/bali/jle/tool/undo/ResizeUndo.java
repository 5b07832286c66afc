package oracle.bali.jle.tool.undo;

import java.awt.Rectangle;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.tool.BoundsPainter;
import oracle.bali.jle.tool.BoundsTool;
import oracle.bali.jle.tool.ControlPoint;
import oracle.bali.jle.util.ItemUtils;

/**
 * Class ResizeUndo provides undoable resize functionality. The 
 * ResizeUndo will hold a reference to a resized item and to 
 * that item's last change in size. When undoing, the opposite
 * change in size will be applied to the item. When redoing,
 * the saved change in size will be applied to the item.<br>
 * If the BoundsTool is not provided, the item's previous size is
 * stored instead and repaints that occur on undo or redo will
 * trigger a full repaint, instead of a repaint on
 * the previous location of the item.
 */
public class ResizeUndo extends LocalizedEdit
{
  /**
   * Item that was resized
   */
  private LayoutItem _resized;

  /**
   * Width difference of last item resize
   */
  private double _dx;

  /**
   * Height difference of last item resize
   */
  private double _dy;
  
  /**
   * ControlPoint to use for undo
   */
  private ControlPoint _undoPoint;

  /**
   * ControlPoint to use for redo
   */
  private ControlPoint _redoPoint;

  /**
   * BoundsTool used to perform calculation and actual resizing of
   * item
   */
  private BoundsTool _tool;

  /**
   * User-space size for an item if the BoundsTool is unavailable
   */
  private Dimension2D _size;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable resize. Will
   * throw an IllegalArgumentException if resized or tool is null.
   *
   * @param resized item resized
   * @param dx change in width of the item
   * @param dy change in height of the item
   * @param point ControlPoint used to resize the moved item for
   * both redo and undo
   * @param tool BoundsTool used to perform actual resizing and
   * calculation of bounds
   * @throws java.lang.IllegalArgumentException if resized or tool
   * is null
   */
  public ResizeUndo(
    LayoutItem resized, double dx, double dy, ControlPoint point,
    BoundsTool tool)
  {
    // One control point serves both undo and redo.
    this(resized, dx, dy, point, point, tool);
  }

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable resize. Will
   * throw an IllegalArgumentException if resized or tool is null.
   *
   * @param resized item resized
   * @param dx change in width of the item
   * @param dy change in height of the item
   * @param undoPoint ControlPoint used to resize the moved item for
   * the undo action
   * @param redoPoint ControlPoint used to resize the moved item for
   * the redo action
   * @param tool BoundsTool used to perform actual resizing and
   * calculation of bounds
   * @throws java.lang.IllegalArgumentException if resized or tool
   * is null
   */
  public ResizeUndo(
    LayoutItem resized, double dx, double dy, ControlPoint undoPoint,
    ControlPoint redoPoint, BoundsTool tool)
  {
    if (resized == null || tool == null)
    {
      // This form requires a tool; only the size-based constructor leaves _tool null.
      throw new IllegalArgumentException();
    }

    _resized = resized;
    _dx = dx;
    _dy = dy;
    _undoPoint = undoPoint;
    _redoPoint = redoPoint;
    _tool = tool;
  }

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable resize. Since
   * no BoundsTool is provided, a full-canvas repaint will occur on either
   * undo or redo
   *
   * @param resized item resized
   * @param size size of the item before the resize operation
   */
  public ResizeUndo(
    LayoutItem resized, Dimension2D size)
  {
    // No null checks here. _tool stays null, which sends undo and redo to the size-swap branch;
    // _size must then be non-null, and the deltas and control points are unused.
    _resized = resized;
    _size = size;
  }
  
  /**
   * Repaints the old location of the resized item
   */
  private void _repaintOldLocation(
    Rectangle oldBounds)
  {
    BoundsPainter painter = _tool.getBoundsPainter();
    // Pad by half a control point plus one pixel on each side. With a control point height of 5,
    // extraY is 5/2 + 1 = 3, and the height grows by 6.
    int extra = (painter.getControlPointWidth()/2) + 1;
    int extraY = (painter.getControlPointHeight()/2) + 1;

    _tool.getCanvas().repaintInterior(oldBounds.x - extra, oldBounds.y - extraY, 
      oldBounds.width + 2*extra, oldBounds.height + 2*extraY);
  }
  
  /**
   * Overrides super.die to release all references to items
   */
  public void die()
  {
    super.die();
    
    _resized = null;
    _undoPoint = null;
    _redoPoint = null;
    _tool = null;
    _size = null;
  }
  
  /**
   * Gets the base undo / redo key for this undoable operation
   */
  public String getBaseKey()
  {
    return "RESIZE";
  }

  /**
   * Queries the resized item
   */
  public LayoutItem getResizedItem()
  {
    return _resized;
  }

  /**
   * Applies the saved amount of size change from the last resize
   * to the resized item
   *
   * @see oracle.bali.jle.tool.BoundsTool#processResize
   */
  public void redo()
  {
    super.redo();
    
    // If we have a BoundsTool, try to resize
    if (_tool != null)
    {
      // Do the resize
      Rectangle oldBounds = ItemUtils.parentToDevice(_resized,
        _resized.getItemBounds());
      // Redo uses _redoPoint and undo uses _undoPoint, which the six-argument constructor lets
      // differ.
      _tool.processResize(_resized, _dx, _dy, _redoPoint);

      // And repaint the old location of the item
      _repaintOldLocation(oldBounds);
    }

    // We must use old size to reset the item size
    else
    {
      // Swap old size and current size, then repaint
      Dimension2D size = _resized.getItemSize();
      // _size always holds the size that is not current, so the same swap serves undo and redo. An
      // item resized from 80x40 to 100x40 has _size 80x40; undo sets 80x40 and stores 100x40, and
      // redo swaps back.
      _resized.setItemSize(_size.getWidth(), _size.getHeight());
      _size = size;
      // No tool is available to compute the old bounds, so the whole interior is repainted.
      _resized.getCanvas().repaintInterior();
    }
  }

  /**
   * Applies the opposite of the saved amount of size change
   * from the last resize to the resized item. 
   *
   * @see oracle.bali.jle.tool.BoundsTool#processResize
   */
  public void undo()
  {
    super.undo();
    
    // If we have a BoundsTool, try to resize
    if (_tool != null)
    {
      // Do the resize and repaint
      Rectangle oldBounds = ItemUtils.parentToDevice(_resized,
        _resized.getItemBounds());
      // Deltas are negated: a resize by (20, 0) is undone by (-20, 0) through the undo control
      // point.
      _tool.processResize(_resized, -_dx, -_dy, _undoPoint);
      _repaintOldLocation(oldBounds);
    }

    // Otherwise, swap sizes and do a global repaint
    else
    {
      Dimension2D size = _resized.getItemSize();
      _resized.setItemSize(_size.getWidth(), _size.getHeight());
      _size = size;
      _resized.getCanvas().repaintInterior();
    }
  }
}
