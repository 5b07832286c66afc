package oracle.bali.jle.tool;

import java.awt.event.KeyEvent;

import oracle.bali.jle.event.JLEEvent;

/**
 * The tool processes keyboard focus changes.  For example, if the TAB key is
 * pressed, then the FocusTool should trigger the focus traversal of items.
 */
public final class FocusTool extends BaseTool
{
  private FocusTool(
    boolean val)
  {
    // Fixed per instance; the two shared instances differ only in this flag.
    _propagate = val;
  }    
  
  // ------------------------------------------------------------
  // PUBLIC STATIC METHODS
  // ------------------------------------------------------------
  
  /**
   * Gets a FocusTool that does not propagate focus.  This
   * is so the focus goes no farther in the laya child.
   */
  public static FocusTool getConsumingFocusTool()
  {
    // Lazily created shared instances, not synchronized.
    if( _consuming == null)
      _consuming = new FocusTool( false);
    return(_consuming);
  }
  
  /**
   * Gets a FocusTool that propagates focus to the next or
   * previous item on TAB.
   */
  public static FocusTool getPropogatingFocusTool()
  {
    if( _propogating == null)
      _propogating = new FocusTool( true);
    return(_propogating);
  }
  
  // ------------------------------------------------------------
  // COMMON MEMBER FUNCTIONS
  // ------------------------------------------------------------
  
  /**
   * Gets the value representing the general AWT key events.
   */
  public long getDefaultEnabledEvents()
  {
    // Event mask bit for key events.
    return(JLEEvent.KEY_EVENT_MASK);
  }
  
  /**
   * Returns true if focus is propagated.
   */
  public boolean isFocusPropagated()
  {
    return(_propagate);
  }
  
  /**
   * Called to process key events.
   */
  protected void processKeyPressed(
    JLEEvent evt)
  {
    // See if we are focusing & propogating
    if( evt.getKeyCode() == KeyEvent.VK_TAB)
    {
      // See if we should move to next item
      if( _propagate && ((evt.getModifiers() & ~JLEEvent.SHIFT_MASK) <= 0))
      {
        // See if we should transfer to the previous or next item
        if( evt.isShiftDown())
          getCanvas().setFocusPrevious();
        else
          getCanvas().setFocusNext();
      }
      
      // In any case, always consume the event
      evt.consume();
    }
  }
  
  // ------------------------------------------------------------
  // DATA
  // ------------------------------------------------------------
  
  private boolean _propagate;
  
  private static FocusTool _consuming;
  private static FocusTool _propogating;
}
