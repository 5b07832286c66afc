package oracle.bali.jle.item;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComponent;

import oracle.bali.jle.ComponentContainer;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Rectangle2D;

/**
 * A <CODE>ComponentContainer</CODE> that holds Swing components
 * shown on a <CODE>JLECanvas</CODE>.
 */
public
class JComponentContainer
  extends JComponent
  implements ComponentContainer, FocusListener
{
  /**
   * Construct a JComponentContainer for a JLECanvas.
   * @param canvas the JLECanvas that will draw this
   */
  public
  JComponentContainer(JLECanvas canvas)
  {
    // No layout manager is set; children keep the bounds they are given.
    setLayout(null);
    _canvas = canvas;
    _items = new Hashtable();
    // These events are delivered to this component even when no listeners are registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    /**
     * A juggling trick to allow this component to be in a native
     * container without painting over all the lightweight components.
     */
    _childHolder = new ChildHolder(this);
    // Goes through addImpl, which lets only the holder be added directly.
    add(_childHolder);
  }

  private
  void _turnOffDoubleBuffering(Component c)
  {
    if (c instanceof JComponent)
    {
      JComponent jc = (JComponent) c;
      jc.setDoubleBuffered(false);
      _unBufferChildren(jc);
    }
    else
    if (c instanceof Container)
    {
      _unBufferChildren((Container) c);
    }
  }

  private
  void _unBufferChildren(Container c)
  {
    int kids = c.getComponentCount();

    if (kids > 0)
    {
      Component[] kidList = c.getComponents();

      for (int j = 0; j < kidList.length; j++)
        _turnOffDoubleBuffering(kidList[j]);
    }
  }

  /**
   * Every other component goes into the holder with its subtree unbuffered. The constraints must
   * be a LayoutItem (or null), which maps the component back to its item.
   */
  protected
  void addImpl(Component comp, Object constraints, int index)
  {
    if (comp == _childHolder)
    {
      super.addImpl(comp, constraints, index);
      return;
    }

    // A component held here already stays, so adding it again keeps its focus.
    if (comp.getParent() == _childHolder)
      return;

    _turnOffDoubleBuffering(comp);
    _childHolder.add(comp);
    // A component added with no item is held but maps to none.
    if (constraints != null)
      _items.put(comp, (LayoutItem) constraints);
    comp.addFocusListener(this);
  }

  public
  void focusGained(FocusEvent event)
  {
    if (_canvas != null)
    {
      LayoutItem item = (LayoutItem) _items.get(event.getSource());

      // Focus on a component with no mapped item is ignored.
      if (item == null)
        return;

      // canvas handles all the details of selections
      _canvas.setActualFocusedItem(item);
    }
  }

  public
  void focusLost(FocusEvent event)
  {
  }

  public
  Container getContainer()
  {
    return this;
  }

  /**
   * The size is the size of the canvas.
   */
  public
  Dimension getSize()
  {
    // Reports 0 by 0 when there is no canvas.
    return ((_canvas == null) ? new Dimension(0, 0)
            : _canvas.getSize());
  }

  public
  boolean isFocusTraversable()
  {
    return true;
  }

  /**
   * Always reports showing, so Swing treats the children as visible however this component is
   * parented.
   */
  public
  boolean isShowing()
  {
    return true;
  }

  /**
   * Swing paints a child's own change through this component, so it reaches the canvas.
   */
  public
  boolean isPaintingOrigin()
  {
    return true;
  }

  /**
   * Painting is left to ChildHolder.
   */
  public
  void paint(Graphics g)
  {
  }

  /**
   * A child's change is not painted here, at its unscrolled and unzoomed place: the canvas
   * repaints the item instead.
   */
  public
  void paintImmediately(int x, int y, int width, int height)
  {
    repaint(0, x, y, width, height);
  }

  public
  void remove(int index)
  {
    // The index counts the held components, which all sit in the holder.
    Component comp = _childHolder.getComponent(index);
    comp.removeFocusListener(this);
    _items.remove(comp);
    _childHolder.remove(index);
  }

  public
  void removeAll()
  {
    Component[] kids = _childHolder.getComponents();

    for (int i = 0; i < kids.length; i++)
    {
      kids[i].removeFocusListener(this);
      _items.remove(kids[i]);
    }

    // The holder stays, so components added later are shown.
    _childHolder.removeAll();
  }

  /**
   * Forwards the repaint to the canvas, scaled by its zoom.
   */
  public
  void repaint(long time,
               int x,
               int y,
               int width,
               int height)
  {
    if (_canvas != null)
    {
      // The rectangle is scaled by zoom and truncated. At zoom 2, (10,10,30,20) becomes
      // (20,20,60,40).
      if (_canvas.isZoomed())
      {
        Dimension2D zoom = _canvas.getZoom();
        double sx = zoom.getWidth();
        double sy = zoom.getHeight();

        _canvas.repaintCanvas((int) (x * sx),
            (int) (y * sy),
            (int) (width * sx),
            (int) (height * sy));
      }
      else
        _canvas.repaintCanvas(x, y, width, height);
    }
  }

  public
  void reshape(int x, int y, int width, int height)
  {
    super.reshape(x, y, width, height);
    // The holder is given the same bounds.
    _childHolder.reshape(x, y, width, height);
  }

  private
  JLECanvas _canvas;

  private
  Hashtable _items;

  private
  JComponent _childHolder;

  /**
   * A juggling trick to allow this component to be in a native
   * container without painting over all the lightweight components.
   */
  private
  static
  class ChildHolder
    extends JComponent
  {
    private
    final
    JComponentContainer owner;

    ChildHolder(JComponentContainer c)
    {
      owner = c;
    }

    /**
     * Tells Swing that children may overlap, so all of them are painted.
     */
    public
    boolean isOptimizedDrawingEnabled()
    {
      return false;
    }

    public
    void paint(Graphics g)
    {
      Point t = owner._canvas.getCanvasOrigin();
      Rectangle2D extentBounds = owner._canvas.getJLEExtentBounds();
      Rectangle deviceBounds = owner._canvas.contentToDevice
                               (extentBounds.getX(), extentBounds.getY(),
                                extentBounds.getWidth(),
                                extentBounds.getHeight());
      // The clip is cut to the canvas extent in device space, then shifted by the canvas origin
      // together with the graphics.
      Rectangle clipRect = g.getClipBounds();
      clipRect = clipRect.intersection(deviceBounds);
      clipRect.translate(t.x, t.y);
      g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
      g.translate(t.x, t.y);
      paintChildren(g);
    }
  }
}
