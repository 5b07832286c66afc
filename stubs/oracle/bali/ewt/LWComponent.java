// Stand-in for the outside package oracle.bali.ewt, written from this project's calls.
package oracle.bali.ewt;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A JComponent whose repaints can be held back while several changes are made, and which knows
 * its interior: the area inside its border.
 */
public class LWComponent extends JComponent
{
  /**
   * Holds back repaints until the matching unfreezeRepaints. Calls nest.
   */
  public void freezeRepaints()
  {
    _freezeCount++;
  }

  /**
   * Ends one freezeRepaints. At the last one, the repaints asked for meanwhile are done as one
   * repaint of the area that covers them all.
   */
  public void unfreezeRepaints()
  {
    if (--_freezeCount == 0 && _frozenArea != null)
    {
      Rectangle r = _frozenArea;
      _frozenArea = null;
      super.repaint(0, r.x, r.y, r.width, r.height);
    }
  }

  public void repaint(long tm, int x, int y, int width, int height)
  {
    if (_freezeCount > 0)
    {
      if (width > 0 && height > 0)
      {
        Rectangle r = new Rectangle(x, y, width, height);
        _frozenArea = (_frozenArea == null) ? r : _frozenArea.union(r);
      }
    }
    else
      super.repaint(tm, x, y, width, height);
  }

  /**
   * Paints the interior now, frozen or not.
   */
  public void paintImmediateInterior()
  {
    paintImmediately(getInnerBounds());
  }

  public void repaintInterior()
  {
    repaint(getInnerBounds());
  }

  /**
   * Repaints a rectangle given relative to the interior's top-left corner, cut to the interior.
   */
  public void repaintInterior(int x, int y, int width, int height)
  {
    Rectangle inner = getInnerBounds();
    Rectangle r = inner.intersection(new Rectangle(x + inner.x, y + inner.y, width, height));
    if (!r.isEmpty())
      repaint(r);
  }

  /**
   * The interior in the component's own pixels.
   */
  public Rectangle getInnerBounds()
  {
    Insets i = getInsets();
    return new Rectangle(i.left, i.top, getWidth() - i.left - i.right,
                         getHeight() - i.top - i.bottom);
  }

  public Dimension getInnerSize()
  {
    return getInnerBounds().getSize();
  }

  private int _freezeCount;

  // The union of the repaints asked for while frozen, or null.
  private Rectangle _frozenArea;
}
