package oracle.bali.jle.geom;

/**
 * A point of the layout engine; the JDK class gives distance and the rest.
 */
public abstract class Point2D extends java.awt.geom.Point2D
{
  /**
   * A point held in double precision.
   */
  public static class Double extends Point2D
  {
    public Double(double x, double y)
    {
      _x = x;
      _y = y;
    }

    public double getX()
    {
      return _x;
    }

    public double getY()
    {
      return _y;
    }

    public void setLocation(double x, double y)
    {
      _x = x;
      _y = y;
    }

    private double _x;
    private double _y;
  }
}
