// Stand-in for the outside package oracle.bali.ewt.scrolling, written from this project's calls.
package oracle.bali.ewt.scrolling;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component that scrolls its own content. It stays in place and draws its canvas shifted by the
 * canvas origin: outer pixel = canvas pixel + origin, so the origin's x and y are 0 or less when
 * scrolled.
 */
public interface ScrollableComponent
{
  /**
   * Name of the java.beans property change a ScrollableComponent fires whenever its canvas
   * origin or canvas size changes; EWTScrollPane listens for it.
   */
  public static final String CANVAS_BOUNDS_PROPERTY = "canvasBounds";

  public Point getCanvasOrigin();

  public void setCanvasOrigin(int x, int y);

  /**
   * x and y are the canvas origin; width and height the size of the scrollable canvas in pixels.
   */
  public Rectangle getCanvasBounds();

  public Dimension getInnerSize();

  /**
   * The visible interior, inside the border, in the component's own pixels.
   */
  public Rectangle getInnerBounds();

  /**
   * Converts a point of the component's own pixels to canvas pixels (minus the origin).
   */
  public Point convertOuterToCanvas(int x, int y);

  /**
   * Repaints a rectangle given in canvas pixels.
   */
  public void repaintCanvas(int x, int y, int width, int height);

  /**
   * Paints a rectangle given in canvas pixels now.
   */
  public void paintImmediateCanvas(int x, int y, int width, int height);
}
