package oracle.bali.jle.tool;

import java.awt.Cursor;
import java.awt.Graphics;

import oracle.bali.jle.LayoutItem;

/** 
 * This interface defines the interface a class must implement to 
 * paint customized {@link oracle.bali.jle.SelectedItemSet SelectedItemSet}, 
 * {@link oracle.bali.jle.tool.MovingTool MovingTool}, and 
 * {@link oracle.bali.jle.tool.ResizingTool ResizingTool} highlights.
 */
public interface BoundsPainter extends SelectionPainter
{
    /**
     * Returns the Cursor that should be used to drive move operations.
     * @return the cursor.
     */
    public Cursor getMoveCursor();

    /**
     * Returns the width of one control point on the bounds of this item. This
     * is usually constant, but just in case it's not, however, it can also be
     * asked for separately from the height, and will be.
     * 
     * @return the width of the control point
     */
    public int getControlPointWidth();
    
    /**
     * Returns the height of one control point on the bounds of this item. This
     * is usually constant, but just in case it's not, however, it can also be
     * asked for separately from the width, and will be.
     * 
     * @return the height of the control point
     */
    public int getControlPointHeight();
    
    /**
     * Requests that the given ControlPoint be drawn with its center at the
     * given coordinates.
     * 
     * @param   g   the Graphics object in which to draw
     * @param   p   the ControlPoint to draw
     * @param   x   the x coordinate for the center of the control point
     * @param   y   the y coordinate for the center of the control point
     */
    public void    drawControlPoint(
                                    Graphics     g,
                                    ControlPoint p,
                                    int          x,
                                    int          y
                                   );
    
    /**
     * <p>Requests that the given SelectableItem item be drawn
     * in an expanded state, for use during item moving. Note that
     * stacking order rules do not necessarily apply in
     * terms of whether other items appear above or below the provided
     * item during the move.</p>
     * <p>Note that deltaX and deltaY are calculated in screen
     * pixels and that the scroll position is taken into account.</p>
     * @param   g   the Graphics object in which to draw
     * @param   si  an item that is ordinarily part of a selection
     * @param   x   bounds of item - left edge
     * @param   y   bounds of item - bottom edge
     * @param   dx  change in x since start of move
     * @param   dy  change in y since start of move
     */
    public void drawMove(
                         Graphics        g,
                         LayoutItem      si,
                         int             x,
                         int             y,
                         int             dx,
                         int             dy
                        );
    
    /**
     * <p>Requests that the given SelectableItem item be drawn
     * in an expanded state, for use during item resizing.
     * Note that stacking order rules do not necessarily
     * apply in terms of whether other items appear above or
     * below the provided item during the move.</p>
     * @param   g   the Graphics object in which to draw
     * @param   si  an item that is ordinarily part of a selection
     * @param   x   bounds of the item - left edge
     * @param   y   bounds of the item - bottom edge
     * @param   w   bounds of the item - width
     * @param   h   bounds of the item - height
     */

    public void    drawResize(
                              Graphics        g,
                              LayoutItem      si,
                              int             x,
                              int             y,
                              int             w,
                              int             h
                             );

}
