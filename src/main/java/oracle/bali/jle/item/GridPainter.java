package oracle.bali.jle.item;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import oracle.bali.ewt.LookAndFeel;
import oracle.bali.ewt.painter.AbstractPainter;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.geom.Dimension2D;

/**
 * A painter that renders a grid on the canvas.
 * @see JLECanvas
 */
public
class GridPainter
  extends AbstractPainter
{

  /**
   * Creates a grid in engine units with the given spacing between lines.
   * @param xspace x distance
   * @param yspace y distance
   */
  public
  GridPainter(double xspace,
              double yspace)
  {
    // A non-positive spacing, under a positive zoom, would give a non-positive pixel step, and the
    // loops in paint would never move past the clip.
    if (xspace <= 0 || yspace <= 0)
      throw new IllegalArgumentException();
    _xInterval = xspace;
    _yInterval = yspace;
  }

  public
  Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension(1, 1);
  }

  /**
   * Only single-pixel dots are drawn, so whatever is underneath stays visible.
   */
  public
  boolean isTransparent(PaintContext context)
  {
    return true;
  }

  public
  void paint(PaintContext context,
             Graphics g,
             int x,
             int y,
             int width,
             int height)
  {
    Color oldColor = g.getColor();
    Dimension2D scale = (Dimension2D) context.getPaintData
                        (JLECanvas.ZOOM_PROPERTY_KEY);
    Dimension2D unit = (Dimension2D) context.getPaintData
                       (JLECanvas.UNIT_PROPERTY_KEY);

    // given an engine unit interval, calculate the pixels to the grid
    double xDev = _xInterval * scale.getWidth() / unit.getWidth();
    // For example, an interval of 10 engine units at zoom 2 with 1 unit per pixel gives a 20 pixel
    // step.
    double yDev = _yInterval * scale.getHeight() / unit.getHeight();

    g.setColor
    (
      context.getPaintUIDefaults().getColor
      (
        LookAndFeel.DARK_INTENSITY
      )
    );

    Rectangle clip = g.getClipBounds();
    int yTop = clip.y;
    int yBot = clip.y + clip.height - 1;
    int xLeft = clip.x;
    // Go to the right until you're completely beyond the bottom and right
    // of the clip rect.
    int xRight = clip.x + clip.width - 1;

    // Start drawing the grid at upper left corner of clip and draw down-right
    // as far as necessary.
    for (int xIndex = (int) Math.floor(xLeft/xDev), xPixel =
      (int) Math.round(xIndex * xDev); xPixel <= xRight; xIndex++, xPixel = (int)
      Math.round(xIndex * xDev))
    {
      for (int yIndex = (int) Math.floor(yTop/yDev), yPixel =
        (int) Math.round(yIndex * yDev); yPixel <= yBot; yIndex++, yPixel = (int)
        Math.round(yIndex * yDev))
      {
        // A zero-length line draws a single dot at the grid point.
        g.drawLine(xPixel, yPixel, xPixel, yPixel);
      }
    }

    // The caller's colour is restored because the Graphics object is shared.
    g.setColor(oldColor);
  }

  /**
   * The portion of the x-axis between grid lines.
   */
  private
  double _xInterval;

  /**
   * The portion of the y-axis between grid lines.
   */
  private
  double _yInterval;


}
