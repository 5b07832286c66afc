/*
 * Checks moving and resizing with a CompoundTool of SelectionTool and BoundsTool on a fresh
 * canvas. setUp places item a at (50, 50) and item b at (200, 50), each 80 by 30 as the asserts
 * show, and registers a Listener that records every BoundsToolEvent and can cancel them. Tests
 * click to select, drag with the fixture, then check bounds, the events heard and the canvas undo
 * manager. The last test checks ControlPointTable directly, without a canvas.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.Cancelable;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.item.BaseContainer;
import oracle.bali.jle.item.DefaultLinkPort;
import oracle.bali.jle.item.GridSnap;
import oracle.bali.jle.item.TwoPortLinkItem;

/**
 * Job 6: move and resize.
 */
public class BoundsToolTest
{
    /**
     * SHIFT is a button-1 press with the shift key held, used to select more than one item.
     */
    private static final int B1 = InputEvent.BUTTON1_MASK;
    private static final int SHIFT = B1 | InputEvent.SHIFT_MASK;

    private CanvasFixture f;
    private LayoutItem a;
    private LayoutItem b;
    /**
     * Added to the BoundsTool in setUp. Tests read its ids and events and set its veto flag.
     */
    private final Listener heard = new Listener();

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f = new CanvasFixture();
            a = SelectionToolTest.item(f, 50, 50);
            b = SelectionToolTest.item(f, 200, 50);
            BoundsTool bounds = new BoundsTool();
            bounds.addBoundsToolListener(heard);
            f.canvas.setTool(new CompoundTool(new SelectionTool(), bounds));
        });
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() -> f.dispose());
    }

    @Test
    public void dragMovesTheSelectionAndUndoPutsItBack() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // With both items selected, a drag of (30, 40) from inside a moves both items: a to
            // (80, 90) and b to (230, 90).
            f.click(60, 60, SHIFT, 1);
            f.click(210, 60, SHIFT, 1);
            f.drag(60, 60, 90, 100, B1);
            assertBounds(a, 80, 90, 80, 30);
            assertBounds(b, 230, 90, 80, 30);
            assertTrue(heard.ids.contains(BoundsToolEvent.ITEM_MOVE_POSITIONING));
            assertTrue(heard.ids.contains(BoundsToolEvent.ITEM_MOVING));
            BoundsToolEvent moved = heard.last(BoundsToolEvent.ITEM_MOVED);
            assertEquals(30, moved.getDeltaX(), 1e-9);
            assertEquals(40, moved.getDeltaY(), 1e-9);
            // one undo step for the whole drag
            f.canvas.getUndoManager().undo();
            assertBounds(a, 50, 50, 80, 30);
            assertBounds(b, 200, 50, 80, 30);
        });
    }

    @Test
    public void resizeFromLowerRightGrowsAndFromUpperLeftMovesTheOrigin() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            // (130, 80) is a's lower right corner. Dragging it by (20, 10) grows a to 100 by 40
            // while its location stays.
            f.drag(130, 80, 150, 90, B1);
            assertBounds(a, 50, 50, 100, 40);
            assertEquals(BoundsToolEvent.ITEM_RESIZED, heard.ids.get(heard.ids.size() - 1).intValue());
            // Dragging the upper left corner from (50, 50) to (40, 45) moves the origin and grows
            // the size by the same 10 and 5, which keeps the lower right at (150, 90).
            f.drag(50, 50, 40, 45, B1);
            assertBounds(a, 40, 45, 110, 45);
            // each resize undoes and redoes under its bundle name
            javax.swing.undo.UndoManager manager = f.canvas.getUndoManager();
            assertEquals("Undo Resize", manager.getUndoPresentationName());
            manager.undo();
            assertBounds(a, 50, 50, 100, 40);
            manager.undo();
            assertBounds(a, 50, 50, 80, 30);
            assertEquals("Redo Resize", manager.getRedoPresentationName());
            manager.redo();
            manager.redo();
            assertBounds(a, 40, 45, 110, 45);
            // the size stops at zero
            f.drag(150, 90, -100, 0, B1);
            // The drag would change width 110 by -250 and height 45 by -90. Both stop at zero, and
            // the location stays at (40, 45).
            assertBounds(a, 40, 45, 0, 0);
        });
    }

    @Test
    public void undoOfASnappedMoveOrResizeLandsAtTheStart() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // a is moved into a 400 by 300 container that has a 10 by 10 GridSnap, so its moves
            // and resizes snap.
            BaseContainer box = new BaseContainer(true);
            box.setItemSize(400, 300);
            f.canvas.getContentItem().removeItem(a);
            box.addItem(a);
            f.canvas.addItem(box);
            new GridSnap(box, 10, 10);
            f.click(60, 60, B1, 1);
            // A 15-pixel move lands a at x 60 on the grid. Undo must return exactly to 50 and redo
            // exactly to 60.
            f.drag(60, 60, 75, 60, B1);
            assertBounds(a, 60, 50, 80, 30);
            f.canvas.getUndoManager().undo();
            assertBounds(a, 50, 50, 80, 30);
            f.canvas.getUndoManager().redo();
            assertBounds(a, 60, 50, 80, 30);
            // Dragging the upper left corner, now at (60, 50), to (75, 43) gives the snapped
            // bounds asserted below. Undo must return to the bounds from before this resize.
            f.drag(60, 50, 75, 43, B1);
            assertBounds(a, 70, 40, 60, 40);
            f.canvas.getUndoManager().undo();
            assertBounds(a, 60, 50, 80, 30);
            f.canvas.getUndoManager().redo();
            assertBounds(a, 70, 40, 60, 40);
            // UndoManager.getPresentationName reports the name of its last edit, which here is the
            // snapped resize.
            assertEquals("Resize", f.canvas.getUndoManager().getPresentationName());
        });
    }

    @Test
    public void listenerVetoStopsMoveAndResize() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // With veto on, the Listener cancels each Cancelable event. Moving and resizing events
            // are still heard, but no moved or resized event follows, a keeps its bounds and
            // nothing reaches the undo manager.
            heard.veto = true;
            f.click(60, 60, B1, 1);
            f.drag(60, 60, 90, 100, B1);
            f.drag(130, 80, 150, 90, B1);
            assertBounds(a, 50, 50, 80, 30);
            assertTrue(heard.ids.contains(BoundsToolEvent.ITEM_MOVING));
            assertTrue(heard.ids.contains(BoundsToolEvent.ITEM_RESIZING));
            assertFalse(heard.ids.contains(BoundsToolEvent.ITEM_MOVED));
            assertFalse(heard.ids.contains(BoundsToolEvent.ITEM_RESIZED));
            assertFalse(f.canvas.getUndoManager().canUndo());
        });
    }

    @Test
    public void linksAndFixedItemsStay() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // The link runs from a's right middle to b's left middle. (150, 65) lies on it:
            // between a's right edge at 130 and b's left edge at 200, at the height of both
            // centers.
            LayoutItem link = new TwoPortLinkItem(new DefaultLinkPort(a, DefaultLinkPort.CENTER_RIGHT),
                                                  new DefaultLinkPort(b, DefaultLinkPort.CENTER_LEFT));
            f.canvas.addItem(link);
            f.click(150, 65, B1, 1);
            // The loop below expects every event heard in this test to name a, so dragging the
            // selected link must fire none.
            f.drag(150, 65, 150, 120, B1);
            // a drag of a and the link moves only a
            f.click(60, 60, SHIFT, 1);
            f.drag(60, 60, 60, 70, B1);
            assertBounds(a, 50, 60, 80, 30);
            for (BoundsToolEvent e : heard.events)
                assertSame(a, e.getItem());
            // b is made neither movable nor resizable. A move from inside and a drag of its lower
            // right corner at (280, 80) both leave it at its first bounds.
            BoundsTool.setMovable(b, false);
            BoundsTool.setResizable(b, false);
            f.click(210, 60, B1, 1);
            f.drag(210, 60, 250, 60, B1);
            f.drag(280, 80, 300, 100, B1);
            assertBounds(b, 200, 50, 80, 30);
        });
    }

    @Test
    public void controlPointLookupFindsThePointNearAndPrefersShallowThenHigherType()
    {
        BaseContainer parent = new BaseContainer(true);
        LayoutItem top = new BaseContainer(true);
        LayoutItem nested = new BaseContainer(true);
        parent.addItem(nested);
        ControlPointTable table = new ControlPointTable();
        // far sits at (300, 40). A lookup at (301.5, 38) is within 2.5 in both axes, but (304, 40)
        // is 4 away in x and finds nothing.
        ControlPoint far = new ControlPoint(ControlPoint.UPPER_LEFT, 300, 40, top);
        ControlPoint wrapped = new ControlPoint(ControlPoint.LOWER_RIGHT, 70, 2, top);
        table.insert(new ControlPoint[] { far, wrapped });
        assertSame(far, table.lookup(301.5, 38, 2.5, 2.5));
        assertNull(table.lookup(304, 40, 2.5, 2.5));
        // 71.5 + 2 hashes past the last bucket, to the first
        assertSame(wrapped, table.lookup(71.5, 2, 2.5, 2.5));
        // at one place: the item nearer the root wins, at one depth the higher type
        ControlPoint deep = new ControlPoint(ControlPoint.LOWER_RIGHT, 10, 10, nested);
        ControlPoint low = new ControlPoint(ControlPoint.UPPER_LEFT, 10, 10, top);
        ControlPoint high = new ControlPoint(ControlPoint.CENTER_RIGHT, 10, 10, top);
        table.insert(new ControlPoint[] { deep, low, high });
        // All three points share (10, 10). deep belongs to an item one level below top, and high
        // beats low by its type.
        assertSame(high, table.lookup(10, 10, 2.5, 2.5));
        // after removeAll, a point put back alone carries no link from its old chain
        table.removeAll();
        table.insert(deep);
        assertSame(deep, table.firstElement());
        assertNull(table.nextElement());
    }

    /**
     * Package visible, so other tests can use it. Each side is compared within 1e-9, and a failure
     * names the side that differs.
     */
    static void assertBounds(LayoutItem item, double x, double y, double w, double h)
    {
        Rectangle2D r = item.getItemBounds();
        assertEquals("x", x, r.getX(), 1e-9);
        assertEquals("y", y, r.getY(), 1e-9);
        assertEquals("width", w, r.getWidth(), 1e-9);
        assertEquals("height", h, r.getHeight(), 1e-9);
    }

    /**
     * Records what it hears; with veto it cancels what can be cancelled.
     */
    private static class Listener implements BoundsToolListener
    {
        final List<Integer> ids = new ArrayList<Integer>();
        final List<BoundsToolEvent> events = new ArrayList<BoundsToolEvent>();
        boolean veto;

        /**
         * Searches backward, so the latest event with that id is returned. Throws AssertionError
         * when no such event was heard.
         */
        BoundsToolEvent last(int id)
        {
            for (int i = events.size() - 1; i >= 0; i--)
            {
                if (events.get(i).getId() == id)
                    return events.get(i);
            }
            throw new AssertionError("no event " + id);
        }

        private void hear(BoundsToolEvent e)
        {
            ids.add(e.getId());
            events.add(e);
            // Only events that implement Cancelable are cancelled. The others are recorded but
            // cannot be stopped.
            if (veto && e instanceof Cancelable)
                ((Cancelable)e).cancel();
        }

        /**
         * Every callback goes through hear, so ids and events keep the order in which the tool
         * fired them.
         */
        public void itemMoving(BoundsToolEvent e)            { hear(e); }
        public void itemMoved(BoundsToolEvent e)             { hear(e); }
        public void itemResizing(BoundsToolEvent e)          { hear(e); }
        public void itemResized(BoundsToolEvent e)           { hear(e); }
        public void itemMovePositioning(BoundsToolEvent e)   { hear(e); }
        public void itemResizePositioning(BoundsToolEvent e) { hear(e); }
    }
}
