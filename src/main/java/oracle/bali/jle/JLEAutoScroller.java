package oracle.bali.jle;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import oracle.bali.jle.event.JLEEvent;
import oracle.bali.share.thread.Timer;

/**
 * Timer class for auto-scrolling
 */
public final class JLEAutoScroller implements Runnable {
  // Number of milliseconds to wait between initial 
  // mouse action and first scroll.
  private static int _INITIAL_SCROLLING_DELAY = 100;
 
  // Number of milliseconds to wait between subsequent
  // scrolls.
  private static int _REPEAT_SCROLLING_DELAY = 50;
  // What to divide the scroll depth by for scrolling.
  // larger values = less scrolling.
  private static final int _MULTIPLE_DIVISOR = 10;
  // Maximum multiple to use.
  private static final int _MULTIPLE_MAX = 3; 
  // The interval in pixels between scrolling units 
  private static int _SCROLL_INTERVAL = 10;
  // The scroll margin in pixels.
  private static int _SCROLL_MARGIN = 5;
  
  // We only need one of these at a time.
  private static JLEAutoScroller _sAutoScroller;
  
  // The canvas that's being autoscrolled
  private JLECanvas _canvas;
  
  // A Timer for scheduling run invocations.
  private Timer _timer = new Timer(this, "JLEAutoScroller");
  
  // The horizontal scroll depth
  private int _scrollX;
  
  // The vertical scroll depth
  private int _scrollY;

  /**
   * Constructs a JLEAutoScroller.
   */   
  private JLEAutoScroller() 
  {
  }
  
  /**
   * Cancels any existing scrolling.
   */
  public void cancel() 
  {
      // The shared timer is cancelled whichever canvas it was scrolling.
      _timer.cancel();
  }
    
  /**
   * Cancels the activity on the autoscroller if it was scrolling this
   * canvas.
   * @param canvas The canvas to be cancelled.
   */ 
  public void cancel(JLECanvas canvas) 
  {
      // Canvases are compared by identity. A request for a canvas that is not the current target
      // leaves scrolling running.
      if (_canvas == canvas) 
      {
          cancel();
      }
  }
  
  /**
   * Checks to see if auto-scrolling is required for a given canvas.  If the
   * event lies within the scroll margin of an edge, then checkAutoScroll will
   * try to scroll the canvas in appropriate directions.
   * @param canvas The canvas to process.
   * @param e The JLEEvent to check.
   * @return true if auto-scrolling was applied.
   */
  public boolean checkAutoScroll(JLECanvas canvas, JLEEvent e) 
  {
      // cb.x and cb.y are the canvas origin. They are negative when the view is scrolled away from
      // the start, which is why left and top scrolling require them to be below zero.
      Rectangle cb = canvas.getCanvasBounds();
      Dimension innerSize = canvas.getInnerSize();
      // Convert the click point from root to canvas component coordinates
      Point devPt = canvas.contentToDevice(e.getX(), e.getY());
      
      // Convert the mouse event's coordinates from canvas component to the canvas origin
      devPt.x += cb.x;
      devPt.y += cb.y;
  
      // Determine if a scrolling operation is required.
    
      // How much will need to be scrolled horiz ... -ve = left, +ve = right
      int deltaX = 0; 
      // How much will need to be scrolled vertically ... -ve = up, +ve = down
      int deltaY = 0; 
  
      // Scrolling left or up happens only while content lies beyond that edge. Right and bottom
      // scrolling have no such extent check here.
      if ( (devPt.x < _SCROLL_MARGIN) && (cb.x < 0) ) 
      {
        // The mouse event is on the left edge of the canvas
        // and the origin of the canvas is less than zero
        
        // Determine a multiple of the _SCROLL_MARGIN to use in the scroll
        // and compute the scroll amount        
        int multX = (devPt.x - _SCROLL_MARGIN)/_SCROLL_MARGIN;
        multX--;
        deltaX = multX;
      } 
      else if (devPt.x > (innerSize.width - _SCROLL_MARGIN) ) 
      {
        // The mouse event is on the right edge of the canvas
        
        // Determine a multiple of the _SCROLL_MARGIN to use in the scroll
        // and compute the scroll amount        
        int multX = (devPt.x - (innerSize.width - _SCROLL_MARGIN))/ _SCROLL_MARGIN;
        multX++;
        deltaX = multX;
      }
  
      if ( (devPt.y < _SCROLL_MARGIN) && (cb.y < 0) ) 
      {
        // The mouse event is on the top edge of the canvas
        // and the origin of the canvas is less than zero
        
        // Determine a multiple of the _SCROLL_MARGIN to use in the scroll
        // and compute the scroll amount        
        int multY = (devPt.y - _SCROLL_MARGIN)/_SCROLL_MARGIN;
        multY--;
        deltaY = multY;
      } 
      else if (devPt.y > (innerSize.height - _SCROLL_MARGIN) ) 
      {
        // The mouse event is on the bottom edge of the canvas
    
        // Determine a multiple of the _SCROLL_MARGIN to use in the scroll
        // and compute the scroll amount        
        int multY = (devPt.y - (innerSize.height - _SCROLL_MARGIN))/_SCROLL_MARGIN;
        multY++;
        deltaY = multY;
      }
  
      // If zero scroll units are computed, make sure the scroller is stopped and return
      if (deltaX == 0 && deltaY == 0) {
        JLEAutoScroller.getJLEAutoScroller().cancel();
        return false;
      }
  
      // Schedule the scroller to perform the scroll.
      JLEAutoScroller.getJLEAutoScroller().schedule(canvas, deltaX, deltaY);
      return true;
  }
  
  /**
   * The initial delay to use in executing run().
   * @return The time in ms (int)
   */ 
  public static int getInitialScrollingDelay() 
  {
        return _INITIAL_SCROLLING_DELAY;
  }
  
  /**
   * Gets the autoscroller.
   * @return The JLEAutoScroller
   */
  public static JLEAutoScroller getJLEAutoScroller() 
  {
      // The instance is created lazily. All canvases share it, so scheduling one canvas replaces
      // whatever canvas was being scrolled.
      if (_sAutoScroller == null) 
      {
          _sAutoScroller = new JLEAutoScroller();
      }
      return _sAutoScroller;
  }
  
  /**
   * The interval delay to use in executing run().
   * @return The time in ms (int)
   */ 
  public static int getRepeatScrollingDelay() 
  {
        return _REPEAT_SCROLLING_DELAY;
  }

  /**
   * The scroll interval in pixels to use for scrolling the canvas
   * @return The scroll interval
   */
  public static int getScrollInterval() 
  {
      return _SCROLL_INTERVAL;
  }
    
  /**
   * The scroll margin to use along the edge of the canvas that when reached
   * by the mouse will cause the appropriate scrolling.
   * The default is 5 ...
   * meaning that when the mouse is within 5 pixels of the edge of the
   * canvas, an auto-scroll will occur.
   * @return The scroll margin
   */ 
  public static int getScrollMargin() 
  {
        return _SCROLL_MARGIN;
  }
   
  /**
   * Scrolls the canvas by one step and schedules the next step.
   */
  public void run() 
  {
      int deltaX = _scrollX;
      int deltaY = _scrollY;
      // scroll units = deltaX/deltaY
      
      Rectangle cb = _canvas.getCanvasBounds();
      _canvas.getInnerBounds();
  
      int scrollX = 0;
      int scrollY = 0;

      // If there is a horizontal scroll operation
      if (deltaX != 0) 
      {
          // Get a multiple to use in calculating the number of scroll units
          int multX = deltaX/_MULTIPLE_DIVISOR;
          // if scrolling left, subtract 1 from mult
          if (deltaX < 0) 
          {
              multX--;
          } 
          else 
          {
              multX++;
          }
          // Make sure the multiple doesn't exceed MULTIPLE_MAX
          if (multX > _MULTIPLE_MAX) 
          {
              multX = _MULTIPLE_MAX;
          } 
          else if (multX < -(_MULTIPLE_MAX)) 
          {
              multX = -(_MULTIPLE_MAX);
          } 
          // Scale by the scroll interval
          scrollX = multX * _SCROLL_INTERVAL;
      }

      // If there is a vertical scroll operation
      if (deltaY != 0) 
      {
          // Get a multiple to use in calculating the number of scroll units
          int multY = _scrollY/_MULTIPLE_DIVISOR;
          // if scrolling up, subtract 1 from mult
          if (deltaY < 0) 
          {
              multY--;
          } else {
              multY++;
          }
          // Make sure the multiple doesn't exceed MULTIPLE_MAX
          if (multY > _MULTIPLE_MAX) 
          {
              multY = _MULTIPLE_MAX;
          } 
          else if (multY < -(_MULTIPLE_MAX)) 
          {
              multY = -(_MULTIPLE_MAX);
          } 
          // Scale by the scroll interval
          scrollY = multY * _SCROLL_INTERVAL;
      }

      // Repaints are unfrozen in finally, so they resume even if setCanvasOrigin throws.
      try 
      {
          _canvas.freezeRepaints();
          // Scrolling in the negative direction is done by adding a +ve delta
          // to the canvas origin.
          _canvas.setCanvasOrigin(cb.x - scrollX, cb.y - scrollY);
      } 
      finally 
      {
         _canvas.unfreezeRepaints();
      }
      // Each step reschedules itself with the same depths. Scrolling ends only through cancel,
      // normally from a later checkAutoScroll that finds no margin hit.
      _timer.schedule(_REPEAT_SCROLLING_DELAY);
  }
  
  /**
   * Schedules auto-scrolling of a canvas.
   * @param canvas The canvas to scroll.
   * @param deltaX The horizontal scroll depth.
   * @param deltaY The vertical scroll depth.
   */
  public void schedule(JLECanvas canvas, int deltaX, int deltaY) 
  {
      // All three fields are replaced, and the first step waits the initial delay; later steps use
      // the repeat delay.
      _canvas = canvas;
      _scrollX = deltaX;
      _scrollY = deltaY;
      _timer.schedule(_INITIAL_SCROLLING_DELAY);
  }
  
  /**
   * The initial delay to use in executing run().
   * @param delay The time in ms (int)
   */ 
  public static void setInitialScrollingDelay(int delay) 
  {
        _INITIAL_SCROLLING_DELAY = delay;
  }

  /**
   * The interval delay to use in executing run().
   * @param delay The time in ms (int)
   */ 
  public static void setRepeatScrollingDelay(int delay) 
  {
        _REPEAT_SCROLLING_DELAY = delay;
  }
  
  /**
   * The scroll interval in pixels to use for scrolling the canvas
   * @param interval The scroll interval
   */
  public static void setScrollInterval(int interval) 
  {
      _SCROLL_INTERVAL = interval;
  }
     
  /**
   * The scroll margin to use along the edge of the canvas that when reached
   * by the mouse will cause the appropriate scrolling.
   * The default is 5 ...
   * meaning that when the mouse is within 5 pixels of the edge of the
   * canvas, an auto-scroll will occur.
   * @param margin The scroll margin
   */
  public static void setScrollMargin(int margin) 
  {
        // These settings are static and apply to every canvas. The margin is also the divisor in
        // checkAutoScroll, so it must not be zero.
        _SCROLL_MARGIN = margin;
  }
}
