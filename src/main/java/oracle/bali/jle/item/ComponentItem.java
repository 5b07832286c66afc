package oracle.bali.jle.item;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.util.WindowUtils;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.TransformException;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.ImmTransform;
import oracle.bali.jle.util.ItemUtils;

/**
 * An item that wraps any Component.  The Component will be
 * parented by a Container and have paint and event handling redirected
 * from the wrapping JLECanvas.
 * <p>
 * Checklist for using {@code ComponentItem}s on a {@code JLECanvas}:
 * <ul>
 *   <li>Set the item position and size using
 *       {@link #setItemPosition setItemPosition()} and
 *       {@link #setItemSize setItemSize()}, or size itself based on its
 *       preferred size with {@link #pack pack()}.
 *   <li>Adjust any default drawing attributes for the contained Component
 *       such as background or foreground colors using Component methods.
 *   <li>Insert the ComponentItem into the JLECanvas hierarchy
 *       using {@link JLECanvas#addItem JLECanvas.addItem()} or
 *       {@link ParentItem#addChild ParentItem.addChild()} methods.
 * </ul>
 */
public class ComponentItem extends BaseItem {

    /**
     * Constructs a ComponentItem wrapping the given Component and responding
     * to a default set of input events.
     * @param comp the Component to wrap
     * @see #ComponentItem(Component,long)
     */
    public ComponentItem(Component comp) {
        // The default event mask is 60.
        this(comp, 60L);
    }

    /**
     * Constructs a ComponentItem wrapping the given Component and responding
     * to the desired input events.
     * @param mask the set of event types to process
     * @param comp the Component to wrap
     */
    public ComponentItem(Component comp, long mask) {
        super();
        _init(comp, mask);
    }

    /**
     * Constructs an instance of the given subclass of Component and
     * wraps it with a new canvas item.
     * The class must have a no-arg constructor, should not be abstract,
     * and must also be a subclass of {@code java.awt.Component}.
     * @param mask the set of event types to process
     * @param cls subclass of Component implementing its own no-arg
     *  constructor
     * @throws IllegalArgumentException if {@code cls} is null, not
     *   a Component, or is not instantiatable.
     */
    public ComponentItem(Class cls, long mask) {
        super();
        if (cls == null) {
            throw new IllegalArgumentException(
                "can't create null class");
        }
        // The Component class object is looked up once and cached in a static field.
        if (!(COMP_CLASS != null ? COMP_CLASS : (COMP_CLASS = classForName("java.awt.Component"))).isAssignableFrom(cls)) {
            throw new IllegalArgumentException("class not a Component");
        }
        Component comp = null;
        try {
            // A constructor that throws an exception here lets it propagate unchanged; it is not
            // wrapped in IllegalArgumentException.
            comp = (Component)cls.newInstance();
        } catch (IllegalAccessException iae) {
            throw new IllegalArgumentException(
                "couldn't create wrapped Component");
        } catch (InstantiationException ie) {
            throw new IllegalArgumentException(
                "couldn't create wrapped Component");
        }
        if (comp == null) {
            throw new IllegalArgumentException(
                "couldn't create wrapped Component");
        }
        _init(comp, mask);
    }

    /**
     * One hidden container is created lazily and shared by every ComponentItem, because the field
     * is static.
     */
    private Container _getDefaultHiddenContainer() {
        if (_defaultHidden == null) {
            _defaultHidden = new JComponentContainer(null);
        }
        return _defaultHidden;
    }

    private static Component _getTargetComponent(Component parent,
        int x, int y) {
        // This searches depth first for the deepest visible child under the point. The child list
        // is read under the AWT tree lock so it cannot change during the walk.
        if (parent instanceof Container) {
            Container pc = (Container)parent;
            synchronized (pc.getTreeLock()) {
                for (int i = 0, n = pc.getComponentCount(); i < n; i++) {
                    Component c = pc.getComponent(i);
                    Point loc = c.getLocation();
                    int xx = x - loc.x;
                    int yy = y - loc.y;
                    // Each step moves the point into the child's coordinate space, so the
                    // recursive call always gets child-relative coordinates.
                    if (c.isVisible() && c.contains(xx, yy)) {
                        return _getTargetComponent(c, xx, yy);
                    }
                }
            }
        }
        // If no visible child contains the point, the container itself is the target.
        return parent;
    }

    private void _init(Component comp, long mask) {
        // Consumption is forced by default, and the listener must exist before the focus listener
        // is added below.
        _mouseConsume = true;
        _listener = new Listener();
        if (comp == null) {
            throw new IllegalArgumentException(
                "comp must be instantiated");
        }
        _comp = comp;
        _comp.addFocusListener(_listener);
        _updateCanvas(null);
        _deviceBounds = _comp.getBounds();
        // A component with no width and no height, such as one not yet laid out, takes its size
        // from its preferred size after a validate.
        if (_deviceBounds.width <= 0 && _deviceBounds.height <= 0) {
            _comp.invalidate();
            _comp.validate();
            Dimension pref = _comp.getPreferredSize();
            _deviceBounds.width  = pref.width;
            _deviceBounds.height = pref.height;
        }
        // setItemSize also calls _updateBounds, which pushes these bounds back to the component.
        setItemSize(_deviceBounds.width, _deviceBounds.height);
        _eventMask = mask;
        enableJLEEvents(mask);
    }

    private void _keyToCanvas(KeyEvent ke) {
        JLECanvas canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        canvas.processJLEEvent(
            new JLEEvent(this,
            ke.getID(),
            ke.getWhen(),
            ke.getModifiers(),
            ke.getKeyCode(),
            ke.getKeyChar()));
    }

    private void _redispatchMouseEvent(JLEEvent jev) {
        int  id = jev.getID();
        // Item coordinates are scaled to the component's pixels with the current scale factors,
        // e.g. x = 10.4 at scale 2 rounds to 21.
        int   x = (int)Math.round(jev.getX() * _scaleX);
        int   y = (int)Math.round(jev.getY() * _scaleY);
        Component target = _comp;
        // Drags and releases go to the component that got the press, even when the pointer has
        // left it, so a drag sequence stays with one target.
        if (id == MouseEvent.MOUSE_DRAGGED ||
            id == MouseEvent.MOUSE_RELEASED) {
            // This is null if no press was seen first; the later getCursor call would then fail.
            target = _mouseTarget;
        } else {
            target = _getTargetComponent(_comp, x, y);
            if (id == MouseEvent.MOUSE_MOVED) {
                // When the pointer moves onto a different subcomponent, the old one gets an exit
                // event and this move is sent to the new one as an enter.
                if (_mouseMotionTarget != null &&
                    _mouseMotionTarget != target) {
                    Point exitPt = _targetToComp(_mouseMotionTarget, x, y);
                    _sendEvent(_mouseMotionTarget, MouseEvent.MOUSE_EXITED,
                        jev, exitPt.x, exitPt.y);
                    id = MouseEvent.MOUSE_ENTERED;
                }
                _mouseMotionTarget = target;
            }
        }
        // The target gets coordinates relative to its own origin, found by walking up its parents
        // to the wrapped component.
        if (target != null && target != _comp) {
            Point pt = _targetToComp(target, x, y);
            x = pt.x;
            y = pt.y;
        }
        // The press target must be recorded before dispatch so the drag and release events that
        // follow reach the same component.
        if (id == MouseEvent.MOUSE_PRESSED) {
            _mouseTarget = target;
        }
        boolean consumed = _sendEvent(target, id, jev, x, y);
        // The release ends the sequence, so the stored target is cleared after the event is sent.
        if (id == MouseEvent.MOUSE_RELEASED) {
            _mouseTarget = null;
        }
        // With forced consumption on, which is the default, the canvas never sees the event,
        // whatever the component did with it.
        if (consumed || hasForcedMouseConsumption()) {
            jev.consume();
        }
        // The item's cursor property is updated only when the cursor changes, which limits
        // property change traffic.
        Cursor curs = target.getCursor();
        if (curs != _cursor) {
            _cursor = curs;
            putProperty(LayoutItem.CURSOR_KEY, curs);
        }
    }

    private boolean _sendEvent(Component target, int id,
        JLEEvent jev, int x, int y) {
        MouseEvent me = new MouseEvent(target, id, jev.getWhen(),
            jev.getModifiers(), x, y, jev.getClickCount(), false);
        target.dispatchEvent(me);
        return me.isConsumed();
    }

    /**
     * This assumes target is the wrapped component or one of its descendants; the walk stops only
     * on reaching the wrapped component.
     */
    private Point _targetToComp(Component target, int x, int y) {
        while (target != _comp) {
            Point loc = target.getLocation();
            target = target.getParent();
            x = x - loc.x;
            y = y - loc.y;
        }
        return new Point(x, y);
    }

    private void _updateBounds() {
         // A top-level item maps its own bounds to device space, while a child item's bounds are
         // in its parent's space.
         _deviceBounds = (getItemParent() == null) ?
             ItemUtils.itemToDevice(this, getItemBounds()) :
             ItemUtils.parentToDevice(this, getItemBounds());
         JLECanvas canvas = getCanvas();
         // Zoom is taken out so the component keeps its unzoomed pixel size; zoom is applied at
         // paint time instead. For example, width 200 at zoom 2 becomes 100.
         if (canvas != null && canvas.isZoomed()) {
             _deviceBounds.x /= canvas.getZoomX();
             _deviceBounds.y /= canvas.getZoomY();
             _deviceBounds.width  /= canvas.getZoomX();
             _deviceBounds.height /= canvas.getZoomY();
         }
        _comp.setBounds(
            _deviceBounds.x, _deviceBounds.y,
            _deviceBounds.width, _deviceBounds.height);
        _comp.validate();
    }

    /**
     * Until the item has a canvas, the component lives in one shared hidden container. On the
     * first canvas, it moves to that canvas's container and stays there.
     */
    private void _updateCanvas(JLECanvas newCanvas) {
        if (newCanvas == null) {
            _hidden = _getDefaultHiddenContainer();
        } else if (_hidden == _getDefaultHiddenContainer()) {
            _hidden = newCanvas.getComponentContainer(_comp);
        }
        // A component is added again only if its parent has changed, so repeated calls do not add
        // it twice.
        if (_comp.getParent() != _hidden) {
            _hidden.add(_comp, this, -1);
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Returns a copy of this ComponentItem using the no-arg constructor
     * of the wrapped Component's class.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException {
        ComponentItem citem = (ComponentItem)super.clone();
        Constructor cons = null;
        try {
            // The copy wraps a new instance made with the public no-arg constructor, so none of
            // the original component's state carries over. If there is no such constructor, the
            // clone fails.
            cons = _comp.getClass().getConstructor(new Class[0]);
        } catch (NoSuchMethodException nsme) {
            throw new CloneNotSupportedException();
        }
        try {
            citem._comp = (Component)cons.newInstance(new Object[0]);
        } catch (InvocationTargetException ite) {
            throw new CloneNotSupportedException();
        } catch (IllegalAccessException iae) {
            throw new CloneNotSupportedException();
        } catch (InstantiationException ie) {
            throw new CloneNotSupportedException();
        }
        // The copy gets a listener of its own, which tells the canvas of the copy's focus.
        citem._listener = citem.new Listener();
        citem._comp.addFocusListener(citem._listener);
        citem._updateCanvas(null);
        citem._deviceBounds = _comp.getBounds();
        // The item size comes from dividing the component's pixels by the scale, which reverses
        // the item-to-component mapping. For example, 200 px at scale 2 gives 100.
        citem.setItemSize(
            _deviceBounds.width  / _scaleX,
            _deviceBounds.height / _scaleY);
        citem._eventMask = _eventMask;
        citem.enableJLEEvents(_eventMask);
        return citem;
    }

    @Override
    protected AccessibleContext createAccessibleContext() {
        if (getComponent() instanceof Accessible)
            return ((Accessible)getComponent()).getAccessibleContext();
        return super.createAccessibleContext();
    }

    /**
     * Returns the Component wrapped by this item.  This component is
     * not guaranteed to be parented by this item nor this item's canvas.
     */
    public Component getComponent() {
        return _comp;
    }

    /**
     * Returns the display name for this item.  The display name will be
     * determined by retrieving the class name of the wrapped Component.
     */
    public String getName() {
        // The name is built once and cached, so later changes to the default name are not
        // reflected.
        if (_displayName == null) {
            _displayName = getDefaultName() + ": " +
                _comp.getClass().getName();
        }
        return _displayName;
    }

    /**
     * Returns the X-axis scale factor.  This
     * is the number of device units in the X direction per untransformed
     * item unit, without the canvas zoom.
     */
    protected double getScaleX() {
        return _scaleX;
    }

    /**
     * Returns the Y-axis scale factor.  This
     * is the number of device units in the Y direction per untransformed
     * item unit, without the canvas zoom.
     */
    protected double getScaleY() {
        return _scaleY;
    }

    /**
     * If the Component at the given item point is a JComponent,
     * this will request the tool tip text to display (if any) for the
     * JComponent.  The component's {@code getToolTipText} method will be called
     * for the component relative to the point passed in.
     * @see JComponent#getToolTipText
     */
    public String getToolTipText(double x, double y) {
        int dx = (int)Math.round(x * _scaleX);
        int dy = (int)Math.round(y * _scaleY);
        Component comp = _getTargetComponent(_comp, dx, dy);
        if (comp instanceof JComponent) {
            JComponent jc = (JComponent)comp;
            MouseEvent me = new MouseEvent(_comp,
                MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                dx, dy, 1, false);
            String tip = jc.getToolTipText(
                SwingUtilities.convertMouseEvent(_comp, me, jc));
            if (tip != null && !"".equals(tip)) {
                return tip;
            }
        }
        return null;
    }

    /**
     * Returns whether this item is forcing mouse consumption.
     * Event handling on the wrapped Component can change the consumption
     * status of the event.  If this is true, the redispatched mouse event
     * is consumed regardless of whether the wrapped Component consumed it.
     * <p>
     * By default this value is true.
     * @see #setForcedMouseConsumption
     */
    public boolean hasForcedMouseConsumption() {
        return _mouseConsume;
    }

    /**
     * Returns whether this Component can be traversed using Tab or Shift-Tab.
     */
    public boolean isFocusTraversable() {
        return _comp.isFocusTraversable();
    }

    /**
     * Changes the size of the item to match the preferred size of
     * the wrapped Component.
     */
    public void pack() {
        Dimension pref = _comp.getPreferredSize();
        double width = pref.width;
        double height = pref.height;
        JLECanvas canvas = getCanvas();
        if (canvas != null) {
            // Preferred size is in pixels, so it is converted to engine units when the item is on
            // a canvas. Without a canvas, one pixel counts as one unit.
            width  *= canvas.getEngineUnitsPerPixelX();
            height *= canvas.getEngineUnitsPerPixelY();
        }
        setItemSize(width, height);
    }

    /**
     * Paints the wrapped Component on this item.  The wrapped Component
     * will be translated to be relative to the device location of
     * this item such that it is rendered within the item's bounding box.
     */
    public void paintItemImpl(Graphics g, AffineTransform txf) {
        // The component must have a parent before it can paint, so a missing hidden container is
        // restored first.
        if (_hidden == null) {
            _updateCanvas(null);
        }
        Rectangle rcb = getDeviceRect(txf);
        Graphics clip = g.create();
        // The clip is the intersection of the current clip and the item's device rectangle, so the
        // component cannot paint outside the item. A Graphics with no clip, as in printing, is
        // clipped to the item's rectangle alone.
        Rectangle clipRect = g.getClipBounds();
        clipRect = (clipRect == null) ? rcb : clipRect.intersection(rcb);
        clip.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        // The translation puts the component's origin at the item's device corner.
        clip.translate(rcb.x, rcb.y); 
        try {
            _comp.paint(clip);
        } finally {
            // The copied Graphics is disposed even if painting throws.
            clip.dispose();
        }
    }

    /**
     * Requests the focus on the wrapped component if the JLECanvas requests
     * the item to get the focus.
     * @param jle the event
     * @see #isFocusTraversable
     */
    @Override
    protected void processFocusEvent(JLEEvent jle) {
        // Focus events that belong to other items are ignored.
        if (jle.getSource() != this) {
            return;
        }
        boolean focused = hasFocus();
        // The key listener is attached only while the item holds focus, so key events reach the
        // canvas only in that window.
        if (focused && jle.getID() == FocusEvent.FOCUS_GAINED) {
            _comp.requestFocus();
            _comp.addKeyListener(_listener);
        } else if (!focused && jle.getID() == FocusEvent.FOCUS_LOST) {
            Window w = WindowUtils.getWindow(_comp);
            // Focus is passed on only if the component still owns it in its window, so focus is
            // not taken from another component.
            if (w != null && w.getFocusOwner() == _comp) {
                _comp.transferFocus();
            }
            _comp.removeKeyListener(_listener);
        }
    }

    /**
     * Redispatches a key event to the wrapped component.
     */
    @Override
    protected void processKeyEvent(JLEEvent jev) {
        // events forwarded from the wrapped component carry this item as source
        if (jev.getSource() == this) {
            return;
        }
        KeyEvent ke = new KeyEvent(_comp,
            jev.getID(),
            jev.getWhen(),
            jev.getModifiers(),
            jev.getKeyCode(),
            jev.getKeyChar());
        _comp.dispatchEvent(ke);
        if (ke.isConsumed()) {
            jev.consume();
        }
    }

    /**
     * Redispatches a mouse event to the wrapped Component (or one of
     * its subcomponents).
     * @see java.awt.Component#dispatchEvent
     */
    @Override
    protected void processMouseEvent(JLEEvent jev) {
        _redispatchMouseEvent(jev);
    }

    /**
     * Redispatches a mouse motion event to the wrapped component.
     * @see java.awt.Component#dispatchEvent
     */
    @Override
    protected void processMouseMotionEvent(JLEEvent jev) {
        _redispatchMouseEvent(jev);
    }

    /**
     * Controls whether this item allows mouse events after processing to
     * propagate to the canvas or not.  A value of true (the default) will
     * force item/canvas event propagation to stop; a value of false will
     * propagate certain events to the canvas.
     */
    public void setForcedMouseConsumption(boolean mouseConsume) {
        _mouseConsume = mouseConsume;
    }

    /**
     * Sets the dimensions in item coordinates for this item.
     * @see LayoutItem#setItemSize
     */
    @Override
    public void setItemSize(double width, double height) {
        super.setItemSize(width, height);
        _updateBounds();
    }

    @Override
    public String toString() {
        return "ComponentItem: " + _comp.getName();
    }

    public void updateDeviceTransform(ImmTransform newTxf)
        throws TransformException {
        super.updateDeviceTransform(newTxf);
        _updateCanvas(getCanvas());
        AffineTransform deviceTxf = getDeviceTransform();
        double sx = deviceTxf.getScaleX();
        double sy = deviceTxf.getScaleY();
        // The zoom is taken out, as in _updateBounds, so the scale maps item units to the
        // component's own pixels.
        JLECanvas canvas = getCanvas();
        if (canvas != null && canvas.isZoomed()) {
            sx /= canvas.getZoomX();
            sy /= canvas.getZoomY();
        }
        // When the scale changes, the component is resized in proportion. For example, width 100
        // going from scale 1 to 2 becomes 200. After that, the stored scale is updated.
        if (_scaleX != sx || _scaleY != sy) {
            int w = (int)Math.round(_deviceBounds.width  * (sx / _scaleX));
            int h = (int)Math.round(_deviceBounds.height * (sy / _scaleY));
            _comp.setSize(w, h);
            _scaleX = sx;
            _scaleY = sy;
        }
        _updateBounds();
    }

    private Component      _comp;
    private Component      _mouseTarget;
    private Component      _mouseMotionTarget;
    private String         _displayName;
    private Container      _hidden;
    private Rectangle      _deviceBounds;
    private double         _scaleX = 1;
    private double         _scaleY = 1;
    private Cursor         _cursor;
    private long           _eventMask;
    private Listener       _listener;
    private boolean        _mouseConsume;

    private static Container _defaultHidden;
    private static Class COMP_CLASS;

    class Listener implements FocusListener, KeyListener {
        // FocusListener impl
        public void focusGained(FocusEvent e) {
            // The item may have left its canvas before the focus arrived.
            JLECanvas canvas = getCanvas();
            if (canvas != null)
                canvas.setFocusedItem(ComponentItem.this);
        }

        public void focusLost(FocusEvent e) {
        }

        // KeyListener impl
        public void keyPressed(KeyEvent ke) {
            // Tab keys are not forwarded, so focus traversal inside the component is not passed to
            // the canvas.
            if (ke.getKeyCode() != KeyEvent.VK_TAB) {
                _keyToCanvas(ke);
            }
        }

        public void keyReleased(KeyEvent ke) {
            if (ke.getKeyCode() != KeyEvent.VK_TAB) {
                _keyToCanvas(ke);
            }
        }

        public void keyTyped(KeyEvent ke) {
            // Typed keys carry no key code, so Tab is told by its character.
            if (ke.getKeyChar() != '\t') {
                _keyToCanvas(ke);
            }
        }
    }
}
