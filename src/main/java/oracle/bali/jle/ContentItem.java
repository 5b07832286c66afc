package oracle.bali.jle;

import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.item.BaseContainer;

/**
 * The content item holds the root of the Canvas's content.  It has no parent,
 * and changes to its location, bounds or transform update the Canvas's transform.
 */
class ContentItem extends BaseContainer 
{
    private JLECanvas _canvas;
    
    ContentItem(JLECanvas canvas) 
    {
        super(false);
        _canvas = canvas;
    }

    public JLECanvas getCanvas() 
    {
        return _canvas;
    }

    public LayoutItem getItemParent() 
    {
        return null;
    }

    public String getName() 
    {
        return "Content Item";
    }

    public void setItemBounds(double x, double y, double w, double h) {
        super.setItemBounds(x, y, w, h);
        // The superclass is updated first so that the canvas reads the new bounds when it rebuilds
        // its transform.
        _canvas.updateTransform();
    }

    public void setItemLocation(double x, double y) {
        super.setItemLocation(x, y);
        _canvas.updateTransform();
    }

    public void setItemParent(LayoutItem item) {
        // The content item is the root and getItemParent always returns null, so reparenting is
        // refused.
        throw new IllegalStateException("cannot change content item parent");
    }
    
    public void setItemTransform(AffineTransform transform) throws TransformException
    {
        // If the superclass throws TransformException, the canvas transform is not updated.
        super.setItemTransform(transform);
        _canvas.updateTransform();
    }
}
