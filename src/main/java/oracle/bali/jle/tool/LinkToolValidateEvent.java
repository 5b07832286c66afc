/*
 * LINK_CREATING event that listeners can cancel; LinkTool reads isCancelled after all listeners
 * have run to decide whether to create the link.
 */
package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.Cancelable;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.item.LinkItem;

class LinkToolValidateEvent extends LinkToolEvent
  implements Cancelable
{
  private boolean _cancel = false;

  public LinkToolValidateEvent(Object source, int id, LinkItem link, LayoutItem srcItem, Point2D srcPt, LayoutItem destItem, Point2D destPt)
  {
    super(source, id, link, srcItem, srcPt, destItem, destPt);
  }

  /**
   * Cancellation is one-way, since no method resets the flag.
   */
  public void cancel()
  {
    this._cancel = true;
  }

  public boolean isCancelled()
  {
    return this._cancel;
  }

  public String toString()
  {
    return super.toString() + (this._cancel ? " cancelled" : "");
  }
}
