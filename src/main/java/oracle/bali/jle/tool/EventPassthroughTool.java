package oracle.bali.jle.tool;

import java.awt.Cursor;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.item.BaseItem;
import oracle.bali.jle.util.ItemUtils;

/**
 * The EventPassthroughTool passes mouse events to items beneath the tool
 * and keyboard events to the current focused item.
 * <p>
 * NOTE: This tool will disable zoom image caching on all items. If at any
 * time this tool becomes disabled, the zoom image caching will resume.
 * @see InlineEditTool
 */
public class EventPassthroughTool extends BaseTool
{
  /**
   * The mask as given; the one reported to the canvas is kept separately.
   */
  private long _mask;
  private long _actualMask;
  
  private LayoutItem _mouseItem;
  private LayoutItem _dragItem;
  private Cursor     _cursor;
  private Cursor     _defaultCursor;
  
  private LayoutItem[] _targets;
  private boolean      _mouseConsume;
  private boolean      _restoreCaching = true;

  /**
   * Creates a EventPassthroughTool with the default event mask (0x3C).
   * <p>
   * If the tool is enabled and then disabled, the receiver's
   * items' zoom image caching will be enabled.
   */
  public EventPassthroughTool()
  {
    // Same as passing 0x3C, which already holds both 0x10 and 0x20.
    this(60L);
  }

  /**
   * Creates a EventPassthroughTool with the specified mask.
   * <p>
   * The mask bits 0x10 and 0x20 are always enabled together: if either
   * is in the mask, the actual enabled events contain both.
   * <p>
   * If the tool is enabled and then disabled, the receiver's
   * items' zoom image caching will be enabled.
   */
  public EventPassthroughTool(long mask)
  {
    _mask = mask;

    long enabled = _mask;
    if ((mask & JLEEvent.MOUSE_EVENT_MASK) != 0L)
    {
      enabled |= JLEEvent.MOUSE_MOTION_EVENT_MASK;
    }
    if ((mask & JLEEvent.MOUSE_MOTION_EVENT_MASK) != 0L)
    {
      enabled |= JLEEvent.MOUSE_EVENT_MASK;
    }
    // Either of 0x10 or 0x20 pulls in the other, e.g. 0x10 becomes 0x30.
    _actualMask = enabled;
  }

  
  private LayoutItem _checkTarget(
    JLEEvent evt)
  {
    LayoutItem target = null;
    
    // On an exit no item is under the pointer, so the target stays null and the current item gets
    // an exit.
    if( evt.getID() != JLEEvent.MOUSE_EXITED)
    {
      // Get target
      target = _findItem(evt);
      
      // Check if this item is specified
      if( _targets != null)
      {
        boolean found = false;
        for(int i=0; i<_targets.length; i++)
          if( target == _targets[i])
            found = true;
        if( !found)
          target = null;
      }
    }
    
    // See if this is different
    if( target != _mouseItem)
    {
      // While a drag is held on an item, enter and exit are sent only to that item so it does not
      // see the pointer leave mid-drag.
      if( (_mouseItem != null) && 
          ((_dragItem == null) || (_dragItem == _mouseItem)))
      {
        // Exit old item
        _redispatchMouseEvent( evt, _mouseItem, JLEEvent.MOUSE_EXITED);
        _mouseItem = null;
      }
      if( (target != null) &&
          ((_dragItem == null) || (_dragItem == target)))
      {
        // Enter new item
        _redispatchMouseEvent( evt, target, JLEEvent.MOUSE_ENTERED);
        _mouseItem = target;
      }
    }
    
    return(target);
  }
  
  private LayoutItem _findItem(
    JLEEvent evt)
  {
    // Get item at this point
    return( getCanvas().getItemAt( evt.getX(), evt.getY()));
  }
  
  private void _redispatchMouseEvent(
    JLEEvent evt,
    LayoutItem item,
    int id)
  {
    // Check for target
    if( item == null)
      return;
      
    // Convert point
    Point2D deviceP = ItemUtils.transformPoint( getCanvas().getDeviceTransform(),
                                                new Point2D.Double( evt.getX(), evt.getY()),
                                                false);
    // The canvas event is in engine units; it goes to device space and then into the item's own
    // coordinates.
    Point2D itemP = ItemUtils.deviceToItem( item, deviceP);
    
    // Send message
    JLEEvent newEvent = new JLEEvent( item, id, evt.getWhen(), 
                                      evt.getModifiers(), 
                                      itemP.getX(), itemP.getY(),
                                      evt.getClickCount());
    // The new event replaces the id, so the same source event can be sent as enter, exit or the
    // original kind.
    item.processEvent( newEvent);
    
    // Check for consumption
    if( newEvent.isConsumed() || _mouseConsume)
    {
      evt.consume();
      // A consumed press on an item keeps the glass component from taking focus away from it.
      if( evt.getID() == JLEEvent.MOUSE_PRESSED)
        getCanvas().getGlassComponent().skipFocusGrab();
    }
  }

  // ------------------------------------------------------------
  // COMMON MEMBER FUNCTIONS
  // ------------------------------------------------------------

  /**
   * Adds the specified item as one to pass through events to.
   */
  public void addTargetItem(
    LayoutItem item)
  {
    // Check item
    if( item == null)
      throw new IllegalArgumentException();
    
    // Check existing
    if( _targets == null)
    {
      _targets = new LayoutItem[] { item };
    }
    else
    {
      // Grows by one each call; the same item can be added twice.
      LayoutItem[] array = new LayoutItem[_targets.length+1];
      System.arraycopy( _targets, 0, array, 0, _targets.length);
      array[_targets.length] = item;
      _targets = array;
    }
  }

  /**
   * Called by the canvas when this tool is removed.
   */
  public void drop()
  {
    // Read before super.drop() in case the base class clears the canvas.
    JLECanvas canvas = getCanvas();
    
    // Finish up
    super.drop();
    // Caching is only turned back on if it was allowed when this tool was picked up.
    if( _restoreCaching)
      BaseItem.setZoomCachingAllowed( true);
    
    if( canvas != null)
      canvas.getGlassComponent().requestFocus();
  }

  /**
   * Gets the mask for default enabled events.
   */
  public long getDefaultEnabledEvents()
  {
    return(_actualMask);
  }
  
  /**
   * Gets an array of target items.
   */
  public LayoutItem[] getTargetItems()
  {
    LayoutItem[] array = null;
    if( _targets != null)
    {
      array = new LayoutItem[_targets.length];
      // A copy, so callers cannot change the live target list.
      System.arraycopy( _targets, 0, array, 0, array.length);
    }
    return(array);
  }

  /**
   * Returns true if mouse events are consumed even if not consumed by the
   * layout items.
   */
  public boolean hasForcedMouseConsumption()
  {
    return( _mouseConsume);
  }

  /**
   * Called by the canvas when this tool has been added.
   */
  public void pickup(
    JLECanvas canvas,
    JLEEventSource src)
  {
    super.pickup( canvas, src);
    _defaultCursor = canvas.getGlassComponent().getCursor();
    
    // Disable item caching
    // Caching allowed at pickup is this tool's to turn off while enabled; setEnabled follows.
    _restoreCaching = BaseItem.isZoomCachingAllowed();
    if( _restoreCaching && isEnabled())
      BaseItem.setZoomCachingAllowed( false);
  }

  /**
   * Called by the source to process a generic event.
   */
  public void processJLEEvent(
    JLEEvent evt)
  {
    switch( evt.getID())
    {
      case JLEEvent.KEY_PRESSED:
        keyPressed( evt);
        break;
        
      case JLEEvent.KEY_RELEASED:
        keyReleased( evt);
        break;
        
      case JLEEvent.KEY_TYPED:
        keyTyped( evt);
        break;
        
      case JLEEvent.MOUSE_CLICKED:
        mouseClicked( evt);
        break;
      
      case JLEEvent.MOUSE_PRESSED:
        mousePressed( evt);
        break;
        
      case JLEEvent.MOUSE_RELEASED:
        mouseReleased( evt);
        break;
        
      case JLEEvent.MOUSE_MOVED:
        mouseMoved( evt);
        break;
      
      case JLEEvent.MOUSE_ENTERED:
        mouseEntered( evt);
        break;
        
      case JLEEvent.MOUSE_EXITED:
        mouseExited( evt);
        break;
        
      case JLEEvent.MOUSE_DRAGGED:
        mouseDragged( evt);
        break;
        
      case JLEEvent.FOCUS_GAINED:
        focusGained( evt);
        break;
        
      case JLEEvent.FOCUS_LOST:
        focusLost( evt);
        break;
    }
  }

  /**
   * Called by processEvent to process key pressed events.
   */
  protected void processKeyPressed(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // If we don't have a target then get out
    JLECanvas canvas = getCanvas();
    if( canvas == null)
      return;
    
    // If we have a focused item, send up an event (select will handle this if it
    // has the item in its list.  Otherwise, its lose).  If the item consumes the
    // event then consume it.
    LayoutItem item = canvas.getFocusedItem();
    if( item != null)
    {
      JLEEvent newEvent = new JLEEvent( item, JLEEvent.KEY_PRESSED, evt.getWhen(), 
                                        evt.getModifiers(), evt.getKeyCode(),
                                        evt.getKeyChar());
      item.processEvent( newEvent);
      
      // See if we should consume
      if( newEvent.isConsumed() || _targets != null)
        evt.consume();
    }
    
    // If key wasn't consumed then pass along
    if( !evt.isConsumed())
      super.processKeyPressed( evt);
  }
  
  /**
   * Called by processEvent to process key released events.
   */
  protected void processKeyReleased(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // If we have a focused item, send up an event (select will handle this if it
    // has the item in its list.  Otherwise, its lose).  If the item consumes the
    // event then consume it.
    LayoutItem item = getCanvas().getFocusedItem();
    if( item != null)
    {
      JLEEvent newEvent = new JLEEvent( item, JLEEvent.KEY_RELEASED, evt.getWhen(), 
                                        evt.getModifiers(), evt.getKeyCode(),
                                        evt.getKeyChar());
      item.processEvent( newEvent);
      
      // See if we should consume
      if( newEvent.isConsumed())
        evt.consume();
    }
    
    // If key wasn't consumed then pass along
    if( !evt.isConsumed())
      super.processKeyReleased( evt);
  }
  
  /**
   * Called by processEvent to process key typed events.
   */
  protected void processKeyTyped(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // If we have a focused item, send up an event (select will handle this if it
    // has the item in its list.  Otherwise, its lose).  If the item consumes the
    // event then consume it.
    LayoutItem item = getCanvas().getFocusedItem();
    if( item != null)
    {
      JLEEvent newEvent = new JLEEvent( item, JLEEvent.KEY_TYPED, evt.getWhen(), 
                                        evt.getModifiers(), evt.getKeyCode(),
                                        evt.getKeyChar());
      item.processEvent( newEvent);
      
      // See if we should consume
      if( newEvent.isConsumed())
        evt.consume();
    }
    
    // If key wasn't consumed then pass along
    if( !evt.isConsumed())
      super.processKeyTyped( evt);
  }

  /**
   * Called for a mouse click event.
   */
  protected void processMouseClicked(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Process click on item
    LayoutItem item = _checkTarget( evt);
    if( item != null)
      _redispatchMouseEvent( evt, item, evt.getID());
  }

  /**
   * Called for a mouse drag event.
   */
  protected void processMouseDragged(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // If pressed down then this operation is ongoing
    if( _dragItem != null)
    {
      // Process click on item
      _checkTarget( evt);
      // Enter/exit bookkeeping runs first, then the drag always goes to the pressed item wherever
      // the pointer is.
      _redispatchMouseEvent( evt, _dragItem, evt.getID());
    }
  }

  /**
   * Called for a mouse enter event.
   */
  protected void processMouseEntered(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Check item
    _checkTarget( evt);
  }
  
  /**
   * Called for a mouse exit event.
   */
  protected void processMouseExited(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Check item
    _checkTarget( evt);
  }
  
  /**
   * Called for a mouse move event.
   */
  protected void processMouseMoved(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Get old value, new value
    LayoutItem old = _mouseItem;
    LayoutItem item = _checkTarget( evt);
    
    // Process message
    if( old == item)
      _redispatchMouseEvent( evt, item, evt.getID());
    
    // If there is a new item then get cursor
    if( item != null)
    {
      Cursor rCursor;
      Object value = item.getProperty( LayoutItem.CURSOR_KEY);
      
      // Items without their own cursor get the cursor that was on the glass component at pickup.
      if( value != PropertyManager.NOT_FOUND_OBJECT)
        rCursor = (Cursor) value;
      else
        rCursor = _defaultCursor;
      
      // Update
      if( rCursor != _cursor)
      {
        _cursor = rCursor;
        getCanvas().getGlassComponent().setCursor( _cursor);
      }
    }
  }
  
  /**
   * Called for a mouse press event.
   */
  protected void processMousePressed(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Process click on item
    LayoutItem item = _checkTarget( evt);
    if( item != null)
    {
      _redispatchMouseEvent( evt, item, evt.getID());
      // Later drags and the release go to this item even if the pointer leaves it.
      _dragItem = item;
    }
  }
  
  /**
   * Called for a mouse release event.
   */
  protected void processMouseReleased(
    JLEEvent evt)
  {
    if( !isEnabled())
      return;
    
    // Process click on item
    if( _dragItem != null)
    {
      _redispatchMouseEvent( evt, _dragItem, evt.getID());
      // Cleared so enter and exit reach other items again.
      _dragItem = null;
    }
  }

  /**
   * Removes the specified items as one to pass through events to.
   * If all items are removed, this tool will then pass through events
   * to all items beneath the cursor.
   */
  public void removeTargetItem(
    LayoutItem item)
  {
    // Check item
    if( (item == null) || (_targets == null))
      throw new IllegalArgumentException();
        
    // get index
    int index = -1;
    for(int i=0; i<_targets.length; i++)
      if( _targets[i] == item)
      {
        index = i;
        break;
      }
    if( index < 0)
      throw new IllegalArgumentException( "not a target: " + item);
    
    // Check new length
    if( _targets.length == 1)
    {
      // An empty list is stored as null, which means events go to any item under the pointer.
      _targets = null;
    }
    else
    {
      // Create new array
      LayoutItem[] array = new LayoutItem[_targets.length-1];
      System.arraycopy( _targets, 0, array, 0, index);
      // Copies the tail only when the removed item was not the last one, e.g. removing index 1 of
      // 3 copies one element.
      if( index < array.length)
        System.arraycopy( _targets, index+1, array, index, array.length-index);
      _targets = array;
    }
  }
  
  /**
   * Called to set whether this tool is enabled or not.
   */
  public void setEnabled(
    boolean val)
  {
    super.setEnabled( val);
    if( _restoreCaching)
      BaseItem.setZoomCachingAllowed( !val);
  }

  /**
   * Sets whether mouse events here are consumed even if not consumed by the
   * layout items.  This defaults to false.
   */
  public void setForcedMouseConsumption(
    boolean val)
  {
    _mouseConsume = val;
  }

  /**
   * Sets an array of target items.
   */
  public void setTargetItems(
    LayoutItem[] targets)
  {
    if( (targets == null) || (targets.length == 0))
    {
      _targets = null;
    }
    else
    {
      LayoutItem[] array = new LayoutItem[targets.length];
      // Copied so later changes to the caller's array do not alter the targets.
      System.arraycopy( targets, 0, array, 0, array.length);
      _targets = array;
    }
  }
}
