package oracle.bali.jle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.geom.Point2D;

/**
 * A GlassPane displays nothing but passes on its events to its associated
 * JLECanvas.  Key, mouse and focus events that the canvas has enabled are
 * redispatched to the canvas as JLEEvents, with mouse locations converted
 * to content coordinates.  A mouse press requests the focus unless
 * skipFocusGrab() was called beforehand.
 */
public class GlassPane extends JComponent 
                       implements KeyListener, Accessible  
{
    // Our Canvas
    private JLECanvas _canvas;
    // Flag set to indicate that the focus request on the next mouse press
    // should be skipped.
    private transient boolean _skipFocusGrab = false;
    
    /**
     * Constructs a GlassPane for a Canvas.
     * @param canvas The Canvas to bind to.
     */
    protected GlassPane(JLECanvas canvas) 
    {
        _canvas = canvas;
        setName(canvas.getName() + ".glassComponent");
        // Enabling these masks makes processEvent receive focus, key and mouse events even when no
        // listener is registered.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                     | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Redispatches an AWTEvent as a JLEEvent for our Canvas.
     * @param e The AWTEvent to redispatch.
     */
    private void _redispatchToTool(AWTEvent e)
    {
        JLEEvent event = null;
        int id = e.getID();
        
        switch(id) 
        {
          case KeyEvent.KEY_PRESSED:
          case KeyEvent.KEY_RELEASED:
          case KeyEvent.KEY_TYPED:  
            {
                KeyEvent key = (KeyEvent)e;
                event = new JLEEvent(this, id, 
                                     key.getWhen(), key.getModifiers(), key.getKeyCode(),
                                     key.getKeyChar());
            }
            break;
          case MouseEvent.MOUSE_PRESSED:
          case MouseEvent.MOUSE_RELEASED:
          case MouseEvent.MOUSE_CLICKED:
          case MouseEvent.MOUSE_DRAGGED:
          case MouseEvent.MOUSE_ENTERED:
          case MouseEvent.MOUSE_EXITED:
          case MouseEvent.MOUSE_MOVED:
              {
                MouseEvent mouse = (MouseEvent)e;
                int modifier = mouse.getModifiers();
                
                // If no modifiers other than shift or control are set,
                // assume button1
                if ((modifier & ~(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0) 
                {
                    modifier |= MouseEvent.BUTTON1_MASK;
                }
                
                // convert mouse location to location relative to canvas
                Point visibleXY = _canvas.convertOuterToCanvas(mouse.getX(),
                                                               mouse.getY());
                Point2D xypt = _canvas.deviceToContent(visibleXY.x, visibleXY.y);
                // Construct event
                event = new JLEEvent(this, id, mouse.getWhen(), modifier, 
                                     xypt.getX(), xypt.getY(), mouse.getClickCount());
              }          
            break;
            
         case FocusEvent.FOCUS_GAINED:
         case FocusEvent.FOCUS_LOST:
              {
                  event = new JLEEvent(this, id);
              }
              break;
          // Default: Ignore event
          default:
        }

        // Process the event by the Canvas.  The event will have been dispatched
        // to any listeners.
        _canvas.processJLEEvent(event);

        // Finally, consume the AWT event if the JLEEvent was consumed.
        if (event.isConsumed() && e instanceof InputEvent) 
        {
            ((InputEvent)e).consume();
        }
    }
    
    public AccessibleContext getAccessibleContext()
    {
        // The context is created lazily once and cached in JComponent's accessibleContext field.
        if (accessibleContext == null) 
        {
            accessibleContext = new GlassPane.Access(this);
        }
        return accessibleContext;      
    }   
    
    /**
     * Returns the Canvas bound to this glass pane.
     * @return Our Canvas object.
     */
    protected JLECanvas getCanvas() 
    {
        return _canvas;
    }
    
    /**
     * Gets the preferred size of this glass pane.
     * @return The preferred size.
     */
    public Dimension getPreferredSize() 
    {
        // The preferred size follows the canvas size so that the pane covers the whole canvas.
        return _canvas.getSize();
    }
    
    public boolean isFocusCycleRoot() 
    {
        return true;
    }
    
    public boolean isFocusTraversable() 
    {
        return true;
    }
    
    /**
     * Gets the interior transparency.
     * @return true if the interior is transparent (it is).
     */
    public boolean isInteriorTransparent() 
    {
        return true;
    }

    /**
     * Gets the isManagingFocus property.
     * @return true if we're managing the focus.
     */
    public boolean isManagingFocus() 
    {
        return true;
    }
    
    /**
     * Processes a key pressed event.
     * @param e The event to process.
     */
    public void keyPressed(KeyEvent e) 
    {
        _redispatchToTool(e);
    }

    /**
     * Processes a key released event.
     * @param e The event to process.
     */
    public void keyReleased(KeyEvent e) 
    {
        _redispatchToTool(e);
    }

    /**
     * Processes a key typed event.
     * @param e The event to process.
     */
    public void keyTyped(KeyEvent e) 
    {
        _redispatchToTool(e);
    }
        
    /**
     * Processes an AWT event.  A mouse press requests the focus, and events
     * enabled by the Canvas are redispatched to it as JLEEvents.
     * @param e The event to process.
     */
    protected void processEvent(AWTEvent e) 
    {
        // Ordinary AWT listeners see the event first, then the canvas as a JLEEvent, and only then
        // does a press grab the focus, so a tool handling the press can still skip the grab.
        super.processEvent(e);

        // Appropriate events get redispatched as JLEEvents on the Canvas.
        if (_canvas.JLEEventEnabled(e.getID())) 
        {
            _redispatchToTool(e);
        }

        if (e.getID() == MouseEvent.MOUSE_PRESSED) 
        {
            // The flag is one-shot. The next press clears it instead of requesting focus, and
            // later presses request focus again.
            if (!_skipFocusGrab) 
            {
                requestFocus();
            } 
            else 
            {
                _skipFocusGrab = false;
            }
        }
    }
    
    /**
     * Sets the skipFocusGrab flag to true so that we don't call requestFocus()
     * on the next mouse press.
     */
    public void skipFocusGrab() 
    {
        // A tool handling the press may call this: the focus grab follows the redispatch.
        _skipFocusGrab = true;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    //    Accessibility Support
    //
    //////////////////////////////////////////////////////////////////////////
    
    private static class Access extends JComponent.AccessibleJComponent 
    {
        private final GlassPane glassPane;

        Access(GlassPane glassPane) 
        {
            // AccessibleJComponent is an inner class of JComponent, so its constructor needs the
            // enclosing pane, which this qualified super call supplies.
            glassPane.super();
            this.glassPane = glassPane;
        }

        /**
         * Gets the role of this accessible.
         * @return The role.
         */
        public AccessibleRole getAccessibleRole() 
        {
            return AccessibleRole.GLASS_PANE;
        }
    }
}
