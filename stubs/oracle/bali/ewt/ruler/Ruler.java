// Stand-in for the outside package oracle.bali.ewt.ruler, written from this project's calls.
package oracle.bali.ewt.ruler;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.UIManager;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.scrolling.ScrollableComponent;

/**
 * A ruler of canvas pixels: a short tick every 10, a longer one every 50 and a numbered one every
 * 100, shifted by its canvas origin like the view it heads, and a hairline marker.
 */
public class Ruler extends LWComponent implements ScrollableComponent
{
  /**
   * @param orientation  Adjustable.HORIZONTAL or Adjustable.VERTICAL
   */
  public Ruler(int orientation)
  {
    _horizontal = (orientation == Adjustable.HORIZONTAL);
    setOpaque(true);
    setBackground(UIManager.getColor("Panel.background"));
    setForeground(Color.black);
    setFont(new Font(Font.DIALOG, Font.PLAIN, 9));
  }

  /**
   * Moves the marker hairline to a canvas pixel; -1 hides it.
   */
  public void setMarkerPosition(int pos)
  {
    if (pos == _marker)
      return;
    _repaintMarker();
    _marker = pos;
    _repaintMarker();
  }

  /**
   * The thickness is fixed; the length is whatever the scroll pane gives.
   */
  public Dimension getPreferredSize()
  {
    return _horizontal ? new Dimension(0, _THICKNESS) : new Dimension(_THICKNESS, 0);
  }

  public Point getCanvasOrigin()
  {
    return new Point(_origin);
  }

  public void setCanvasOrigin(int x, int y)
  {
    Rectangle old = getCanvasBounds();
    _origin = new Point(x, y);
    repaint();
    firePropertyChange(CANVAS_BOUNDS_PROPERTY, old, getCanvasBounds());
  }

  /**
   * The canvas runs from the origin to the ruler's far end.
   */
  public Rectangle getCanvasBounds()
  {
    return new Rectangle(_origin.x, _origin.y, getWidth() - _origin.x,
                         getHeight() - _origin.y);
  }

  public Point convertOuterToCanvas(int x, int y)
  {
    return new Point(x - _origin.x, y - _origin.y);
  }

  public void repaintCanvas(int x, int y, int width, int height)
  {
    repaint(x + _origin.x, y + _origin.y, width, height);
  }

  public void paintImmediateCanvas(int x, int y, int width, int height)
  {
    paintImmediately(x + _origin.x, y + _origin.y, width, height);
  }

  protected void paintComponent(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    g.setColor(getBackground());
    g.fillRect(clip.x, clip.y, clip.width, clip.height);

    g.setColor(getForeground());
    g.setFont(getFont());
    int ascent = g.getFontMetrics().getAscent();
    int origin = _horizontal ? _origin.x : _origin.y;
    int thick = _horizontal ? getHeight() : getWidth();
    int start = _horizontal ? clip.x : clip.y;
    int end = start + (_horizontal ? clip.width : clip.height);

    // Start at the hundred before the clip, so a number that begins left of it is drawn too.
    for (int p = Math.floorDiv(start - origin, 100) * 100; p + origin < end; p += 10)
    {
      int len = (p % 100 == 0) ? thick : (p % 50 == 0) ? thick / 2 : thick / 4;
      int at = p + origin;
      if (_horizontal)
      {
        g.drawLine(at, thick - len, at, thick - 1);
        if (p % 100 == 0)
          g.drawString(Integer.toString(p), at + 2, ascent);
      }
      else
      {
        g.drawLine(thick - len, at, thick - 1, at);
        if (p % 100 == 0)
          g.drawString(Integer.toString(p), 2, at + ascent);
      }
    }

    // The edge toward the view.
    if (_horizontal)
      g.drawLine(clip.x, thick - 1, clip.x + clip.width, thick - 1);
    else
      g.drawLine(thick - 1, clip.y, thick - 1, clip.y + clip.height);

    if (_marker >= 0)
    {
      int at = _marker + origin;
      g.setColor(Color.red);
      if (_horizontal)
        g.drawLine(at, 0, at, thick - 1);
      else
        g.drawLine(0, at, thick - 1, at);
    }
  }

  private void _repaintMarker()
  {
    if (_marker < 0)
      return;
    if (_horizontal)
      repaint(_marker + _origin.x, 0, 1, getHeight());
    else
      repaint(0, _marker + _origin.y, getWidth(), 1);
  }

  private static final int _THICKNESS = 20;

  private final boolean _horizontal;

  private Point _origin = new Point();

  // The marker's canvas pixel, or -1 when hidden.
  private int _marker = -1;
}
