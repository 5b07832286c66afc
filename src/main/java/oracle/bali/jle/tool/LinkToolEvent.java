/*
 * Carries one link tool notification: the phase (creating, created or positioning), the link if
 * one exists, and the source and destination items with their item-local points. All fields are
 * set once in the constructor and only read afterwards.
 */
package oracle.bali.jle.tool;

import java.util.EventObject;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.item.LinkItem;

public class LinkToolEvent extends EventObject
{
  /**
   * Phase ids passed to the constructor; LinkTool dispatches each one to the matching
   * LinkToolListener method.
   */
  public static final int LINK_CREATING = 1;

  public static final int LINK_CREATED = 2;

  public static final int LINK_POSITIONING = 3;
  private LinkItem _link;
  private LayoutItem _source;
  private LayoutItem _dest;
  private Point2D _sourcePt;
  private Point2D _destPt;
  private int _id;

  public LinkToolEvent(Object source, int id, LinkItem link, LayoutItem srcItem, Point2D srcPt, LayoutItem destItem, Point2D destPt)
  {
    super(source);
    this._id = id;
    this._link = link;
    this._source = srcItem;
    this._dest = destItem;
    this._sourcePt = srcPt;
    this._destPt = destPt;
  }

  public LayoutItem getDestinationItem()
  {
    return this._dest;
  }

  public Point2D getDestinationPoint()
  {
    return this._destPt;
  }

  public int getId()
  {
    return this._id;
  }

  public LinkItem getLinkItem()
  {
    return this._link;
  }

  public LayoutItem getSourceItem()
  {
    return this._source;
  }

  public Point2D getSourcePoint()
  {
    return this._sourcePt;
  }

  public String toString()
  {
    String t;
    switch (this._id)
    {
    case LINK_CREATING:
      t = "LINK_CREATING";
      break;
    case LINK_CREATED:
      t = "LINK_CREATED";
      break;
    case LINK_POSITIONING:
      t = "LINK_POSITIONING";
      break;
    default:
      // An unknown id prints as null in the text.
      t = null;
    }
    return getClass().getName() + ": " + t + ", link=" + this._link + ", source=" + this._source + ", dest=" + this._dest + ", srcPt=" + this._sourcePt + ", destPt=" + this._destPt;
  }
}
