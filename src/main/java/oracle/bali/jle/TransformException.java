package oracle.bali.jle;

import oracle.bali.jle.geom.AffineTransform;

/**
 * Exception used to indicate that a transform change has been rejected.
 * <p>
 * Context information may be associated with the exception: the transform that is
 * rejected.
 */
public class TransformException extends Exception
{
  /**
   * The rejected transform, possibly null; getRejectedTransform returns it as given.
   */
  private AffineTransform _rejected;
  
  /**
   * Creates and initializes a TransformException with the context
   * information provided as arguments.
   * 
   * @param rejected    The rejected transform
   */
  public TransformException(AffineTransform rejected)
  {
    // No message is given in this case, so getMessage returns null.
    this(rejected, null);
  }
    
  /**
   * Creates and initializes a TransformException with the context
   * information provided as arguments.
   * 
   * @param rejected    The rejected transform
   * @param s           A message describing the rejected transform
   */
  public TransformException(AffineTransform rejected, String s)
  {
    super(s);
    this._rejected = rejected;
  }

  public AffineTransform getRejectedTransform()
  {
    return _rejected;
  }
}
