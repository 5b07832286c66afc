package oracle.bali.jle.item;

import java.awt.Graphics;

import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Rectangle2D;

/**
  *
  * This interface is used to make painting links easier, the link's calculation
  * functions easier, and to allow some flexibility when coming up with ways
  * to paint and detect hits in the links.
  * 
  */
public interface LinkPainter
{

  /**
   * Returns this link's bounds.  Your calculation
   * must compute image bounds (thick enough to catch the mouse).
   * The provided link is already pinned to it's two ports.
   * In other words, the bounds should not depend upon the way in
   * which this link's scrollable parent is zoomed.
   * <br>This method should always return a different but
   * non-null rect.
   */
  public Rectangle2D getLinkBounds( LinkItem link );



  /**
    * This method returns <code>true</code> if 
    * the provided point (in doubles) is located
    * over the link.
    */
  public boolean hitTest( LinkItem link, double x, double y );



  /**
   * Paints the provided link to the provided graphics object, using the
   * provided {@link oracle.bali.jle.geom.AffineTransform AffineTransform}.
   */
  public void paintLink( 
                       LinkItem link, 
                       Graphics g, 
                       AffineTransform normTransform 
                      );

}
