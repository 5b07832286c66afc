package oracle.bali.jle.item;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.TransformException;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.ImmTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.event.ListenerManager;

/**
 * An item that holds child items.  Index 0 is the front: it is painted last
 * and hit first.  A container that is not printable is never a hit item
 * itself, only its children are.
 */
public class BaseContainer extends BaseItem
{
    /**
     * @param printable false for a container that is never hit or outlined
     *  itself, such as the content item.
     */
    public BaseContainer(boolean printable)
    {
        _printable = printable;
        _children = new Vector();
    }

    /**
     * Adds an item at the back.
     */
    public void addItem(LayoutItem item)
    {
        addItem(item, _children.size());
    }

    /**
     * @throws IllegalArgumentException if the item already has a parent.
     */
    public void addItem(LayoutItem item, int index)
    {
        if (item == null || item.getItemParent() != null)
            throw new IllegalArgumentException("item is null or has a parent");
        _children.insertElementAt(item, index);
        item.setItemParent(this);
        _fireContainerEvent(JLEContainerEvent.ITEM_ADDED, item);
        item.repaintItem();
    }

    public void addJLEContainerListener(JLEContainerListener listener)
    {
        if (_containerListeners == null)
            _containerListeners = new ListenerManager();
        _containerListeners.addListener(listener);
    }

    public boolean allowsChildren()
    {
        return true;
    }

    /**
     * Clones the children too.
     */
    public Object clone() throws CloneNotSupportedException
    {
        BaseContainer container = (BaseContainer)super.clone();
        container._children = new Vector();
        container._containerListeners = null;
        for (int i = 0; i < _children.size(); i++)
            container.addItem((LayoutItem)getItem(i).clone());
        return container;
    }

    public LayoutItem getHitItem(double cx, double cy)
    {
        return _findAt(cx, cy, true);
    }

    public LayoutItem getItem(int index)
    {
        return (LayoutItem)_children.elementAt(index);
    }

    public LayoutItem getItemAt(double cx, double cy)
    {
        return _findAt(cx, cy, false);
    }

    public int getItemCount()
    {
        return _children.size();
    }

    public LayoutItem[] getItems()
    {
        LayoutItem[] items = new LayoutItem[_children.size()];
        _children.copyInto(items);
        return items;
    }

    /**
     * Paints the container, then its children from back to front.
     */
    public void paintItem(Graphics g, AffineTransform paintT)
    {
        super.paintItem(g, paintT);
        for (int i = _children.size() - 1; i >= 0; i--)
        {
            LayoutItem child = getItem(i);
            child.paintItem(g, _childTransform(child, paintT));
        }
    }

    public void printItem(Graphics g, AffineTransform printT)
    {
        super.printItem(g, printT);
        for (int i = _children.size() - 1; i >= 0; i--)
        {
            LayoutItem child = getItem(i);
            child.printItem(g, _childTransform(child, printT));
        }
    }

    public void removeAllItems()
    {
        for (int i = _children.size() - 1; i >= 0; i--)
            removeItem(i);
    }

    public void removeItem(int index)
    {
        LayoutItem item = getItem(index);
        item.repaintItem();
        _children.removeElementAt(index);
        item.setItemParent(null);
        _fireContainerEvent(JLEContainerEvent.ITEM_REMOVED, item);
    }

    /**
     * @throws IllegalArgumentException if the item is not a child.
     */
    public void removeItem(LayoutItem item)
    {
        int index = _children.indexOf(item);
        if (index < 0)
            throw new IllegalArgumentException("not a child: " + item);
        removeItem(index);
    }

    public void removeJLEContainerListener(JLEContainerListener listener)
    {
        if (_containerListeners != null)
            _containerListeners.removeListener(listener);
    }

    /**
     * Hands the new device transform on to the children.
     */
    public void updateDeviceTransform(ImmTransform sharedT) throws TransformException
    {
        super.updateDeviceTransform(sharedT);
        ImmTransform t = new ImmTransform(getDeviceTransform());
        for (int i = 0; i < _children.size(); i++)
            getItem(i).updateDeviceTransform(t);
    }

    /**
     * Paints under the children: a printable container draws its outline.
     */
    protected void paintBackground(Graphics g, AffineTransform xf)
    {
        if (!_printable)
            return;
        Rectangle r = getDeviceRect(xf);
        Color old = g.getColor();
        g.setColor(Color.gray);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        g.setColor(old);
    }

    protected void paintItemImpl(Graphics g, AffineTransform t)
    {
        paintBackground(g, t);
    }

    private AffineTransform _childTransform(LayoutItem child, AffineTransform t)
    {
        AffineTransform ct = new AffineTransform(t);
        ct.concatenate(child.getItemTransform());
        return ct;
    }

    /**
     * The front-most child item at a point in this container's space, by
     * hitTest for a hit item or by contains, else this container if it is
     * printable and at the point.
     */
    private LayoutItem _findAt(double cx, double cy, boolean hit)
    {
        for (int i = 0; i < _children.size(); i++)
        {
            LayoutItem child = getItem(i);
            Point2D p = _toChild(child, cx, cy);
            LayoutItem found = hit ? child.getHitItem(p.getX(), p.getY())
                                   : child.getItemAt(p.getX(), p.getY());
            if (found != null)
                return found;
        }
        boolean here = hit ? hitTest(cx, cy) : contains(cx, cy);
        return (_printable && here) ? this : null;
    }

    private void _fireContainerEvent(int id, LayoutItem child)
    {
        Enumeration listeners = (_containerListeners == null) ? null
                                : _containerListeners.getListeners();
        if (listeners == null)
            return;
        JLEContainerEvent event = new JLEContainerEvent(this, id, child);
        while (listeners.hasMoreElements())
        {
            JLEContainerListener l = (JLEContainerListener)listeners.nextElement();
            if (id == JLEContainerEvent.ITEM_ADDED)
                l.itemAdded(event);
            else
                l.itemRemoved(event);
        }
    }

    /**
     * A point in this container's space moved into the child's space.
     */
    private Point2D _toChild(LayoutItem child, double cx, double cy)
    {
        return ItemUtils.transformPoint(child.getItemTransform(),
                                        new Point2D.Double(cx, cy), true);
    }

    private boolean _printable;
    private Vector _children;
    private ListenerManager _containerListeners;
}
