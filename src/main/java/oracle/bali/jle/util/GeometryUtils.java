package oracle.bali.jle.util;

import java.awt.Point;

import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;

/**
 * Small geometry helpers.
 */
public class GeometryUtils
{
  /**
   * The rectangle spanned by two corners given in any order, with a width and height of zero
   * or more.
   */
  public static Rectangle2D getDrawRect(double x1, double y1, double x2, double y2)
  {
    return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2),
                                  Math.abs(x2 - x1), Math.abs(y2 - y1));
  }

  /**
   * The point rounded to whole pixels.
   */
  public static Point toPoint(Point2D p)
  {
    return new Point((int)Math.round(p.getX()), (int)Math.round(p.getY()));
  }

  /**
   * The distance between (x1, y1) and (x2, y2).
   */
  public static double segmentLength(double x1, double y1, double x2, double y2)
  {
    return Point2D.distance(x1, y1, x2, y2);
  }

  private GeometryUtils()
  {
  }
}
