package oracle.bali.jle.item;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.ListPropertyManager;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.TransformException;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventListener;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.ImmTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.tool.LinkTool;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.event.ListenerManager;

/**
 * The basic implementation of a LayoutItem without children.  The item
 * transform places the item's own space, from (0,0) to its size, in its
 * parent's space; the device transform, handed down by the parent, takes the
 * item's own space to device pixels.
 * <p>
 * Subclasses paint through {@link #paintItemImpl paintItemImpl} and handle
 * the events they enabled through the process methods.
 */
public abstract class BaseItem implements LayoutItem
{
    public BaseItem()
    {
        _transform = new AffineTransform();
        _deviceTransform = new ImmTransform(new AffineTransform());
        _properties = new ListPropertyManager(this);
    }

    public void addItem(LayoutItem item)
    {
        throw new UnsupportedOperationException("item has no children");
    }

    public void addItem(LayoutItem item, int index)
    {
        throw new UnsupportedOperationException("item has no children");
    }

    public void addJLEEventListener(JLEEventListener listener)
    {
        if (_listeners == null)
            _listeners = new ListenerManager();
        _listeners.addListener(listener);
    }

    public boolean allowsChildren()
    {
        return false;
    }

    /**
     * The clone has no parent, no listeners and a copy of the properties, less the original's
     * link ports (the clone makes its own) and grid.
     */
    public Object clone() throws CloneNotSupportedException
    {
        BaseItem item = (BaseItem)super.clone();
        item._parent = null;
        item._listeners = null;
        item._zoomImage = null;
        item._accessibleContext = null;
        item._transform = new AffineTransform(_transform);
        item._properties = new ListPropertyManager(item);
        Enumeration keys = _properties.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            if (!LinkTool.LINK_PORTS_KEY.equals(key) && !GridSnap.GRID_SNAP_KEY.equals(key))
                item._properties.put(key, _properties.get(key));
        }
        return item;
    }

    public boolean contains(double x, double y)
    {
        return hitTest(x, y);
    }

    public void enableJLEEvents(long mask)
    {
        _eventMask |= mask;
    }

    public boolean eventEnabled(JLEEvent e)
    {
        return (_eventMask & JLEEvent.getEventMask(e.getID())) != 0;
    }

    public AccessibleContext getAccessibleContext()
    {
        if (_accessibleContext == null)
            _accessibleContext = createAccessibleContext();
        return _accessibleContext;
    }

    /**
     * The parent's canvas; an item without a parent has none.
     */
    public JLECanvas getCanvas()
    {
        LayoutItem parent = getItemParent();
        return (parent == null) ? null : parent.getCanvas();
    }

    public AffineTransform getDeviceTransform()
    {
        return new AffineTransform(_deviceTransform);
    }

    public LayoutItem getHitItem(double cx, double cy)
    {
        return hitTest(cx, cy) ? this : null;
    }

    public LayoutItem getItem(int index)
    {
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public LayoutItem getItemAt(double cx, double cy)
    {
        return contains(cx, cy) ? this : null;
    }

    public Rectangle2D getItemBounds()
    {
        java.awt.geom.Rectangle2D r = _transform.createTransformedShape(
            new Rectangle2D.Double(0, 0, _width, _height)).getBounds2D();
        return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public int getItemCount()
    {
        return 0;
    }

    public Point2D getItemLocation()
    {
        return new Point2D.Double(_transform.getTranslateX(), _transform.getTranslateY());
    }

    public LayoutItem getItemParent()
    {
        return _parent;
    }

    public Dimension2D getItemSize()
    {
        return new Dimension2D.Double(_width, _height);
    }

    /**
     * Returns a copy, which the caller may change and hand back to
     * setItemTransform.
     */
    public AffineTransform getItemTransform()
    {
        return new AffineTransform(_transform);
    }

    public LayoutItem[] getItems()
    {
        return new LayoutItem[0];
    }

    /**
     * The DISPLAY_NAME_KEY property if set, else the default name.
     */
    public String getName()
    {
        Object name = getProperty(DISPLAY_NAME_KEY);
        return (name instanceof String) ? (String)name : getDefaultName();
    }

    public Object getProperty(Object key)
    {
        return _properties.get(key);
    }

    public PropertyManager getPropertyManager()
    {
        return _properties;
    }

    public boolean hitTest(double x, double y)
    {
        return (x >= 0) && (y >= 0) && (x < _width) && (y < _height);
    }

    /**
     * True if the item is its canvas's focused item.
     */
    public boolean hasFocus()
    {
        JLECanvas canvas = getCanvas();
        return (canvas != null) && (canvas.getFocusedItem() == this);
    }

    public boolean isFocusTraversable()
    {
        return false;
    }

    /**
     * Drops the cached zoom picture, so the next zoomed paint draws afresh.
     */
    public void invalidateZoomImage()
    {
        _zoomImage = null;
    }

    public static boolean isZoomCachingAllowed()
    {
        return _sZoomCaching;
    }

    /**
     * Paints through paintItemImpl, or through paintItemZoomed when the
     * canvas is zoomed.
     */
    public void paintItem(Graphics g, AffineTransform paintT)
    {
        JLECanvas canvas = getCanvas();
        if (canvas != null && canvas.isZoomed())
            paintItemZoomed(g, paintT, canvas.getZoomX(), canvas.getZoomY());
        else
            paintItemImpl(g, paintT);
    }

    public void printItem(Graphics g, AffineTransform printT)
    {
        paintItemImpl(g, printT);
    }

    public void processEvent(JLEEvent event)
    {
        long mask = JLEEvent.getEventMask(event.getID());
        if ((_eventMask & mask) == 0)
            return;

        if (mask == JLEEvent.FOCUS_EVENT_MASK)
            processFocusEvent(event);
        else if (mask == JLEEvent.KEY_EVENT_MASK)
            processKeyEvent(event);
        else if (mask == JLEEvent.MOUSE_EVENT_MASK)
            processMouseEvent(event);
        else
            processMouseMotionEvent(event);

        Enumeration listeners = (_listeners == null) ? null : _listeners.getListeners();
        while (listeners != null && listeners.hasMoreElements())
            event.dispatchTo((JLEEventListener)listeners.nextElement());
    }

    public Object putProperty(Object key, Object value)
    {
        return _properties.put(key, value);
    }

    public void removeAllItems()
    {
        throw new UnsupportedOperationException("item has no children");
    }

    public void removeItem(int index)
    {
        throw new UnsupportedOperationException("item has no children");
    }

    public void removeItem(LayoutItem item)
    {
        throw new UnsupportedOperationException("item has no children");
    }

    public void removeJLEEventListener(JLEEventListener listener)
    {
        if (_listeners != null)
            _listeners.removeListener(listener);
    }

    public Object removeProperty(Object key)
    {
        return _properties.remove(key);
    }

    public void repaintItem()
    {
        repaintItem(0, 0, _width, _height);
    }

    /**
     * Repaints the device area of a rectangle in the item's space, with a
     * margin for outlines and arrow heads drawn past the bounds.
     */
    public void repaintItem(double dx, double dy, double dw, double dh)
    {
        invalidateZoomImage();
        JLECanvas canvas = getCanvas();
        if (canvas == null)
            return;
        Rectangle r = ItemUtils.itemToDevice(this, new Rectangle2D.Double(dx, dy, dw, dh));
        canvas.repaintCanvas(r.x - _REPAINT_MARGIN, r.y - _REPAINT_MARGIN,
                             r.width + 2 * _REPAINT_MARGIN, r.height + 2 * _REPAINT_MARGIN);
    }

    /**
     * Sets the location and size in one change.
     */
    public void setItemBounds(double x, double y, double w, double h)
    {
        if (w == _width && h == _height && _isAt(x, y))
            return;
        repaintItem();
        _width = w;
        _height = h;
        _moveTo(x, y);
        _boundsChanged();
    }

    public void setItemLocation(double x, double y)
    {
        if (_isAt(x, y))
            return;
        repaintItem();
        _moveTo(x, y);
        _boundsChanged();
    }

    /**
     * Sets the parent; the parent's addItem and removeItem call this.
     */
    public void setItemParent(LayoutItem parent)
    {
        _parent = parent;
        if (parent != null)
            _updateFromParent();
    }

    public void setItemSize(double width, double height)
    {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("negative size");
        if (width == _width && height == _height)
            return;
        repaintItem();
        _width = width;
        _height = height;
        _boundsChanged();
    }

    /**
     * @throws TransformException if the transform cannot be inverted.
     */
    public void setItemTransform(AffineTransform t) throws TransformException
    {
        if (t.getDeterminant() == 0)
            throw new TransformException(t, "transform cannot be inverted");
        repaintItem();
        _transform = new AffineTransform(t);
        _boundsChanged();
    }

    public static void setZoomCachingAllowed(boolean allowed)
    {
        _sZoomCaching = allowed;
    }

    /**
     * Takes the parent's device transform and puts DEVICE_TRANSFORM_KEY
     * when the item's device transform changes.
     */
    public void updateDeviceTransform(ImmTransform sharedT) throws TransformException
    {
        AffineTransform t = new AffineTransform(sharedT);
        t.concatenate(_transform);
        _deviceTransform = new ImmTransform(t);
        putProperty(DEVICE_TRANSFORM_KEY, _deviceTransform);
    }

    protected AccessibleContext createAccessibleContext()
    {
        return new Access();
    }

    /**
     * A short name for the item's kind, its class name without the package.
     */
    protected String getDefaultName()
    {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * The device rectangle of the item's own space under a transform.
     */
    protected Rectangle getDeviceRect(AffineTransform t)
    {
        return t.createTransformedShape(
            new Rectangle2D.Double(0, 0, _width, _height)).getBounds();
    }

    /**
     * Paints the item with the given transform from its space to the
     * graphics' space.
     */
    protected abstract void paintItemImpl(Graphics g, AffineTransform t);

    /**
     * Paints the item on a zoomed canvas: paintItemImpl draws it unzoomed
     * into a graphics scaled by the zoom.  While zoom caching is allowed the
     * unzoomed picture is kept and drawn again until the item repaints.
     */
    protected void paintItemZoomed(Graphics g, AffineTransform t, double scaleX, double scaleY)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        try
        {
            g2.scale(scaleX, scaleY);
            AffineTransform unzoomed = new AffineTransform();
            unzoomed.scale(1 / scaleX, 1 / scaleY);
            unzoomed.concatenate(t);
            if (!_sZoomCaching)
            {
                paintItemImpl(g2, unzoomed);
                return;
            }
            Rectangle r = getDeviceRect(unzoomed);
            if (r.width <= 0 || r.height <= 0)
                return;
            if (_zoomImage == null || _zoomImage.getWidth() != r.width
                || _zoomImage.getHeight() != r.height)
            {
                _zoomImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
                Graphics ig = _zoomImage.getGraphics();
                ig.setClip(0, 0, r.width, r.height);
                ig.translate(-r.x, -r.y);
                paintItemImpl(ig, unzoomed);
                ig.dispose();
            }
            g2.drawImage(_zoomImage, r.x, r.y, null);
        }
        finally
        {
            g2.dispose();
        }
    }

    protected void processFocusEvent(JLEEvent e) {}

    protected void processKeyEvent(JLEEvent e) {}

    protected void processMouseEvent(JLEEvent e) {}

    protected void processMouseMotionEvent(JLEEvent e) {}

    /**
     * True if the item is at the location already; a change that changes
     * nothing puts no BOUNDS_KEY, so listeners that snap it stop.
     */
    private boolean _isAt(double x, double y)
    {
        return x == _transform.getTranslateX() && y == _transform.getTranslateY();
    }

    private void _moveTo(double x, double y)
    {
        AffineTransform move = new AffineTransform();
        move.translate(x - _transform.getTranslateX(), y - _transform.getTranslateY());
        _transform.preConcatenate(move);
    }

    private void _updateFromParent()
    {
        try
        {
            updateDeviceTransform(new ImmTransform(_parent.getDeviceTransform()));
        }
        catch (TransformException e)
        {
            // The parent's transform was accepted when it was set, so it stays usable.
        }
    }

    /**
     * Updates the device transform, repaints, then puts BOUNDS_KEY.
     */
    private void _boundsChanged()
    {
        invalidateZoomImage();
        if (_parent != null)
            _updateFromParent();
        repaintItem();
        putProperty(BOUNDS_KEY, getItemBounds());
    }

    /**
     * Describes the item to assistive technologies by its name.
     */
    private class Access extends AccessibleContext
    {
        public String getAccessibleName()
        {
            return getName();
        }

        public AccessibleRole getAccessibleRole()
        {
            return AccessibleRole.UNKNOWN;
        }

        public AccessibleStateSet getAccessibleStateSet()
        {
            return new AccessibleStateSet();
        }

        public int getAccessibleIndexInParent()
        {
            return (_parent == null) ? -1 : ItemUtils.getItemIndex(BaseItem.this, _parent);
        }

        public int getAccessibleChildrenCount()
        {
            return getItemCount();
        }

        public javax.accessibility.Accessible getAccessibleChild(int i)
        {
            return getItem(i);
        }

        public Locale getLocale()
        {
            return Locale.getDefault();
        }
    }

    private static final int _REPAINT_MARGIN = 6;

    private static boolean _sZoomCaching = true;

    private LayoutItem _parent;
    private AffineTransform _transform;
    private ImmTransform _deviceTransform;
    private double _width;
    private double _height;
    private ListPropertyManager _properties;
    private ListenerManager _listeners;
    private long _eventMask;
    private BufferedImage _zoomImage;
    private AccessibleContext _accessibleContext;
}
