/*
 * Checks CreateTool through Creator, which makes a BaseContainer that is either sized 30 by 20 or
 * left without a size. The tests cover a drag that creates an item with the dragged bounds, the
 * tool then giving way to the canvas default tool, and undo and redo of the creation. They also
 * cover sizing in click mode, creation inside a container under zoom, and a listener that cancels
 * the create. setUp makes one SelectionTool both the canvas's default and current tool, so a tool
 * that yields can be seen to hand back to it.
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

public class CreateToolTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture _f;
    private LayoutItem _content;
    private SelectionTool _default;

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _content = _f.canvas.getContentItem();
            _default = new SelectionTool();
            _f.canvas.setDefaultTool(_default);
            _f.canvas.setTool(_default);
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Job 7: a drag makes an item of the dragged size, the tool yields, undo removes it. */
    @Test
    public void dragCreatesItemOfDragSizeYieldsAndUndoes() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.canvas.setTool(new Creator(false));
            // Drag from (20,30) to (80,70) gives the bounds x 20, y 30, width 80-20 = 60 and
            // height 70-30 = 40.
            _f.drag(20, 30, 80, 70, B1);
            assertEquals(1, _content.getItemCount());
            assertBounds(20, 30, 60, 40, _content.getItem(0).getItemBounds());
            // After creating, the canvas's tool is the default tool again.
            assertSame(_default, _f.canvas.getTool());

            _f.canvas.getUndoManager().undo();
            assertEquals(0, _content.getItemCount());
            _f.canvas.getUndoManager().redo();
            assertEquals(1, _content.getItemCount());
        }});
    }

    /** A click makes nothing in drag mode; in CLICK mode it uses the item's size, else the default. */
    @Test
    public void clickModeUsesItemSizeOrDefaultSize() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            Creator unsized = new Creator(false);
            _f.canvas.setTool(unsized);
            // In the default drag mode, a click without movement creates nothing, and the tool
            // stays on the canvas.
            _f.click(40, 50, B1, 1);
            assertEquals(0, _content.getItemCount());
            assertSame(unsized, _f.canvas.getTool());

            unsized.setCreateMode(CreateTool.CLICK_CREATE_MODE);
            unsized.setDefaultCreateSize(25, 15);
            _f.click(40, 50, B1, 1);
            // An item that has no size of its own takes the default create size, 25 by 15, placed
            // at the click point.
            assertBounds(40, 50, 25, 15, _content.getItem(0).getItemBounds());

            Creator sized = new Creator(true);
            sized.setCreateMode(CreateTool.CLICK_CREATE_MODE);
            _f.canvas.setTool(sized);
            _f.click(150, 120, B1, 1);
            // The newest item is at index 0. A sized item keeps its own 30 by 20 in click mode.
            assertBounds(150, 120, 30, 20, _content.getItem(0).getItemBounds());
        }});
    }

    /** A drag that starts in a container creates a child there, in its space, also under zoom. */
    @Test
    public void dragInContainerCreatesChildInContainerSpaceUnderZoom() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            BaseContainer box = new BaseContainer(true);
            box.setItemLocation(100, 100);
            box.setItemSize(150, 100);
            _f.canvas.addItem(box);
            _f.canvas.setZoom(2, 2);
            _f.canvas.setTool(new Creator(false));
            // content (160,150) to (120,130), dragged up and to the left
            _f.drag(320, 300, 240, 260, B1);
            assertEquals(1, _content.getItemCount());
            assertEquals(1, box.getItemCount());
            // The child's bounds are in the box's space: (120,130) minus the box origin (100,100)
            // is (20,30). The content still holds only the box.
            assertBounds(20, 30, 40, 20, box.getItem(0).getItemBounds());
        }});
    }

    /** A listener that cancels ITEM_CREATING stops the create: no item, no undo, no yield. */
    @Test
    public void vetoedCreateAddsNothing() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            final List events = new ArrayList();
            Creator creator = new Creator(false);
            creator.addCreateToolListener(new CreateToolListener()
            {
                public void itemCreating(CreateToolEvent e)
                {
                    events.add(e);
                    ((Cancelable)e).cancel();
                }

                public void itemCreated(CreateToolEvent e)
                {
                    events.add(e);
                }
            });
            _f.canvas.setTool(creator);
            _f.drag(20, 30, 80, 70, B1);

            // Only the creating event arrives; the created event never fires.
            assertEquals(1, events.size());
            CreateToolEvent e = (CreateToolEvent)events.get(0);
            assertEquals(CreateToolEvent.ITEM_CREATING, e.getId());
            assertSame(_content, e.getItemParent());
            // The vetoed event still carries the parent and the bounds that the drag would have
            // used.
            assertBounds(20, 30, 60, 40, e.getItemBounds());
            assertEquals(0, _content.getItemCount());
            assertFalse(_f.canvas.getUndoManager().canUndo());
            // A cancelled create keeps the tool on the canvas instead of yielding to the default
            // tool.
            assertSame(creator, _f.canvas.getTool());
        }});
    }

    private static void assertBounds(double x, double y, double w, double h, Rectangle2D r)
    {
        // Tolerance of 0.01 absorbs rounding in zoom and space conversions.
        assertEquals(x, r.getX(), 0.01);
        assertEquals(y, r.getY(), 0.01);
        assertEquals(w, r.getWidth(), 0.01);
        assertEquals(h, r.getHeight(), 0.01);
    }

    /** Creates a printable container, sized 30 by 20 or not sized at all. */
    private static class Creator extends CreateTool
    {
        Creator(boolean sized)
        {
            _sized = sized;
        }

        protected LayoutItem createNewItem()
        {
            BaseContainer item = new BaseContainer(true);
            if (_sized)
                item.setItemSize(30, 20);
            return item;
        }

        /**
         * Set once by the constructor; true makes createNewItem give the item a 30 by 20 size.
         */
        private boolean _sized;
    }
}
