package oracle.bali.jle.item;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Point2D;

/**
  * This interface helps simplify links connection points.
  * <p>
  * In order to provide maximal flexibility for shape links, this 
  * interface omits many linkage details. How should the Link item 
  * know when to move when it's LinkPort listeners move? Should 
  * only one listener, or all listeners move? Should I always 
  * move if I get a move event from the listener?
  * <br>These are questions that should be addressed on a case by 
  * case basis. If you implement a LinkPort, you must write
  * aware link code for each of your LayoutItem 
  */
public interface LinkPort
{
  /**
   * If your item is smart, you may check if this port
   * is in the item's center.
   */
  public boolean isCenter();

  /**
   * If your item is smart, you may check if this port
   * is along the left side of your item.
   */
  public boolean isLeft();

  /**
   * If your item is smart, you may check if this port
   * is along the lower side of your item.
   */
  public boolean isLower();

  /**
   * If your item is smart, you may check if this port
   * is along the right side of your item.
   */
  public boolean isRight();

  /**
   * If your item is smart, you may check if this port
   * is along the upper side of your item.
   */
  public boolean isUpper();

  /**
   * Use this utility method to be kept informed of location
   * changes to a LinkPort.
   * @see #getLinkPortListeners
   */
  public void addLinkPortListener( LinkPortListener listener );

  /**
   * This method should destroy this LinkPort and all references to it.  
   * This method should cause the port's listeners to remove themselves 
   * from this port, and the last port listener should then 
   * remove the port from its parent item.  
   */
  public void die();



  /**
   * Returns the LayoutItem with which this port is associated.
   */
  public LayoutItem getItem();

  /**
   * Returns the listeners registered on this port.
   */
  public LinkPortListener[] getLinkPortListeners();

  /**
   * Returns the location in this <code>LayoutItem</code>'s 
   * ({@link #getItem getItem}) space.
   */
  public Point2D getLocation();

  /**
   * Returns {@link #getLocation getLocation().getX()}
   */
  public double getX();

  /**
   * Returns {@link #getLocation getLocation().getY()}
   */
  public double getY();



  /**
   * Returns <code>true</code> if this port has been 
   * {@link #die die}'d.
   */
  public boolean isDead();


  /**
   * Use this utility method to remove yourself from this
   * LinkPort's event generation list.
   */
  public void removeLinkPortListener( LinkPortListener listener );

}
