package oracle.bali.jle.tool;

import java.util.EventObject;

import oracle.bali.jle.LayoutItem;

/** 
 * This class is a general-purpose event class for the various
 * operations performed by the {@link MovingTool MovingTool} and
 * {@link ResizingTool ResizingTool} classes. It is subclassed
 * to represent the various specific actions taken in moving and
 * resizing.
 */

public class BoundsToolEvent
       extends EventObject
{
    public BoundsToolEvent(
                           Object    source,
                           int       id,
                           LayoutItem item
                          )
    {
        // NaN deltas mark events that carry no movement, such as those created without deltas.
        this(source, id, item, Double.NaN, Double.NaN);
    }

    public BoundsToolEvent(
                           Object    source,
                           int       id,
                           LayoutItem item,
                           double    dx,
                           double    dy
                          )
    {
        super(source);
        _id = id;
        _item = item;
        _dx = dx;
        _dy = dy;
    }

    /**
     * Ids come in pairs: positioning starts an operation, the -ING event follows during it, and
     * the -ED event reports the result.
     */
    public static final int    ITEM_MOVING     = 1;
    public static final int    ITEM_MOVED      = 2;
    public static final int    ITEM_RESIZING   = 3;
    public static final int    ITEM_RESIZED    = 4;
    public static final int    ITEM_MOVE_POSITIONING = 5;
    public static final int    ITEM_RESIZE_POSITIONING = 6;

    /**
     * Retrieves the change in the x position of the item.
     * 
     * @return Returns the change in the x position of the item. For a
     * ITEM_MOVED event, this is a delta in the item's x position. For a
     * ITEM_RESIZED event, this is the delta in the x position of the
     * control point that's being resized, i.e. the distance the control
     * point moved left or right.
     */
    public double   getDeltaX()
    {
        return _dx;
    }

    /**
     * Retrieves the change in the y position of the item.
     * 
     * @return Returns the change in the y position of the item. For a
     * ITEM_MOVED event, this is a delta in the item's y position. For a
     * ITEM_RESIZED event, this is the delta in the y position of the
     * control point that's being resized, i.e. the distance the control
     * point moved up or down.
     */
    public double   getDeltaY()
    {
        return _dy;
    }

    /**
     * @return  the id of the event
     */
    public int      getId()
    {
        return _id;
    }

    /**
     * @return  the resized or moved item
     */
    public LayoutItem   getItem()
    {
        return _item;
    }

    public String toString()
    {
        String    idString;
        switch ( _id )
        {
        case ITEM_MOVING:
            idString = "ITEM_MOVING";
            break;
        case ITEM_MOVED:
            idString = "ITEM_MOVED";
            break;
        case ITEM_RESIZING:
            idString = "ITEM_RESIZING";
            break;
        case ITEM_RESIZED:
            idString = "ITEM_RESIZED";
            break;
        case ITEM_MOVE_POSITIONING:
            idString = "ITEM_MOVE_POSITIONING";
            break;
        case ITEM_RESIZE_POSITIONING:
            idString = "ITEM_RESIZE_POSITIONING";
            break;
        // Unknown ids print as "null" rather than failing.
        default:
            idString = null;
        }
        // The string includes the item and both deltas; events built without deltas show NaN.
        return getClass().getName()+": "+idString+" on "+_item+
                                ", dx="+_dx+", dy="+_dy;
    }

    private int         _id;
    private LayoutItem  _item;
    private double      _dx;
    private double      _dy;
}
