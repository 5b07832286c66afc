package oracle.bali.jle.tool;

import java.util.Enumeration;

import javax.swing.event.UndoableEditEvent;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.item.BaseItem;
import oracle.bali.jle.tool.undo.InlineEditUndo;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.collection.StringKey;
import oracle.bali.share.event.ListenerManager;

/**
 * Provides a mechanism to install and use component based editors.  This
 * is a common name for these components: (boxed) edit controls, inplace editors,
 * and artifact editors.
 * <p>
 * To use the tool, the developer provides an item, and a InlineEditHandler for
 * that item.  The handler is used to get the edit control item.  The tool then lays
 * the edit control item over the area taken by the item, enables the provided
 * EventPassthroughTool, targets it to the edit control item, and waits for either
 * an "escape" key (which cancels the edit) or a "mouse pressed outside of the
 * edit control" event (which commits the edit).
 * <p>
 * Editing is started either by a mouse release on an item with a handler, or
 * via the processInlineEditStart method.  If the release event was already
 * consumed, editing starts only on a second release on the same item within
 * the mouse tolerance of the press.
 * <p>
 * NOTE: This tool will disable zoom image caching on all items. If at any
 * time this tool becomes disabled, the zoom image caching will resume.
 */
public class InlineEditTool extends BaseTool
{
  public static final Object EDIT_HANDLER_KEY = new StringKey("EDIT_HANDLER_KEY");

  private boolean _postUndo;
  
  private LayoutItem _editing;
  private int _savedIndex;
  private LayoutItem _editControl;
  
  private InlineEditHandler _handler;
  private EventPassthroughTool _passthrough;
  private boolean _reEnablePassthrough;
  
  private LayoutItem _firstClick;
  private boolean _commit;
  
  private Object _oldValue;
  
  private double _pressX;
  private double _pressY;
 
  private double _mouseTolX;
  private double _mouseTolY;
  private ListenerManager _listeners;
  
  /**
   * True only while an edit that switched caching off is active.
   */
  private transient boolean _restoreCaching;
  
  // ---------------------------------------------------------------------------
  // PUBLIC CONSTRUCTOR
  // ---------------------------------------------------------------------------
  
  /**
   * Creates a InlineEditTool using the specified edit controls.
   */
  public InlineEditTool(
    EventPassthroughTool passthrough)
  {
    // Check tool
    if( passthrough == null)
      throw new IllegalArgumentException( "passthrough can't be null");
    
    // Save tool
    _passthrough = passthrough;
  }
  
  // ---------------------------------------------------------------------------
  // PRIVATE METHODS
  // ---------------------------------------------------------------------------

  private void _restoreItem()
  {
    // Restore object to place
    LayoutItem parent = _editControl.getItemParent();
    // Puts the original item back at its old index so sibling order is as before the edit.
    parent.removeItem( _editControl);
    parent.addItem( _editing, _savedIndex);
    
    // Drop edit tool
    _passthrough.setEnabled( _reEnablePassthrough);
    // The passthrough goes back to its earlier enabled state and loses the targets and forced
    // consumption set for the edit.
    _passthrough.setTargetItems( null);
    _passthrough.setForcedMouseConsumption( false);
    
    // Get focus back
    getCanvas().getGlassComponent().requestFocus();
    
    // Enable item caching
    if( _restoreCaching)
    {
      // Only undone when this tool switched caching off at edit start.
      BaseItem.setZoomCachingAllowed( true);
    
      // Also, if _editing is a BaseItem, invalidate the zoom image.
      // Otherwise, we won't see the update until the user scrolls
      // the window or otherwise causes the zoomImage to flush out
      if( _editing instanceof BaseItem)
      {
        ((BaseItem)_editing).invalidateZoomImage();
      }
    }
    _restoreCaching = false;
    
    // Cleanup state data
    _editing      = null;
    _editControl  = null;
  }

  // ---------------------------------------------------------------------------
  // COMMON MEMBER FUNCTIONS
  // ---------------------------------------------------------------------------
  
  /**
   * Adds a listener that gets InlineEditEvent's from this tool.
   */
  public void addInlineEditToolListener(
    InlineEditToolListener listener)
  {
    // Create structure
    if( _listeners == null)
      _listeners = new ListenerManager();
    
    // Add listener
    _listeners.addListener( listener);
  }
  
  /**
   * Called by the canvas when this tool has been removed.
   */
  public void drop()
  {
    // An edit still open is cancelled, so the item, caching and passthrough are as before it.
    if( _editing != null)
      processInlineEditCancel( _editing, _handler);
    super.drop();
    // Re-read at next pickup from the canvas listeners.
    _postUndo = false;
  }
  
  // ---------------------------------------------------------------------------
  // PROTECTED METHODS
  // ---------------------------------------------------------------------------
  
  /**
   * Called to fire an event to any listeners.
   */
  protected void fireInlineEditToolEvent( int id, LayoutItem item,
                                          Object val)
  {
    // Create event
    InlineEditToolEvent evt = new InlineEditToolEvent( this, id, item, val);
    
    // Now, notify listeners
    Enumeration listeners;
      
    if(_listeners == null)
      listeners = null;
    else      
      listeners = _listeners.getListeners();
    
    if( listeners == null)
      return;
      
    while( listeners.hasMoreElements())
    {
      InlineEditToolListener il = (InlineEditToolListener) listeners.nextElement();
      // Ids other than the three known ones reach no listener method.
      if( id == InlineEditToolEvent.ITEM_EDIT_STARTING)
        il.itemEditStarting( evt);
      else if( id == InlineEditToolEvent.ITEM_EDIT_CANCELLING)
        il.itemEditCancelling( evt);
      else if( id == InlineEditToolEvent.ITEM_EDIT_COMMITTING)
        il.itemEditCommitting( evt);
    } 
  }
  
  
  // ---------------------------------------------------------------------------
  // PUBLIC INSTANCE METHODS
  // ---------------------------------------------------------------------------
  
  /**
   * Gets the value representing the general AWT mouse and key events.
   */
  public long getDefaultEnabledEvents()
  {
    // Mask bits for mouse and key events.
    return(24L);
  }
  
  /**
   * Gets the tool used to passthrough events to edit controls.
   */
  public EventPassthroughTool getEventPassthroughTool()
  {
    return( _passthrough);
  }
  
  /**
   * Gets the InlineEditHandler for the specified item.
   * If there is no edit handler then null is returned.
   */
  public static InlineEditHandler getInlineEditHandler(
    LayoutItem item)
  {
    // Items without a handler give the not-found marker, returned as null.
    Object handler = item.getProperty( EDIT_HANDLER_KEY);
    return(  (handler == PropertyManager.NOT_FOUND_OBJECT) ?
             null : (InlineEditHandler) handler);
  }
  
  /**
   * Called by the canvas when this tool has been added.
   */
  public void pickup(
    JLECanvas canvas,
    JLEEventSource src)
  {
    // Do everything else
    super.pickup( canvas, src);
    
    // Set the mouse tolerance of one pixel in engine units
    _mouseTolX = 1.0 * canvas.getEngineUnitsPerPixelX();
    // The press-to-release tolerance is one screen pixel, in engine units, taken at pickup, so a
    // later zoom change is not reflected.
    _mouseTolY = 1.0 * canvas.getEngineUnitsPerPixelY();
    
    _postUndo = canvas.hasUndoableEditListeners();
  }
  
  /** 
   * Cancels editing of the specified item.
   */
  public void processInlineEditCancel(
    LayoutItem item,
    InlineEditHandler handler)
  {
    // Check
    if( (item == null) || (handler == null))
      throw new IllegalArgumentException();
    // Calls for an item not being edited are ignored.
    if( item != _editing)
      return;
      
    // Notify of cancel
    handler.cancelEdit( this, item);
    this.fireInlineEditToolEvent( InlineEditToolEvent.ITEM_EDIT_CANCELLING, item,
                                  _oldValue);    
        
    // Restore item
    _restoreItem();
  }
  
  /** 
   * Commits editing of the specified item.
   */
  public void processInlineEditCommit(
    LayoutItem item,
    InlineEditHandler handler)
  {
    // Check
    if( (item == null) || (handler == null))
      throw new IllegalArgumentException();
    if( item != _editing)
      return;
    
    // Always send commit event
    Object newValue = handler.commitEdit( this, item);    
    this.fireInlineEditToolEvent( InlineEditToolEvent.ITEM_EDIT_COMMITTING, item,
                                  newValue);

    // Post an undo if the canvas has undoable edit listeners
    if( _postUndo)
    {
      // The undo holds the value from startEdit and the value from commitEdit.
      InlineEditUndo undo = new InlineEditUndo( item, _oldValue, newValue);
      UndoableEditEvent evt = new UndoableEditEvent( this, undo);
      getCanvas().processUndoableEditEvent( evt);
    }

    // Cleanup
    _oldValue = null;
    
    // Restore item
    _restoreItem();
  }

  /**
   * Called to start editing for the specific item with the associated
   * data.
   */
  public void processInlineEditStart(
    LayoutItem item,
    InlineEditHandler handler,
    JLEEvent      evt)
  {
    // Check
    if( (item == null) || (handler == null))
      throw new IllegalArgumentException();
      
    // Get the edit control
    _editControl = handler.getEditControlItem();
    
    // Move edit control into item's place
    LayoutItem parent = item.getItemParent();
    // An item with no parent cannot be replaced, so no edit starts; the edit control was already
    // fetched but is not used.
    if( parent == null)
    {
      return;
    }
    // Saved so _restoreItem puts the item back at the same position.
    _savedIndex  = ItemUtils.getItemIndex( item, parent);
    
    // Get bounds of item
    Rectangle2D bounds = item.getItemBounds();
    
    // Remove the item from its parent
    parent.removeItem( item);
    parent.repaintItem();
    
    // Store information about the item; the handler is kept for Escape and a press outside
    _editing = item;
    _handler = handler;
    // startEdit runs after the item is removed, and its result is the old value used for cancel
    // events and undo.
    _oldValue = handler.startEdit( this, item);
    this.fireInlineEditToolEvent( InlineEditToolEvent.ITEM_EDIT_STARTING, item,
                                  _oldValue);
    
    // Add in edit control
    _editControl.setItemSize( bounds.getWidth(), bounds.getHeight());
    _editControl.setItemLocation( bounds.getX(), bounds.getY());
    // The control takes the item's bounds and is added at the end of the parent's children.
    parent.addItem( _editControl);
    
    // Disable item caching
    if( BaseItem.isZoomCachingAllowed())
    {
      _restoreCaching = true;
      BaseItem.setZoomCachingAllowed( false);
    }
    
    // Enable passthrough
    _reEnablePassthrough = _passthrough.isEnabled();
    LayoutItem[] targets = new LayoutItem[] { _editControl };
    // Passthrough targets only the control and consumes every mouse event, so the items beneath
    // see none while editing.
    _passthrough.setTargetItems( targets);
    _passthrough.setForcedMouseConsumption( true);
    _passthrough.setEnabled( true);
    getCanvas().setFocusedItem( _editControl);
    
    // Pass this event into passthrough tool
    _passthrough.processJLEEvent( evt);
  }

  /**
   * Called by processEvent to process key events here.
   * We catch the ESC key to cancel.
   */
  protected void processKeyPressed(
    JLEEvent evt)
  {    
    // Check handler
    if( (_editing == null) || (_handler == null))
      return;
    
    // Check for cancel key
    if( evt.getKeyChar() == 0x1B)
    {
      // 0x1B is the Escape character.
      evt.consume();
      processInlineEditCancel( _editing, _handler);
    }
  }
  
  /**
   * Called for a mouse press event.
   */
  protected void processMousePressed(
    JLEEvent evt)
  {
    JLECanvas canvas = getCanvas();
    if( canvas == null)
      return;
    
    // Check hit item
    LayoutItem hitItem = canvas.getHitItem( evt.getX(), evt.getY());
    
    if( _editing != null)
    {
      // A press anywhere but the control commits the edit.
      if( (hitItem == null) || (hitItem != _editControl))
        processInlineEditCommit( _editing, _handler);
      else
      {
        _pressX = evt.getX();
        _pressY = evt.getY();
      }
    }
    else
    {
      _pressX = evt.getX();
      _pressY = evt.getY();
    }   
  }
  
  /**
   * Called for a mouse release event.
   */
  protected void processMouseReleased(
    JLEEvent evt)
  {
    // Check JLEEvent
    LayoutItem hitItem = getCanvas().getHitItem( evt.getX(), evt.getY());
    if( hitItem == null)
      return;
    
    // Check if there is a handler installed for that item
    InlineEditHandler hdlr = getInlineEditHandler( hitItem);
    if( hdlr == null)
      return;
    
    // Save item
    _handler = hdlr;
    
    // Check selected
    boolean selected = evt.isConsumed();
    // A consumed release means another tool has used it; editing then needs a second release on
    // the same item.
    if( selected)
    {
      // Check previous pressed item against this one
      if( _firstClick == hitItem)
      {
        // Start only if the release is within tolerance of the press
        if( (Math.abs( evt.getX() - _pressX) <= _mouseTolX) &&
            (Math.abs( evt.getY() - _pressY) <= _mouseTolY))
        {
          _firstClick = null;
          // Cleared first so a third release does not start another edit.
          processInlineEditStart( hitItem, _handler,
                                  new JLEEvent( evt.getSource(), 
                                                JLEEvent.MOUSE_PRESSED,
                                                evt.getWhen(),
                                                evt.getModifiers(),
                                                evt.getX(), evt.getY(),
                                                evt.getClickCount()));
        }
      }
      else
      {
        // Wait for next click
        _firstClick = hitItem;
      }
      return;
    }
    
    // A release that is not consumed starts editing at once and resets the two-release wait.
    _firstClick = null;

    // We have a handler but its not selected
    processInlineEditStart( hitItem, _handler,
                            new JLEEvent( evt.getSource(),
                                          JLEEvent.MOUSE_PRESSED,
                                          evt.getWhen(),
                                          evt.getModifiers(),
                                          evt.getX(), evt.getY(),
                                          evt.getClickCount()));
  }
  
  
  /**
   * Removes a InlineEditToolListener.
   */
  public void removeInlineEditToolListener(
    InlineEditToolListener listener)
  {
    // Remove listener
    if( _listeners != null)
      _listeners.removeListener( listener);
  }  
  
  /**
   * Sets the InlineEditHandler for the specified item.
   */
  public static void setInlineEditHandler(LayoutItem item, InlineEditHandler handler)
  {
    // Check
    if( item == null)
      return;
      
    // Set handler
    Object  val = (handler == null) ? PropertyManager.NOT_FOUND_OBJECT :
                                      handler;
    // Null stores the not-found marker, so later reads give no handler.
    item.putProperty( EDIT_HANDLER_KEY, val);
  }
  
}
