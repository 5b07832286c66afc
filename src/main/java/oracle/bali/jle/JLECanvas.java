package oracle.bali.jle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.LookAndFeel;
import oracle.bali.ewt.painter.AbstractPainter;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.scrolling.ScrollableComponent;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventListener;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.ImmTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.item.JComponentContainer;
import oracle.bali.jle.tool.undo.ToolDropUndo;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.collection.StringKey;
import oracle.bali.share.event.ListenerManager;

/**
 * The component that shows a tree of layout items and runs a tool on them.
 * <p>
 * The canvas holds its content item, the root of the items; a glass pane
 * that covers it and turns mouse, key and focus input into JLEEvents in
 * content coordinates; and a container that parents wrapped Swing
 * components.  Content coordinates map to device pixels through the zoom and
 * the engine units per pixel; device pixels are shifted by the canvas origin
 * when the canvas is scrolled.
 */
public class JLECanvas extends LWComponent
                       implements ScrollableComponent, JLEEventSource
{
    /**
     * Paint data key of the zoom, a Dimension2D.
     */
    public static final Object ZOOM_PROPERTY_KEY = new StringKey("ZOOM_PROPERTY_KEY");

    /**
     * Paint data key of the engine units per pixel, a Dimension2D.
     */
    public static final Object UNIT_PROPERTY_KEY = new StringKey("UNIT_PROPERTY_KEY");

    public JLECanvas()
    {
        setLayout(null);
        setOpaque(true);
        setBackground(Color.white);
        _content = new ContentItem(this);
        _glass = new GlassPane(this);
        // Tab reaches the tools (FocusTool) instead of moving the AWT focus.
        _glass.setFocusTraversalKeysEnabled(false);
        _glass.addMouseMotionListener(new MotionForwarder());
        _componentContainer = new JComponentContainer(this);
        // The glass pane is added first, so it lies on top.
        add(_glass);
        add(_componentContainer);
        addUndoableEditListener(_undoManager);
        updateTransform();
    }

    public void addItem(LayoutItem item)
    {
        _content.addItem(item);
    }

    public void addJLEEventListener(JLEEventListener listener)
    {
        _listeners.addListener(listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener)
    {
        _undoListeners.addElement(listener);
    }

    public Point contentToDevice(double x, double y)
    {
        Point2D p = contentToDeviceDouble(x, y);
        return new Point((int)Math.round(p.getX()), (int)Math.round(p.getY()));
    }

    public Rectangle contentToDevice(double x, double y, double w, double h)
    {
        return ItemUtils.transformRect(_deviceTransform, x, y, w, h, false).getBounds();
    }

    public Point2D contentToDeviceDouble(double x, double y)
    {
        return ItemUtils.transformPoint(_deviceTransform, new Point2D.Double(x, y), false);
    }

    public Point convertOuterToCanvas(int x, int y)
    {
        return new Point(x - _origin.x, y - _origin.y);
    }

    public Point2D deviceToContent(int x, int y)
    {
        return ItemUtils.transformPoint(_deviceTransform, new Point2D.Double(x, y), true);
    }

    /**
     * Lays the glass pane and the component container over the whole canvas.
     */
    public void doLayout()
    {
        _glass.setBounds(0, 0, getWidth(), getHeight());
        _componentContainer.setBounds(0, 0, getWidth(), getHeight());
        _fireCanvasBounds();
    }

    public void enableJLEEvents(long mask)
    {
        _enabledEvents |= mask;
    }

    public AbstractPainter getBackgroundPainter()
    {
        return _painter;
    }

    /**
     * The origin, and a size that covers the content and the visible area.
     */
    public Rectangle getCanvasBounds()
    {
        Rectangle extent = _getDeviceExtent();
        Dimension inner = getInnerSize();
        return new Rectangle(_origin.x, _origin.y,
                             Math.max(extent.x + extent.width, inner.width - _origin.x),
                             Math.max(extent.y + extent.height, inner.height - _origin.y));
    }

    public Point getCanvasOrigin()
    {
        return new Point(_origin);
    }

    /**
     * The container that parents wrapped components on this canvas.
     */
    public JComponentContainer getComponentContainer(Component comp)
    {
        return _componentContainer;
    }

    public LayoutItem getContentItem()
    {
        return _content;
    }

    public LayoutTool getDefaultTool()
    {
        return _defaultTool;
    }

    /**
     * The transform from content space to device pixels.
     */
    public AffineTransform getDeviceTransform()
    {
        return new AffineTransform(_deviceTransform);
    }

    public double getEngineUnitsPerPixelX()
    {
        return _unitsX;
    }

    public double getEngineUnitsPerPixelY()
    {
        return _unitsY;
    }

    public LayoutItem getFocusedItem()
    {
        return _focused;
    }

    public GlassPane getGlassComponent()
    {
        return _glass;
    }

    /**
     * The front-most printable item hit at a content point, null over
     * empty canvas.
     */
    public LayoutItem getHitItem(double x, double y)
    {
        return _content.getHitItem(x, y);
    }

    public LayoutItem getItemAt(double x, double y)
    {
        return _content.getItemAt(x, y);
    }

    /**
     * The bounds in content space that hold the content item and all its
     * children.
     */
    public Rectangle2D getJLEExtentBounds()
    {
        Dimension2D size = _content.getItemSize();
        Rectangle2D extent = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
        LayoutItem[] items = _content.getItems();
        for (int i = 0; i < items.length; i++)
            Rectangle2D.union(extent, items[i].getItemBounds(), extent);
        return extent;
    }

    public LayoutTool getTool()
    {
        return _tool;
    }

    public UndoManager getUndoManager()
    {
        return _undoManager;
    }

    public Dimension2D getZoom()
    {
        return new Dimension2D.Double(_zoomX, _zoomY);
    }

    public double getZoomX()
    {
        return _zoomX;
    }

    public double getZoomY()
    {
        return _zoomY;
    }

    public boolean hasUndoableEditListeners()
    {
        return !_undoListeners.isEmpty();
    }

    public boolean isZoomed()
    {
        return _zoomX != 1 || _zoomY != 1;
    }

    /**
     * True if a listener enabled the events of this id.
     */
    public boolean JLEEventEnabled(int id)
    {
        return (_enabledEvents & JLEEvent.getEventMask(id)) != 0;
    }

    public void paintImmediateCanvas(int x, int y, int w, int h)
    {
        paintImmediately(x + _origin.x, y + _origin.y, w, h);
    }

    /**
     * Hands an event to the listeners that enabled its id.
     */
    public void processJLEEvent(JLEEvent event)
    {
        if (event == null || !JLEEventEnabled(event.getID()))
            return;
        Enumeration listeners = _listeners.getListeners();
        while (listeners != null && listeners.hasMoreElements())
            event.dispatchTo((JLEEventListener)listeners.nextElement());
    }

    public void processUndoableEditEvent(UndoableEditEvent event)
    {
        Object[] listeners = _undoListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((UndoableEditListener)listeners[i]).undoableEditHappened(event);
    }

    public void removeJLEEventListener(JLEEventListener listener)
    {
        _listeners.removeListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener)
    {
        _undoListeners.removeElement(listener);
    }

    public void repaintCanvas(int x, int y, int w, int h)
    {
        repaint(x + _origin.x, y + _origin.y, w, h);
    }

    /**
     * Records the item whose wrapped component got the keyboard focus.
     */
    public void setActualFocusedItem(LayoutItem item)
    {
        setFocusedItem(item);
    }

    /**
     * Sets a painter painted under the items, such as a GridPainter.
     */
    public void setBackgroundPainter(AbstractPainter painter)
    {
        _painter = painter;
        repaint();
    }

    /**
     * Scrolls the canvas; an origin coordinate above 0 is taken as 0.
     */
    public void setCanvasOrigin(int x, int y)
    {
        x = Math.min(x, 0);
        y = Math.min(y, 0);
        if (x == _origin.x && y == _origin.y)
            return;
        _origin = new Point(x, y);
        repaint();
        _fireCanvasBounds();
    }

    public void setDefaultTool(LayoutTool tool)
    {
        _defaultTool = tool;
    }

    /**
     * Makes the item the focused item: the old one gets a FOCUS_LOST
     * JLEEvent, the new one a FOCUS_GAINED.
     */
    public void setFocusedItem(LayoutItem item)
    {
        LayoutItem old = _focused;
        if (old == item)
            return;
        _focused = item;
        if (old != null)
            old.processEvent(new JLEEvent(old, JLEEvent.FOCUS_LOST));
        if (item != null)
            item.processEvent(new JLEEvent(item, JLEEvent.FOCUS_GAINED));
    }

    /**
     * Focuses the next focus-traversable item, after the last the first.
     */
    public void setFocusNext()
    {
        _moveFocus(1);
    }

    public void setFocusPrevious()
    {
        _moveFocus(-1);
    }

    /**
     * Sets the tool and posts no undo.
     */
    public void setTool(LayoutTool tool)
    {
        setTool(tool, false);
    }

    /**
     * Drops the old tool and picks up the new one with this canvas as its
     * event source.  With postUndo, and undo listeners on the canvas, a
     * ToolDropUndo of the dropped tool is posted.
     */
    public void setTool(LayoutTool tool, boolean postUndo)
    {
        LayoutTool old = _tool;
        if (old != null)
            old.drop();
        _tool = tool;
        if (tool != null)
            tool.pickup(this, this);
        if (postUndo && old != null && hasUndoableEditListeners())
            processUndoableEditEvent(new UndoableEditEvent(this, new ToolDropUndo(old, this)));
        repaint();
    }

    /**
     * Sets the zoom, 1 for no zoom.
     */
    public void setZoom(double x, double y)
    {
        _zoomX = x;
        _zoomY = y;
        updateTransform();
    }

    /**
     * Rebuilds the content-to-device transform from the zoom, the engine
     * units per pixel and the content item's transform, and hands it to the
     * items.
     */
    public void updateTransform()
    {
        AffineTransform scale = new AffineTransform();
        scale.scale(_zoomX / _unitsX, _zoomY / _unitsY);
        AffineTransform t = new AffineTransform(scale);
        t.concatenate(_content.getItemTransform());
        _deviceTransform = t;
        try
        {
            _content.updateDeviceTransform(new ImmTransform(scale));
        }
        catch (TransformException e)
        {
            // A scale with non-zero zoom can always be inverted.
        }
        repaint();
        _fireCanvasBounds();
    }

    /**
     * Paints the background painter, the items and the tool's highlight,
     * shifted by the canvas origin.
     */
    protected void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        Graphics dg = g.create();
        try
        {
            dg.translate(_origin.x, _origin.y);
            if (_painter != null)
                _painter.paint(new Context(), dg, clip.x - _origin.x, clip.y - _origin.y,
                               clip.width, clip.height);
            _content.paintItem(dg, _content.getDeviceTransform());
            if (_tool != null)
                _tool.drawHighlight(dg);
        }
        finally
        {
            dg.dispose();
        }
        _fireCanvasBounds();
    }

    /**
     * Tells the scroll pane when the canvas bounds changed.
     */
    private void _fireCanvasBounds()
    {
        Rectangle old = _canvasBounds;
        _canvasBounds = getCanvasBounds();
        firePropertyChange(CANVAS_BOUNDS_PROPERTY, old, _canvasBounds);
    }

    private Rectangle _getDeviceExtent()
    {
        Rectangle2D extent = getJLEExtentBounds();
        return contentToDevice(extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());
    }

    private void _moveFocus(int step)
    {
        Vector items = new Vector();
        _collectTraversable(_content, items);
        int count = items.size();
        if (count == 0)
            return;
        int index = items.indexOf(_focused);
        if (index < 0)
            index = (step > 0) ? count - 1 : 0;
        LayoutItem next = (LayoutItem)items.elementAt((index + step + count) % count);
        // The focused item may have lost the keyboard focus to Swing; focusing it anew gives it
        // back.
        if (next == _focused)
            setFocusedItem(null);
        setFocusedItem(next);
    }

    private void _collectTraversable(LayoutItem parent, Vector items)
    {
        LayoutItem[] children = parent.getItems();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isFocusTraversable())
                items.addElement(children[i]);
            _collectTraversable(children[i], items);
        }
    }

    /**
     * Lets the canvas's own mouse-motion listeners hear the mouse over the
     * glass pane that covers it.
     */
    private class MotionForwarder implements MouseMotionListener
    {
        public void mouseDragged(MouseEvent e)
        {
            processMouseMotionEvent(SwingUtilities.convertMouseEvent(_glass, e, JLECanvas.this));
        }

        public void mouseMoved(MouseEvent e)
        {
            processMouseMotionEvent(SwingUtilities.convertMouseEvent(_glass, e, JLECanvas.this));
        }
    }

    /**
     * Gives the background painter the zoom, the units per pixel and a dark
     * colour.
     */
    private class Context implements PaintContext
    {
        public Object getPaintData(Object key)
        {
            if (ZOOM_PROPERTY_KEY.equals(key))
                return getZoom();
            if (UNIT_PROPERTY_KEY.equals(key))
                return new Dimension2D.Double(_unitsX, _unitsY);
            return null;
        }

        public UIDefaults getPaintUIDefaults()
        {
            UIDefaults defaults = new UIDefaults();
            defaults.put(LookAndFeel.DARK_INTENSITY, Color.darkGray);
            return defaults;
        }
    }

    private ContentItem _content;
    private GlassPane _glass;
    private JComponentContainer _componentContainer;
    private AbstractPainter _painter;
    private Point _origin = new Point(0, 0);
    private Rectangle _canvasBounds;
    private AffineTransform _deviceTransform = new AffineTransform();
    private double _zoomX = 1;
    private double _zoomY = 1;
    private double _unitsX = 1;
    private double _unitsY = 1;
    private ListenerManager _listeners = new ListenerManager();
    private long _enabledEvents;
    private LayoutTool _tool;
    private LayoutTool _defaultTool;
    private LayoutItem _focused;
    private Vector _undoListeners = new Vector();
    private UndoManager _undoManager = new UndoManager();
}
