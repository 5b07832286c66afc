/*
 * A double-precision rectangle whose four fields feed the JDK Rectangle2D getters, so the
 * inherited geometry works on it; createIntersection and createUnion write into a fresh Double
 * through the JDK static helpers.
 */
package oracle.bali.jle.geom;

/**
 * A rectangle of the layout engine; the JDK class gives add, union, contains and the rest, and
 * its static union and intersect accept these rectangles too.
 */
public abstract class Rectangle2D extends java.awt.geom.Rectangle2D
{
  /**
   * A rectangle held in double precision.
   */
  public static class Double extends Rectangle2D
  {
    public Double(double x, double y, double width, double height)
    {
      setRect(x, y, width, height);
    }

    public double getX()
    {
      return _x;
    }

    public double getY()
    {
      return _y;
    }

    public double getWidth()
    {
      return _width;
    }

    public double getHeight()
    {
      return _height;
    }

    public boolean isEmpty()
    {
      // Zero or negative width or height counts as empty; e.g. width 0 and height 5 is empty.
      return (_width <= 0.0) || (_height <= 0.0);
    }

    public void setRect(double x, double y, double width, double height)
    {
      _x = x;
      _y = y;
      _width = width;
      _height = height;
    }

    public int outcode(double x, double y)
    {
      int out = 0;
      // An axis with no extent sets both flags, so every point lies outside; edges count as
      // inside: for x 0 and width 10, x 10 sets no flag.
      if (_width <= 0)
        out |= OUT_LEFT | OUT_RIGHT;
      else if (x < _x)
        out |= OUT_LEFT;
      else if (x > _x + _width)
        out |= OUT_RIGHT;

      if (_height <= 0)
        out |= OUT_TOP | OUT_BOTTOM;
      else if (y < _y)
        out |= OUT_TOP;
      else if (y > _y + _height)
        out |= OUT_BOTTOM;
      return out;
    }

    public java.awt.geom.Rectangle2D createIntersection(java.awt.geom.Rectangle2D r)
    {
      Rectangle2D dest = new Double(0, 0, 0, 0);
      // The zero rectangle is only a destination; intersect overwrites it, leaving a negative
      // width or height, and so isEmpty true, when the two do not overlap.
      intersect(this, r, dest);
      return dest;
    }

    public java.awt.geom.Rectangle2D createUnion(java.awt.geom.Rectangle2D r)
    {
      Rectangle2D dest = new Double(0, 0, 0, 0);
      union(this, r, dest);
      return dest;
    }

    private double _x;
    private double _y;
    private double _width;
    private double _height;
  }
}
