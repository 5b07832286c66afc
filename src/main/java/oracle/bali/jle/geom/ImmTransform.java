package oracle.bali.jle.geom;

/**
 * A transform shared among several holders (a parent hands its device transform to each child),
 * so no holder may change it: whoever needs a changed one makes a new AffineTransform from it.
 */
public class ImmTransform extends AffineTransform
{
  /**
   * A copy of the given transform.
   */
  public ImmTransform(java.awt.geom.AffineTransform t)
  {
    super(t);
  }
}
