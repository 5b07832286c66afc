package oracle.bali.jle.item;

import java.awt.Graphics;
import java.util.Vector;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.tool.BoundsTool;
import oracle.bali.jle.tool.LinkTool;
import oracle.bali.jle.util.ItemUtils;

/**
  *
  * An abstract class that represents a link -- an item that connects
  * two or more items (or points).
  * <p>
  * Your links <em>must</em> derive from this class if
  * you want proper interaction with the abstract tools.
  */
public abstract class LinkItem extends BaseItem
                               implements LinkPortListener
{

  public LinkItem()
  {
    // Links follow their ports, so the bounds tools must never move or resize them directly; grid
    // snapping is overridden for the same reason.
    BoundsTool.setMovable(this, false);
    BoundsTool.setResizable(this, false);
    GridSnap.setGridSnapOverride(this, true);
  }

  /**
   * Cloning always fails, since a copy would share port listener registrations with this link.
   */
  public Object clone() throws CloneNotSupportedException
  {
    throw new CloneNotSupportedException();
  }



  /**
   * Returns the LayoutItems (shapes, nodes, other links) that listen
   * to the ports of the provided LayoutItem.  Each attached item
   * appears only once, even if it is attached to several ports.
   *
   * <p>This method returns an empty array if no items are attached
   * to this item.
   */
  public static LayoutItem[] getAttachedItems( LayoutItem item )
  {
      LinkPort[] ports = LinkTool.getLinkPorts(item);

      // An item without ports yields a fresh empty array and leaves the shared collector
      // untouched.
      if (ports.length < 1) return new LayoutItem[0];

      // The collector is one static Vector shared by all calls and created lazily, so this method
      // is not reentrant and not safe across threads.
      if ( _sLinkCollector == null )
      {
         _sLinkCollector = new Vector();
      }

      for ( int i=0; i < ports.length; i++ )
      {
          LinkPortListener[] listeners = ports[i].getLinkPortListeners();
          for ( int li=0; li < listeners.length; li++ )
          {
              LinkPortListener listener = listeners[li];
              // Only listeners that are LayoutItems count, and contains() keeps an item listening
              // on several ports from appearing twice.
              if (
                  (listener instanceof LayoutItem) && 
                  !_sLinkCollector.contains( listener )
                 )
              {
                  _sLinkCollector.addElement( listener );
              }
          }
      }

      LayoutItem[] items = new LayoutItem[_sLinkCollector.size()];

      _sLinkCollector.copyInto( items );

      // Clearing after the copy leaves the shared collector empty for the next call, so no items
      // leak from one call into another.
      _sLinkCollector.removeAllElements();

      return items;
  }
  
  
  /**
    * Accessor to a LinkPainter to help paint and compute
    * bounds and intersections.
    */
  public LinkPainter getLinkPainter()
  {
    // With no painter set, the shared default painter is fetched on first use and kept.
    if (_painter == null)
      _painter = DefaultLinkPainter.getLinkPainter();

    return _painter;
  }



  /**
   * The number of ports this item contains.
   * The {@link #getPorts} method must return an array of the same size.
   */
  public abstract int getPortCount();
  


  /**
    * Use this method to translate in item-space port
    * coordinates (ex: {@link oracle.bali.jle.item.LinkPort#getLocation})
    * to device coordinates.
    * @return a new Point, not a cached Point
    */
  public static java.awt.Point getPortInDevice( LinkPort port )
  {
    return ItemUtils.itemToDevice(port.getItem(), port.getLocation());
  }
  


  /**
    * Use this method to translate in item-space port
    * coordinates (ex: {@link oracle.bali.jle.item.LinkPort#getLocation})
    * to device coordinates.
    * @return a new Point2D, not a cached Point2D
    */
  public static Point2D getPortInDeviceDouble( LinkPort port )
  {
    return ItemUtils.itemToDevice(
                                  port.getItem(), 
                                  port.getX(), 
                                  port.getY()
                                 );
  }
  


  /**
   * Returns the list of <code>LinkPort</code>s assigned to this item.
   * The number of ports returned is undefined -- but the prior
   * call to {@link #getPortCount getPortCount} should make it
   * obvious how many you are going to get in return.
   */
  public abstract LinkPort[] getPorts();
  


  /**
    *
    * Returns <code>true</code> if the point in item-space coordinates is
    * over the link's <code>LinkPainter</code>.
    */
  public boolean hitTest( double x, double y )
  {
    return getLinkPainter().hitTest(this, x, y);
  }



  /** 
   * Paints using the LinkPainter.
   */
  public void paintItemImpl( Graphics graphics, AffineTransform normTransform )
  {
    getLinkPainter().paintLink(this, graphics, normTransform);
  }



  /**
    * This implementation calls into <code>paintLink</code>
    * and ignores the scale factors.
    */
  public void paintItemZoomed( 
                             Graphics graphics, 
                             AffineTransform normTransform, 
                             double scaleX, 
                             double scaleY 
                            )
  {
    // Scale factors are ignored; the painter draws from the transform alone.
    getLinkPainter().paintLink(this, graphics, normTransform);
  }



  /**
   * This implementation removes the dead port, and calls
   * <code>updatePorts</code> which should leave this link
   * attached to another port.
   */
  public void portDead( LinkPortEvent event )
  {
    LinkPort port = event.getLinkPort();

    // The listener is removed before updatePorts runs, so the dead port can no longer notify this
    // link while it is being reattached.
    port.removeLinkPortListener(this);

    updatePorts(port);
  }



  /**
   * This implementation merely sends the port to 
   * <code>updatePorts</code> -- which will attempt
   * to find the closest ports to attach to.
   */
  public void portMoved( LinkPortEvent event )
  {
    updatePorts(event.getLinkPort());
  }



  /**
   * Removes all link port listener references to this item
   * if <code>parent</code> is <code>null</code>, otherwise
   * updates the bounds.
   */
  public void setItemParent( LayoutItem parent )
  {
    super.setItemParent(parent);

    // Checks the parent actually stored by the superclass, not the argument; a null parent
    // detaches this link from every port so ports stop holding it.
    if (getItemParent() == null)
    {
      LinkPort[] ports = getPorts();

      for (int i = 0; i < ports.length; i++)
      {
        ports[i].removeLinkPortListener(this);
      }
    }
    else
    {
      updateBounds();
    }
  }



  /**
   * Sets the LinkPainter for this link.
   * <p>If the provided <code>linkPainter</code> is non-null and
   * different from the existing painter, the bounds are updated
   * and the item is repainted.
   * @see oracle.bali.jle.item.LinkPainter
   * @see oracle.bali.jle.item.DefaultLinkPainter
   */
  public void setLinkPainter( LinkPainter linkPainter )
  {
    // A null painter is ignored, and setting the current painter again skips the bounds update and
    // repaint.
    if (linkPainter != null)
    {
      if (linkPainter != _painter)
      {
        _painter = linkPainter;

        updateBounds();

        repaintItem();
      }
    }
  }



  /**
   * Sets the ports of this link.
   * @param ports the LinkPort-s to manage.  The order of the LinkPort-s
   *              are important: index 0 in the array represents
   *              LinkPort 0, index 1 represents LinkPort 1, etc.
   */
  public abstract void setPorts( LinkPort[] ports );



  /**
   * Updates this item's image bounds.
   */
  protected void updateBounds()
  {
    Rectangle2D bounds = getLinkPainter().getLinkBounds(this);
    // A painter that returns null bounds leaves the item bounds as they were.
    if (bounds == null)
      return;

    setItemBounds(
                bounds.getX(),
                bounds.getY(),
                bounds.getWidth(),
                bounds.getHeight()
               );
  }

  /**
   * This method is used by the {@link #portMoved portMoved} 
   * and {@link #portDead portDead} methods, to safely 
   * manage port additions and/or removals.  
   */ 
  protected abstract LinkPort[] updatePorts( LinkPort port );

  private LinkPort[] _ports;
  private String _label;
  private Vector _lockedPorts;
  private LinkPainter _painter;
  private static Vector _sLinkCollector;
}
