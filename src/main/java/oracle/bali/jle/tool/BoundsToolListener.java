package oracle.bali.jle.tool;

import java.util.EventListener;

/**
 * This interface defines the various possible actions associated
 * with the {@link MovingTool MovingTool} and
 * {@link ResizingTool ResizingTool} classes.
 */
public interface BoundsToolListener extends EventListener
{
    /** 
     * Sent when an item is being moved. This is sent in between
     * the initial movePositioning and the final move.
     * 
     * @param   bte   information about the items being moved. 
     */
    public void itemMoving(BoundsToolEvent bte);   

    /**
     * Sent when an item has already been moved.
     * 
     * @param bte information about the guts of a move
     */
    public void itemMoved(BoundsToolEvent bte);      
    
    /**
     * Sent when an item is being resized. This is sent in between
     * the initial resizePositioning and the final resize.
     * 
     * @param   bte   information about the items being resized. 
     */
    public void itemResizing(BoundsToolEvent bte);   
    
    /**
     * Sent when an item has already been resized.
     * 
     * @param bte information about the guts of a resize
     */
    public void itemResized(BoundsToolEvent bte);    
    
    /**
     * Sent by the moving tool when it detects a movePositioning operation.
     * 
     * @param bte information about the possible move.
     */
    public void itemMovePositioning(BoundsToolEvent bte);
    
    /**
     * Sent by the resizing tool when it detects a resizePositioning operation.
     * 
     * @param bte information about the possible resize.
     */
    public void itemResizePositioning(BoundsToolEvent bte);  
}
