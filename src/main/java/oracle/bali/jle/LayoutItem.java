package oracle.bali.jle;

import java.awt.Graphics;

import javax.accessibility.Accessible;

import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.ImmTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.share.collection.StringKey;

/**
 * Provides an interface to items in the layout engine.
 */
public interface LayoutItem extends Cloneable, JLEEventSource, Accessible
{
    /**
     * Interface fields are implicitly public, static and final, so each key is one shared instance
     * used by every implementation. The text of DISPLAY_NAME_KEY lacks the _KEY suffix the others
     * carry.
     */
    static Object BOUNDS_KEY = new StringKey("BOUNDS_KEY");
    static Object CHILDREN_KEY = new StringKey("CHILDREN_KEY");
    static Object PARENT_KEY = new StringKey("PARENT_KEY");
    static Object ITEM_TRANSFORM_KEY = new StringKey("ITEM_TRANSFORM_KEY");
    static Object DEVICE_TRANSFORM_KEY = new StringKey("DEVICE_TRANSFORM_KEY");
    static Object CURSOR_KEY = new StringKey("CURSOR_KEY");
    static Object DISPLAY_NAME_KEY = new StringKey("DISPLAY_NAME");    
    
    /**
     * Adds an item as a child to this item.
     * @param item The item to be added.
     * @throws UnsupportedOperationException
     * @throws IllegalArgumentException
     */
    public void addItem(LayoutItem item);
    
    /**
     * Adds an item as a child to this item, in the z-order specified by the index.
     * @param item The item to be added.
     * @param index The position in the parent's child list to add the child.
     * @throws UnsupportedOperationException
     * @throws IllegalArgumentException
     */
    public void addItem(LayoutItem item, int index);
    
    /**
     * Storage check for possible children.  Returns true if this item has 
     * (or can have) children.
     * @return true if the item allows children.
     */
    public boolean allowsChildren();
    
    /**
     * Creates a deep clone of this item in such a way that it could be appended to
     * some other container item without causing any ill effects.
     * @return duplicated clone of this item
     * @throws CloneNotSupportedException if the clone fails.
     */
    public Object clone() throws CloneNotSupportedException;
    
    /**
     * Checks to see if an item contains the supplied coordinate pair.  
     * Note that this will 
     * match even if the item is an unprintable container and the coordinates fall within
     * its bounds.
     * @param x The x position to evaluate.
     * @param y The y position to evaluate.
     * @return true if one of this item's hits. 
     */
    public boolean contains(double x, double y);
    /**
     * Return true if the supplied event's id is enabled by this item.  This would be
     * true if the item has listeners interested in the id, or the canvas 
     * does if this item is a Canvas.
     * @param e the event that is being checked for processing
     */
    public boolean eventEnabled(JLEEvent e);

    /**
     * Returns the item's Canvas (which may be itself).
     * @return a Canvas
     */
    public JLECanvas getCanvas();
    
    /**
     * Returns the transform that takes us from the Canvas coordinate space to the 
     * device coordinate space.  If this item isn't visible, then a transform 
     * will be returned that maps to somewhere off device.
     * @return an AffineTransform
     */
    public AffineTransform getDeviceTransform();
    
    /**
     * Returns an Item that is a successful hit at (cx,cy).  
     * This will also take Printability (or visibility 
     * constraints where we have some) into account by not returning objects 
     * which fail to meet these criteria.
     * @param cx The x position to evaluate.
     * @param cy The y position to evaluate.
     * @return a successful hit Item, null if none is possible
     */
    public LayoutItem getHitItem(double cx, double cy);
    
    
    /**
     * Gets a child item.
     * @param index The child index to get.
     * @return The specified child item.
     */ 
    public LayoutItem getItem(int index);
    
    
    public LayoutItem getItemAt(double cx, double cy);
    
    /**
     * Returns an item's bounds in its own coordinate space.
     * @return a Rectangle2D
     */
    public Rectangle2D getItemBounds();
    
    /**
     * Retrieves the number of contained items.
     * @return The number of contained items.
     */
    public int getItemCount();
    
    /**
     * Returns an item's position in the parent's coordinate space.
     * @return a Point2D.
     */
    public Point2D getItemLocation();

    /**
     * Gets this item's parent.
     * @return The parent item.
     */
    public LayoutItem getItemParent();

    /**
     * Gets this item's size.
     * @return The size.
     */
    public Dimension2D getItemSize();

    /**
     * Returns a transform that can be applied to an item's data in order to place
     * it in parent's coordinate space.
     * @return AffineTransform
     */
    public AffineTransform getItemTransform();

    /**
     * Retrieves an array of child items.
     * @return The child items array.
     */
    public LayoutItem[] getItems();

    /**
     * Gets the item's name.
     * @return The item's name.
     */
    public String getName();
        
    /**
     * Get the property for key.
     */
    public Object getProperty(Object key);

    /**
     * Callers compare property results by identity with PropertyManager sentinels. An absent key
     * should give NOT_FOUND_OBJECT rather than null, and a refused put should give REJECTED_VALUE.
     * LayoutItemTransfer skips a DATA_FLAVOR_KEY property only when the result is NOT_FOUND_OBJECT
     * or null, and CompoundPropertyManager falls through to its secondary only on these sentinels.
     */
    public PropertyManager getPropertyManager();
    
    /**
     * Checks to see if the supplied coordinate pair matches this item.  
     * An item's hitTest Decides if a point is an interior point of
     * an item.  Primitive items will take along with their interior (filled or not)
     * the stroked outline as valid therefore the stroke enclosure determines
     * their interior.
     * Note This function should 'ignore' the printability constraint.
     * This differs from contains, which must honor printability.
     * @param x The x position to evaluate.
     * @param y The y position to evaluate.
     * @return true if one of this item's hits. 
     */
    public boolean hitTest(double x, double y);
  
    public boolean isFocusTraversable();

    /**
     * Paints an item.
     * @param g Device graphics, which may or may not know about JLE space.
     * @param paintT The transform to use to paint.
     */
    public void paintItem(Graphics g, AffineTransform paintT);
    

    /**
     * Prints an item.
     * @param g A graphics context to print into.
     * @param printT The transform to use to print.
     */
    public void printItem(Graphics g, AffineTransform printT); 
    
    /**
     * Mouse JLEEvents built by GlassPane carry content coordinates from deviceToContent, not
     * device pixels. Their button modifiers may include an assumed BUTTON1_MASK.
     */
    public void processEvent(JLEEvent event);
  
    /**
     * Places a property into the item's property manager.
     */
    public Object putProperty(Object key, Object value);
    
    /**
     * Remove all children ordered appropriately.
     * @throws UnsupportedOperationException
     */
    public void removeAllItems();
    
    /**
     * Removes an item by z-order index.
     * @param index The child index to remove.
     * @throws UnsupportedOperationException
     * @throws IllegalArgumentException
     */
    public void removeItem(int index);

    /**
     * Removes an item by reference.
     * @param item The child item to remove.
     * @throws UnsupportedOperationException
     * @throws IllegalArgumentException
     */
    public void removeItem(LayoutItem item);
    
    /**
     * CompoundPropertyManager tries its secondary only when the primary's remove returns
     * NOT_FOUND_OBJECT, so an absent key should produce that sentinel rather than null.
     */
    public Object removeProperty(Object key);    
    /**
     * Requests a full area of the item to be repainted ('flush' it).
     */
    public void repaintItem();
    
    /**
     * Requests a specific area of the item to be repainted ('flush' it).
     */
    public void repaintItem(double dx, double dy, double dw, double dh);

    /**
     * Moves an item.
     * @param dx The x location to move to.
     * @param dy The y location to move to.
     */
    public void setItemLocation(double dx, double dy);
 
    /**
     * Adds an item to a parent container.
     * @param item The container to have this item as a child.
     * @throws IllegalArgumentException
     */ 
    public void setItemParent(LayoutItem item); 
    
    /**
     * Sets an item's dimensions.
     * @param width The new item width.
     * @param height The new item height.
     * @throws IllegalArgumentException Thrown if either dim is negative or zero.
     */
    public void setItemSize(double width, double height);   
 
    /**
     * Applies a transform to an item.
     * @param t An affine transform to modify the item by.
     * @throws TransformException If the transformation is illegal.
     */
    public void setItemTransform(AffineTransform t) throws TransformException;
 
    /**
     * Updates an item's device transform.
     * @param sharedT The new device transform.
     */
    public void updateDeviceTransform(ImmTransform sharedT) throws TransformException;
}
