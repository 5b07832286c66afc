package oracle.bali.jle.geom;

/**
 * A size of the layout engine.
 */
public abstract class Dimension2D extends java.awt.geom.Dimension2D
{
  /**
   * A size held in double precision.
   */
  public static class Double extends Dimension2D
  {
    public Double(double width, double height)
    {
      _width = width;
      _height = height;
    }

    public double getWidth()
    {
      return _width;
    }

    public double getHeight()
    {
      return _height;
    }

    public void setSize(double width, double height)
    {
      _width = width;
      _height = height;
    }

    private double _width;
    private double _height;
  }
}
