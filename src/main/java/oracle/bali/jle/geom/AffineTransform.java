package oracle.bali.jle.geom;

/**
 * A transform of the layout engine; the JDK class does the work.
 */
public class AffineTransform extends java.awt.geom.AffineTransform
{
  /**
   * An identity transform.
   */
  public AffineTransform()
  {
  }

  /**
   * A copy of the given transform.
   */
  public AffineTransform(java.awt.geom.AffineTransform t)
  {
    super(t);
  }
}
