// Stand-in for the outside package oracle.bali.ewt.scrolling, written from this project's calls.
package oracle.bali.ewt.scrolling;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/**
 * A scroll pane around a ScrollableComponent. The component is the viewport's view and always
 * has the viewport's size; the scroll bars move its canvas origin instead of moving it. The
 * viewports report a ScrollableComponent view's canvas size as the view size and its negated
 * canvas origin as the view position, so JScrollPane's own syncing drives the canvas: a scroll
 * bar sets the origin, the bars follow the component's CANVAS_BOUNDS_PROPERTY changes, and
 * ScrollableComponent header views get the view's origin along their axis. The bars clamp the
 * origin to the canvas: -(canvas size - visible size) up to 0.
 */
public class EWTScrollPane extends JScrollPane
{
  /**
   * The scroll bars are always shown; the unit increments are as given and a block is the
   * visible size.
   */
  public EWTScrollPane(ScrollableComponent comp, int horizUnit, int vertUnit)
  {
    super((Component)comp, VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_ALWAYS);
    getHorizontalScrollBar().setUnitIncrement(horizUnit);
    getVerticalScrollBar().setUnitIncrement(vertUnit);
  }

  public void setRowHeaderView(Component view)
  {
    super.setRowHeaderView(view);
    // A header set now starts at the view's vertical origin.
    getRowHeader().setViewPosition(new Point(0, getViewport().getViewPosition().y));
  }

  public void setColumnHeaderView(Component view)
  {
    super.setColumnHeaderView(view);
    getColumnHeader().setViewPosition(new Point(getViewport().getViewPosition().x, 0));
  }

  protected JViewport createViewport()
  {
    return new CanvasViewport();
  }

  /**
   * A viewport that keeps a ScrollableComponent view still and scrolls its canvas origin. Other
   * views scroll as in any JViewport.
   */
  private static class CanvasViewport extends JViewport implements PropertyChangeListener
  {
    public void setView(Component view)
    {
      Component old = getView();
      if (old instanceof ScrollableComponent)
        old.removePropertyChangeListener(ScrollableComponent.CANVAS_BOUNDS_PROPERTY, this);
      super.setView(view);
      if (view instanceof ScrollableComponent)
        view.addPropertyChangeListener(ScrollableComponent.CANVAS_BOUNDS_PROPERTY, this);
    }

    /**
     * The canvas moved or changed size: the scroll pane resyncs bars and headers.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
      fireStateChanged();
    }

    public Dimension getViewSize()
    {
      Component view = getView();
      if (view instanceof ScrollableComponent)
        return ((ScrollableComponent)view).getCanvasBounds().getSize();
      return super.getViewSize();
    }

    public Point getViewPosition()
    {
      Component view = getView();
      if (view instanceof ScrollableComponent)
      {
        Point origin = ((ScrollableComponent)view).getCanvasOrigin();
        return new Point(-origin.x, -origin.y);
      }
      return super.getViewPosition();
    }

    public void setViewPosition(Point p)
    {
      Component view = getView();
      if (view instanceof ScrollableComponent)
      {
        ScrollableComponent comp = (ScrollableComponent)view;
        Point origin = comp.getCanvasOrigin();
        // Only a real change, so the component's change event cannot loop back here.
        if (origin.x != -p.x || origin.y != -p.y)
          comp.setCanvasOrigin(-p.x, -p.y);
      }
      else
        super.setViewPosition(p);
    }

    protected LayoutManager createLayoutManager()
    {
      return new CanvasLayout();
    }
  }

  /**
   * Gives a ScrollableComponent view the viewport's bounds at (0, 0).
   */
  private static class CanvasLayout extends ViewportLayout
  {
    public void layoutContainer(Container parent)
    {
      Component view = ((JViewport)parent).getView();
      if (view instanceof ScrollableComponent)
        view.setBounds(0, 0, parent.getWidth(), parent.getHeight());
      else
        super.layoutContainer(parent);
    }
  }
}
