package oracle.bali.jle.tool;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutTool;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventListener;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.Rectangle2D;

/**
  * This class is the basic implementation of a
  * {@link oracle.bali.jle.LayoutTool LayoutTool}.
  *
  * <h3>Enabling</h3>
  * On construction every tool is enabled, and your default
  * implementation for the {@link #getDefaultEnabledEvents getDefaultEnabledEvents} 
  * should work in that it will return 0L, and request no events in
  * the {@link #pickup pickup} method. 
  */
public class BaseTool 
     implements LayoutTool, JLEEventListener
{
  /**
   * Adds the rectangle to the area repainted by
   * {@link #updateImmediately updateImmediately}.
   */  
  protected final void addImmediateRect( 
                                       double x, 
                                       double y, 
                                       double width, 
                                       double height
                                      )
  {
    addImmediateRect(
                     new Rectangle2D.Double(x, y, width, height)
                    );
  }



  /**
   * Adds the rectangle to the area repainted by
   * {@link #updateImmediately updateImmediately}.
   */
  protected void addImmediateRect( Rectangle2D rect )
  {
    // A null rectangle adds nothing.
    if (rect == null) return;

    if (_immediate == null)
    {
      // The first rectangle is copied so later union calls do not change the caller's object.
      _immediate = 
        new Rectangle2D.Double(
                              rect.getX(),
                              rect.getY(),
                              rect.getWidth(),
                              rect.getHeight()
                             );
    }
    else
    {
      // Later rectangles grow the stored one in place into their common bounding box.
      Rectangle2D.union(_immediate, rect, _immediate);
    }
  }



  public void drawHighlight( Graphics g )
  {
  }



  public void drop()
  {
    // Mirrors pickup: the listener was registered only when enabled events were non-zero.
    if( getDefaultEnabledEvents() != 0 )
          _eventSource.removeJLEEventListener(this);

    _canvas = null;
  }



  /**
   * Do not override -- if you forward focus events to this
   * method, or need to plug into dispatch events that 
   * arrive at this <code>JLEEventListener</code> method
   * you'll break
   */  
  public final void focusGained( JLEEvent e )
  {
    if (!isEnabled()) return;

    processFocusGained(e);
  }



  /**
   * Do not override -- if you forward focus events to this
   * method, or need to plug into dispatch events that 
   * arrive at this <code>JLEEventListener</code> method
   * you'll break
   */
  public final void focusLost( JLEEvent e )
  {
    if (!isEnabled()) return;

    processFocusLost(e);
  }



  /**
   * Returns the canvas associated with this tool.
   * @see #drop
   */  
  public JLECanvas getCanvas()
  {
    return _canvas;
  }



  /**
    * This method returns <code>0L</code>.
    */
  public long getDefaultEnabledEvents()
  {
    return 0L;
  }



 /**
   * Returns the event source associated with this tool.
   * @see #pickup
   */
  public JLEEventSource getEventSource()
  {
    return _eventSource;
  }



  /**
    * Returns the area repainted by
    * {@link #updateImmediately updateImmediately}.
    */
  protected Rectangle2D getImmediateRect()
  {
    return _immediate;
  }



  /**
   * Returns the primary mouse button for this tool.
   */
  public int getPrimaryMouseButton()
  {
    return _primaryMouse;
  }



  public boolean isActive()
  {
    return (getCanvas() != null);
  }



  public boolean isEnabled()
  {
    return _enabled;
  }



  /**
   * Returns <code>true</code> if the mouse button is the current
   * primary mouse button of this tool.
   */
  public boolean isPrimaryMouseEvent( JLEEvent e )
  {
    int id = e.getID();

    if (
          !(
            (id == MouseEvent.MOUSE_PRESSED) ||
            (id == MouseEvent.MOUSE_RELEASED) ||
            (id == MouseEvent.MOUSE_CLICKED) ||
            (id == MouseEvent.MOUSE_DRAGGED)
          ) 
       )
    return false;

    // Only press, release, click and drag can count as primary; the modifiers must include the
    // primary button mask.
    return (e.getModifiers() & getPrimaryMouseButton()) != 0;
  }



  /**
   * do not override
   */
  public final void keyPressed( JLEEvent e )
  {
    // The flag is reset before the enabled check, so a disabled tool does not carry consumption
    // over from an earlier press.
    _consumeKeys = false;

    if (!isEnabled()) return;

    boolean isConsumed = e.isConsumed();

    processKeyPressed(e);

    // True whenever the event ends up consumed, whether before or during processing; later key
    // events of the same press are then consumed too.
    if (
        isConsumed ||
        (
           !isConsumed && 
           e.isConsumed()
        )
       )
    {
      _consumeKeys = true;
    }
  }



  /**
   * do not override
   */  
  public final void keyReleased( JLEEvent e )
  {
    // A release still reaches a disabled tool when its press was consumed, so a key sequence is
    // never left half handled.
    if (!_consumeKeys && !isEnabled()) return;

    processKeyReleased(e);

    if (_consumeKeys)
      e.consume();

    // The release ends the key sequence, so the next press starts unconsumed.
    _consumeKeys = false;
  }



  /**
   * do not override -- receipt of this event does not imply receipt
   * of the {@link #keyPressed keyPressed} event.
   */
  public final void keyTyped( JLEEvent e )
  {
    if (!_consumeKeys && !isEnabled()) return;

    processKeyTyped(e);

    if (_consumeKeys)
      e.consume();
  }



  /**
    * Do not override.  The event is consumed if the
    * preceding mouse press was consumed.
    */
  public final void mouseClicked( JLEEvent e )
  {
    // Same rule as for keys: a disabled tool still finishes a mouse sequence whose press it
    // consumed.
    if (!_consumeMouse && !isEnabled()) return;

    processMouseClicked(e);

    if (_consumeMouse)
      e.consume();
  }



  /**
    * Do not override.  The event is consumed if the
    * preceding mouse press was consumed.
    */
  public final void mouseDragged( JLEEvent e )
  {
    if (!_consumeMouse && !isEnabled()) return;

    processMouseDragged(e);

    if (_consumeMouse)
      e.consume();
  }



  /**
   * Do not override -- if you forward 
   * the {@link JLEEvent JLEEvent} to this
   * method, or you need to trap this event,
   * you'll break.
   */
  public final void mouseEntered( JLEEvent e )
  {
    if (!isEnabled()) return;

    processMouseEntered(e);
  }



  /**
   * Do not override -- if you forward 
   * the {@link JLEEvent JLEEvent} to this
   * method, or you need to trap this event,
   * you'll break.
   */
  public final void mouseExited( JLEEvent e )
  {
    if (!isEnabled()) return;

    processMouseExited(e);
  }



  /**
    * Do not override.
    */  
  public final void mouseMoved( JLEEvent e )
  {
    if (!_consumeMouse && !isEnabled()) return;

    // Moves are passed through but never consumed, unlike clicks, drags and releases.
    processMouseMoved(e);
  }



  /**
   * Do not override.  If the event is consumed, the
   * following mouse events of the series are consumed too.
   */
  public final void mousePressed( JLEEvent e )
  {
    // Each press starts a new mouse sequence, so the flag is cleared before anything else.
    _consumeMouse = false;

    if (!isEnabled()) return;

    boolean isConsumed = e.isConsumed();

    processMousePressed(e);

    if (
        isConsumed ||
        (
           !isConsumed && 
           e.isConsumed()
        )
       )
    {
      _consumeMouse = true;
    }
  }



  /**
   * Do not override.  The event is consumed if the
   * preceding mouse press was consumed.
   */
  public final void mouseReleased( JLEEvent e )
  {
    if (!_consumeMouse && !isEnabled()) return;

    processMouseReleased(e);

    if (_consumeMouse)
      e.consume();
  }



  /**
   * Once a tool has been set as a canvas's tool, this
   * method will be automatically called.  This is
   * your opportunity to plug into 
   * key/mouse produced events and set requests for key and
   * mouse events.  The event source is the event generator.
   * <p>
   * This implementation makes the assumption that if 
   * {@link #getDefaultEnabledEvents getDefaultEnabledEvents} returns
   * a value other than 0, then your tool must receive events.
   */
  public void pickup( JLECanvas canvas, JLEEventSource eventSource )
  {
    _canvas = canvas;
    _eventSource = eventSource;

    long events = getDefaultEnabledEvents();

    // A tool with no default events is never registered as a listener and gets no input.
    if(events != 0)
    {
        _eventSource.addJLEEventListener(this);
        _eventSource.enableJLEEvents(events);
    }
  }



  protected void processFocusGained( JLEEvent e ) {}

  protected void processFocusLost( JLEEvent e ) {}
  


  protected void processKeyPressed( JLEEvent e )
  {
  }

  protected void processKeyReleased( JLEEvent e )
  {
  }

  protected void processKeyTyped( JLEEvent e )
  {
  }



  protected void processMouseClicked( JLEEvent e ) {}

  protected void processMouseDragged( JLEEvent e ) {}

  protected void processMouseEntered( JLEEvent e ) {}

  protected void processMouseExited( JLEEvent e ) {}

  protected void processMouseMoved( JLEEvent e ) {}

  protected void processMousePressed( JLEEvent e ) {}

  protected void processMouseReleased( JLEEvent e ) {}



  /**
   * If the tool is disabled events will not be passed to
   * it.
   */
  public void setEnabled(boolean enabled)
  {
    _enabled = enabled;
  }

  /**
   * Sets the area repainted by
   * {@link #updateImmediately updateImmediately}.
   */  
  protected void setImmediateRect( Rectangle2D immediate )
  {
    _immediate = immediate;
  }



  /**
   * Sets the primary mouse button for this tool (
   * {@link java.awt.event.InputEvent#BUTTON1_MASK BUTTON1_MASK} 
   * for instance).
   */
  public void setPrimaryMouseButton( int mask )
  {
    // Only a single button mask is accepted; combined masks are rejected.
    if(
        (InputEvent.BUTTON1_MASK != mask) &&
        (InputEvent.BUTTON2_MASK != mask) &&
        (InputEvent.BUTTON3_MASK != mask)
      )
    {
        throw new IllegalArgumentException();
    }
    
    _primaryMouse = mask;
  }



  /**
   * Repaints the immediate rectangle, or the whole interior
   * if no immediate rectangle is set.
   */  
  protected void updateImmediately() 
  {
    JLECanvas cnvs = getCanvas();
    if (cnvs == null) return;

    Rectangle2D arect = getImmediateRect();

    // With no immediate rectangle, the whole interior is repainted.
    if( arect == null )
    {
       cnvs.paintImmediateInterior();
    }
    else
    {
      // The rectangle is converted from content to device space; the extra pixel in width and
      // height keeps the right and bottom edges from being left unpainted.
      Rectangle drect = cnvs.contentToDevice(
                                             arect.getX(),
                                             arect.getY(),
                                             arect.getWidth(),
                                             arect.getHeight()
                                            );

      cnvs.paintImmediateCanvas( 
                                                       drect.x,
                                                       drect.y,
                                                       drect.width + 1,
                                                       drect.height + 1
                                                      );
    }

    // The immediate rectangle is kept after painting, so later calls repaint at least the same
    // area.
    setImmediateRect(arect);
  }


  /**
    * Method for sub-classes to cause the canvas to switch back
    * to its default tool.
    */
  public void yield()
  {
    JLECanvas cnvs = getCanvas();

    if (cnvs != null)
    {
      cnvs.setTool(cnvs.getDefaultTool());
    }
  }

  private boolean _consumeKeys;
  private boolean _consumeMouse;
  private int _primaryMouse = InputEvent.BUTTON1_MASK;
  private JLEEventSource _eventSource;
  private JLECanvas _canvas;
  private Rectangle2D _immediate;
  private boolean _enabled = true;
  private int _mouseMask = 0;

  private static String _sAssertWarning = 
                                        " - tool should " +
                                        "not partially consume event sets";
}
