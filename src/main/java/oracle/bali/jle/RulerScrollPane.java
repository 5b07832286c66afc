package oracle.bali.jle;

import java.awt.Adjustable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import oracle.bali.ewt.ruler.Ruler;
import oracle.bali.ewt.scrolling.EWTScrollPane;
import oracle.bali.ewt.scrolling.ScrollableComponent;

/**
 * RulerScrollPane places Ruler components into a special version of EWTScrollPane.
 * This class helps keep track of the mouse.  When the mouse hovers over the 
 * component in the Viewport, the rulers show a hairline marker where the mouse
 * would be if it were on the ruler.  When the mouse hovers over the scroll bars,
 * the ruler shows a marker where the mouse would be if it were a point over the
 * Viewport component.
 */
public class RulerScrollPane extends EWTScrollPane
{
  /** 
   * The vertical ruler.
   */
  Ruler _vRuler;
  
  /**
   * The horizontal ruler.
   */
  Ruler _hRuler;
  
  /**
   * Keeps track of the mouse when over the
   * component in the Viewport.  Other trackers watch the mouse over
   * other components and notify the rulers.
   */
  Tracker _tracker;
  
  /**
   * Notifies the vertical ruler of changes of mouse position when the mouse
   * is over the vertical ruler.
   */
  VTracker _vTracker;
  
  /**
   * Notifies the horizontal ruler of changes of mouse position when the mouse
   * is over the horizontal ruler.
   */
  HTracker _hTracker;

  /**
   * Notifies the vertical ruler of changes of mouse position when the mouse
   * is over the vertical scroll bar.
   */
  VScrollbarTracker _vScrollTrack;
    
  /**
   * Notifies the horizontal ruler of changes of mouse position when the mouse
   * is over the horizontal scroll bar.
   */
  HScrollbarTracker _hScrollTrack;
  
  /**
   * When true, the rulers find and display the marker. 
   */
  private boolean _markerVisible = true;
  
  /**
   * Creates a RulerScrollPane for a ScrollableComponent.  Marker hairlines are
   * visible and the scrolling unit increments are 20 in the horizontal direction 
   * and 30 in the vertical direction. 
   * 
   * @param component    The ScrollableComponent for the ScrollPane's ViewPort
   */
  public RulerScrollPane(ScrollableComponent component)
  {
    // Default unit increments: 20 horizontally and 30 vertically.
    this(component, 20, 30);
  }
  
  /**
   * Creates a RulerScrollPane for a ScrollableComponent.  Marker hairlines are
   * visible and the scrolling unit increments are <code>horizUnit</code> in the horizontal 
   * direction and <code>vertUnit</code> in the vertical direction. 
   * 
   * @param component    The ScrollableComponent for the ScrollPane's ViewPort
   * @param horizUnit    The horizontal unit scrolling increment for the scroll pane
   * @param vertUnit     The vertical unit scrolling increment for the scroll pane
   */
  public RulerScrollPane(ScrollableComponent component, int horizUnit, int vertUnit)
  {
    super(component, horizUnit, vertUnit);

    _vRuler = new Ruler(Adjustable.VERTICAL);
    _hRuler = new Ruler(Adjustable.HORIZONTAL);
    
    // The rulers become the row and column headers, so the visibility checks below test whether a
    // header view is present.
    setRowHeaderView(_vRuler);
    setColumnHeaderView(_hRuler);
    
    // The pane uses the ruler background, so the corner areas match the rulers.
    setBackground(_vRuler.getBackground());
    
    _hTracker = new HTracker(this);
    _hRuler.addMouseMotionListener(_hTracker);
    
    _vTracker = new VTracker(this);
    _vRuler.addMouseMotionListener(_vTracker);

    _tracker = new Tracker(this);
    // The tracker is attached to the view present at construction time; setMarkerVisible later
    // adds and removes it on whatever view is current then.
    getViewport().getView().addMouseMotionListener(_tracker);

    _hScrollTrack = new HScrollbarTracker(this);
    getHorizontalScrollBar().addMouseMotionListener(_hScrollTrack);

    _vScrollTrack = new VScrollbarTracker(this);
    getVerticalScrollBar().addMouseMotionListener(_vScrollTrack);
  }

  /**
   * Return the horizontal (top row) ruler.  This ruler is used to position
   * a marker for the mouse over the component in the Viewport.
   */
  public Ruler getHorizontalRuler()
  {
    return _hRuler;
  }

  /**
   * Return the vertical (left column) ruler.  This ruler is used to position
   * a marker for the mouse over the component in the Viewport.
   */
  public Ruler getVerticalRuler()
  {
    return _vRuler;
  }
  
  /**
   * True  : render the horizontal ruler along the top of the view port
   * False : do not render the horizontal ruler.  
   */
  public boolean isHorizontalRulerVisible()
  {
    return getColumnHeader().getView() != null;
  }

  /**
   * True  : render the ruler markers if the mouse is over something
   * false : never render the markers on the rulers
   */
  public boolean isMarkerVisible()
  {
    return _markerVisible;
  }

  /**
   * True   : render the Viewport with a vertical ruler along the left side.
   * False  : do not display the left vertical ruler
   */
  public boolean isVerticalRulerVisible()
  {
    return getRowHeader().getView() != null;
  }
    
  /**
   * True   : render the Viewport with a horizontal ruler along the top.
   * False  : do not display the horizontal ruler
   */
  public void setHorizontalRulerVisible(boolean paint)
  {
    // The listeners are changed only on a real state change, so repeated calls never attach the
    // same tracker twice.
    if (paint != isHorizontalRulerVisible())
    {
      if (paint)
      {
        setColumnHeaderView(_hRuler);
        // The trackers are attached only while markers are shown, as setMarkerVisible does.
        if (_markerVisible)
        {
          _hRuler.addMouseMotionListener(_hTracker);
          getHorizontalScrollBar().addMouseMotionListener(_hScrollTrack);
        }
      }
      else
      {
        // Detach the trackers before removing the header so no marker updates go to a ruler that
        // is not shown.
        _hRuler.removeMouseMotionListener(_hTracker);
        getHorizontalScrollBar().removeMouseMotionListener(_hScrollTrack);
        setColumnHeaderView(null);
      }
      invalidate();
    }
  }

  /**
   * True:  add listeners to components and display hairline markers 
   * over rulers when/if mouse events happen over the Viewport.
   * False: never show any markers.
   */
  public void setMarkerVisible(boolean b)
  {
    // The guard keeps add and remove calls paired, because attaching the same listener twice would
    // double the marker updates.
    if (b != _markerVisible)
    {
      if (!b)
      {
        // Set the marker to -1 before the listeners go, so no marker stays drawn at the last mouse
        // position.
        _vRuler.setMarkerPosition(-1);
        _hRuler.setMarkerPosition(-1);
        
        _hRuler.removeMouseMotionListener(_hTracker);
        _vRuler.removeMouseMotionListener(_vTracker);
        getViewport().getView().removeMouseMotionListener(_tracker);
        getHorizontalScrollBar().removeMouseMotionListener(_hScrollTrack);
        getVerticalScrollBar().removeMouseMotionListener(_vScrollTrack);
      }
      else
      {
        // A hidden ruler's trackers are left for setHorizontalRulerVisible(true) or
        // setVerticalRulerVisible(true) to add, so none is added twice.
        getViewport().getView().addMouseMotionListener(_tracker);
        if (isHorizontalRulerVisible())
        {
          _hRuler.addMouseMotionListener(_hTracker);
          getHorizontalScrollBar().addMouseMotionListener(_hScrollTrack);
        }
        if (isVerticalRulerVisible())
        {
          _vRuler.addMouseMotionListener(_vTracker);
          getVerticalScrollBar().addMouseMotionListener(_vScrollTrack);
        }
      }
      _markerVisible = b;
    }
  }
    
  /**
   * True   : render the Viewport with a vertical ruler along the left side.
   * False  : do not display the left vertical ruler
   */
  public void setVerticalRulerVisible(boolean paint)
  {
    if (paint != isVerticalRulerVisible())
    {
      if (paint)
      {
        setRowHeaderView(_vRuler);
        if (_markerVisible)
        {
          _vRuler.addMouseMotionListener(_vTracker);
          getVerticalScrollBar().addMouseMotionListener(_vScrollTrack);
        }
      }
      else
      {
        _vRuler.removeMouseMotionListener(_vTracker);
        getVerticalScrollBar().removeMouseMotionListener(_vScrollTrack);
        setRowHeaderView(null);
      }
      invalidate();
    }
  }

  /**
   * Tracks the motion of the mouse if the mouse is over the component
   * in the Viewport.
   */
  private static class Tracker extends MouseMotionAdapter
  {
    private final RulerScrollPane scrollPane;
    
    Tracker(RulerScrollPane scrollPane)
    {
      super();
      this.scrollPane = scrollPane;
    }
    
    /**
     * Dragging moves the marker the same way as plain movement.
     */
    public void mouseDragged(MouseEvent e)
    {
      mouseMoved(e);
    }
    
    public void mouseMoved(MouseEvent e)
    {
      // Freeze repaints while the markers move, then paint the rulers once.
        scrollPane._hRuler.freezeRepaints();
        scrollPane._vRuler.freezeRepaints();
        // View coordinates are shifted by the rulers' canvas origins, which follow the view's.
        scrollPane._hRuler.setMarkerPosition(e.getX() - (((ScrollableComponent)(scrollPane._hRuler)).getCanvasOrigin()).x);
        scrollPane._vRuler.setMarkerPosition(e.getY() - (((ScrollableComponent)(scrollPane._vRuler)).getCanvasOrigin()).y);
        scrollPane._hRuler.paintImmediateInterior();
        scrollPane._vRuler.paintImmediateInterior();
        scrollPane._hRuler.unfreezeRepaints();
        scrollPane._vRuler.unfreezeRepaints();
    }
  }

  /**
   * Tracks the motion of the mouse if the mouse is over
   * the horizontal scroll bar.
   */
  private static class HScrollbarTracker extends MouseMotionAdapter
  {    
    private final RulerScrollPane scrollPane;
    
    HScrollbarTracker(RulerScrollPane scrollPane)
    {
      super();
      this.scrollPane = scrollPane;
    }
        
    public void mouseMoved(MouseEvent e)
    {
      // Freeze repaints while the marker moves, then paint the ruler once.
        scrollPane._hRuler.freezeRepaints();
        // Shifts the scroll-bar x by the ruler's canvas origin x. For example, with x 150 and
        // origin x -40 the marker goes to 190.
        scrollPane._hRuler.setMarkerPosition(e.getX() - (((ScrollableComponent)(scrollPane._hRuler)).getCanvasOrigin()).x);
        scrollPane._hRuler.paintImmediateInterior();
        scrollPane._hRuler.unfreezeRepaints();
    }
  }
    
  /**
   * Tracks the motion of the mouse if the mouse is over
   * the vertical scroll bar.
   */
  private static class VScrollbarTracker extends MouseMotionAdapter
  {
    private final RulerScrollPane scrollPane;
    
    VScrollbarTracker(RulerScrollPane scrollPane)
    {
      super();
      this.scrollPane = scrollPane;
    }
    
    public void mouseMoved(MouseEvent e)
    {
      // Freeze repaints while the marker moves, then paint the ruler once.
        scrollPane._vRuler.freezeRepaints();
        // Same shift as the horizontal case, using y and the canvas origin y.
        scrollPane._vRuler.setMarkerPosition(e.getY() - (((ScrollableComponent)(scrollPane._vRuler)).getCanvasOrigin()).y);
        scrollPane._vRuler.paintImmediateInterior();
        scrollPane._vRuler.unfreezeRepaints();
    }
  }
    
  /**
   * Tracks the motion of the mouse if the mouse is over
   * the vertical ruler.
   */
  private static class VTracker extends MouseMotionAdapter
  {
    private final RulerScrollPane scrollPane;
    
    VTracker(RulerScrollPane scrollPane)
    {
      super();
      this.scrollPane = scrollPane;
    }
    
    public void mouseDragged(MouseEvent e)
    {
      mouseMoved(e);
    }
    
    public void mouseMoved(MouseEvent e)
    {
      // Freeze repaints while the marker moves, then paint the ruler once.
        scrollPane._vRuler.freezeRepaints();
        scrollPane._vRuler.setMarkerPosition(e.getY() - (((ScrollableComponent)(scrollPane._vRuler)).getCanvasOrigin()).y);
        scrollPane._vRuler.paintImmediateInterior();
        scrollPane._vRuler.unfreezeRepaints();
    }
  }

  /**
   * Tracks the motion of the mouse if the mouse is over
   * the horizontal ruler.
   */
  private static class HTracker extends MouseMotionAdapter
  {
    private final RulerScrollPane scrollPane;
    
    HTracker(RulerScrollPane scrollPane)
    {
      super();
      this.scrollPane = scrollPane;
    }
    
    public void mouseDragged(MouseEvent e)
    {
      mouseMoved(e);
    }
    
    public void mouseMoved(MouseEvent e)
    {
      // Freeze repaints while the marker moves, then paint the ruler once.
      scrollPane._hRuler.freezeRepaints();
      scrollPane._hRuler.setMarkerPosition(e.getX() - (((ScrollableComponent)(scrollPane._hRuler)).getCanvasOrigin()).x);
      scrollPane._hRuler.paintImmediateInterior();
      scrollPane._hRuler.unfreezeRepaints();
    }
  }
}
