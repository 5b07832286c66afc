/*
 * A bounds-tool event that can be cancelled: cancel sets a flag that isCancelled reports, and
 * toString appends a marker once it is set.
 */
package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.Cancelable;

class BoundsToolValidateEvent  extends BoundsToolEvent
                                    implements Cancelable
{
    public BoundsToolValidateEvent(Object source,int kind,LayoutItem item)
    {
        // The three-argument superclass constructor leaves both deltas as NaN.
        super( source, kind, item );
    }

    public void cancel()
    {
        _cancel = true;
    }

    public boolean isCancelled()
    {
        return _cancel;
    }

    public String toString()
    {
        if( _cancel )
            return super.toString() + " cancelled";
        
        return super.toString();
    }

    /**
     * Only cancel changes this, always to true, so once set it stays set.
     */
    private boolean _cancel = false;
}
