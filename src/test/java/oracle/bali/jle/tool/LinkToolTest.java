/*
 * Checks link creation and upkeep by LinkTool: setUp places two 60 by 40 boxes, A at (20,20) and B
 * at (200,120), on a fresh canvas with LinkTool installed. Tests either drag between the boxes
 * through the fixture or attach a link directly with LinkTool.attachLinkItem, then change the
 * boxes or their ports. assertPort checks each link end by its owning item and its device point,
 * so expected numbers are corners or edge midpoints of the boxes.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.JLEAutoScroller;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.jle.item.DefaultLinkPort;
import oracle.bali.jle.item.LinkItem;
import oracle.bali.jle.item.LinkPort;
import oracle.bali.jle.item.TwoPortLinkItem;

public class LinkToolTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture _f;
    private LayoutItem _content;
    private ComponentItem _a;
    private ComponentItem _b;

    /** A at (20,20) and B at (200,120), both 60 by 40; LinkTool on the canvas. */
    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _content = _f.canvas.getContentItem();
            _a = box("A", 20, 20);
            _b = box("B", 200, 120);
            // LinkTool alone, so every drag goes to it.
            _f.canvas.setTool(new LinkTool());
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Job 8: a drag from A to B adds a link between the nearest ports; undo removes it. */
    @Test
    public void dragLinksNearestPortsAndUndoes() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // Starts at (50,40), inside A (x 20 to 80, y 20 to 60), and ends at (230,140), inside
            // B (x 200 to 260, y 120 to 160).
            _f.drag(50, 40, 230, 140, B1);
            // A, B and the new link, with the link at index 0.
            assertEquals(3, _content.getItemCount());
            TwoPortLinkItem link = (TwoPortLinkItem)_content.getItem(0);
            // The nearest facing ports are A's lower right corner (80,60) and B's upper left
            // corner (200,120).
            assertPort(_a, 80, 60, link.getSourcePort());
            assertPort(_b, 200, 120, link.getDestinationPort());

            // Undo takes the link out (two items left, no parent); redo puts a link back at index
            // 0.
            _f.canvas.getUndoManager().undo();
            assertEquals(2, _content.getItemCount());
            assertNull(link.getItemParent());
            _f.canvas.getUndoManager().redo();
            assertTrue(_content.getItem(0) instanceof TwoPortLinkItem);
        }});
    }

    /** Escape during the drag abandons the link. */
    @Test
    public void escapeCancelsLink() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.mouse(MouseEvent.MOUSE_PRESSED, 50, 40, B1, 1);
            _f.mouse(MouseEvent.MOUSE_DRAGGED, 150, 100, B1, 0);
            // Escape mid-drag ends the link gesture, so the later drag and release over B add
            // nothing.
            _f.key(KeyEvent.VK_ESCAPE, (char)27, 0);
            _f.mouse(MouseEvent.MOUSE_DRAGGED, 230, 140, B1, 0);
            _f.mouse(MouseEvent.MOUSE_RELEASED, 230, 140, B1, 1);
            assertEquals(2, _content.getItemCount());
        }});
    }

    /** An unlinkable item refuses to be the destination or the source. */
    @Test
    public void unlinkableItemsRefuse() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // With B unlinkable the drag adds nothing; then with B linkable and A unlinkable it
            // still adds nothing.
            LinkTool.setLinkable(_b, false);
            _f.drag(50, 40, 230, 140, B1);
            assertEquals(2, _content.getItemCount());

            LinkTool.setLinkable(_b, true);
            LinkTool.setLinkable(_a, false);
            _f.drag(50, 40, 230, 140, B1);
            assertEquals(2, _content.getItemCount());
        }});
    }

    /** Moving a linked item moves the link onto the now nearest pair of ports. */
    @Test
    public void linkFollowsMovedItem() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            TwoPortLinkItem link = (TwoPortLinkItem)LinkTool.attachLinkItem(_a, _b);
            // B now spans y 200 to 240 directly below A, so the link moves to A's lower left
            // (20,60) and B's upper left (20,200).
            _b.setItemLocation(20, 200);
            assertPort(_a, 20, 60, link.getSourcePort());
            assertPort(_b, 20, 200, link.getDestinationPort());
            // The link now runs down x 20 from y 60 to 200, and (20.5,150) lies on that run, so
            // its bounds must cover it.
            assertTrue(link.getItemBounds().contains(20.5, 150));
        }});
    }

    /** A port that dies reaches the link's portDead: the link moves to the nearest live port. */
    @Test
    public void deadPortIsLeftForNearestLivePort() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            TwoPortLinkItem link = (TwoPortLinkItem)LinkTool.attachLinkItem(_a, _b);
            LinkPort dead = link.getSourcePort();
            // Killing the source port sends the link to A's nearest live port, the right edge
            // midpoint (80,40).
            dead.die();
            assertPort(_a, 80, 40, link.getSourcePort());
            assertFalse(link.getSourcePort().isDead());
            // No listeners remain on the dead port, so the link stopped listening to it.
            assertEquals(0, dead.getLinkPortListeners().length);
        }});
    }

    /** New ports are in place when the old ones die, so the link moves onto one of them. */
    @Test
    public void linkMovesOntoNewPorts() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            TwoPortLinkItem link = (TwoPortLinkItem)LinkTool.attachLinkItem(_a, _b);
            // B's new ports are its centre (230,140) and lower right corner (260,160); the old
            // ports die once these are set.
            LinkPort[] ports = { new DefaultLinkPort(_b, DefaultLinkPort.CENTER),
                                 new DefaultLinkPort(_b, DefaultLinkPort.LOWER_RIGHT) };
            LinkTool.setLinkPorts(_b, ports);
            // The link's destination moves onto the centre port, the first in the array.
            assertSame(ports[0], link.getDestinationPort());
        }});
    }

    /** A link dragged to the canvas edge scrolls it, with no listener on the tool. */
    @Test
    public void dragToTheEdgeScrolls() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.mouse(MouseEvent.MOUSE_PRESSED, 50, 40, B1, 1);
            // Drags to two pixels inside the right edge of the canvas interior while the link
            // gesture is still active.
            _f.mouse(MouseEvent.MOUSE_DRAGGED, _f.canvas.getInnerSize().width - 2, 40, B1, 0);
            // Runs the shared auto-scroller once on this thread rather than waiting for it, then
            // cancels it.
            JLEAutoScroller.getJLEAutoScroller().run();
            JLEAutoScroller.getJLEAutoScroller().cancel();
            // A negative origin x shows the canvas scrolled toward the right edge.
            assertTrue(_f.canvas.getCanvasOrigin().x < 0);
        }});
    }

    /**
     * Adds a 60 by 40 labelled ComponentItem at (x,y) to the canvas and returns it.
     */
    private ComponentItem box(String name, double x, double y)
    {
        ComponentItem item = new ComponentItem(new JLabel(name));
        item.setItemLocation(x, y);
        item.setItemSize(60, 40);
        _f.canvas.addItem(item);
        return item;
    }

    /**
     * Fails unless the port belongs to the item and sits at device point (x,y).
     */
    private static void assertPort(LayoutItem item, int x, int y, LinkPort port)
    {
        assertSame(item, port.getItem());
        assertEquals(new Point(x, y), LinkItem.getPortInDevice(port));
    }
}
