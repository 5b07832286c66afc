/*
 * Checks how FocusTool handles Tab on a canvas of ComponentItem buttons. The propagating tool
 * moves the canvas's focused item among traversable items, and the consuming tool and Ctrl-Tab
 * swallow Tab without moving focus. setUp builds A, then a container holding C, then B, so
 * traversal goes in tree order A, C, B. Tests send Tab through the tab helper and check the
 * focused item and whether the event was consumed.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.item.BaseContainer;
import oracle.bali.jle.item.ComponentItem;

public class FocusToolTest
{
    private CanvasFixture _f;
    private ComponentItem _a;
    private ComponentItem _b;
    private ComponentItem _c;

    /** Buttons A, then C inside a plain container, then B: traversal order A, C, B. */
    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _a = button("A");
            BaseContainer box = new BaseContainer(true);
            box.setItemSize(200, 100);
            _f.canvas.addItem(box);
            _c = button("C");
            // C is added to the content first and then moved into the box, so it comes after A and
            // before B in tree order.
            _f.canvas.getContentItem().removeItem(_c);
            box.addItem(_c);
            _b = button("B");
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Job 11: Tab and Shift-Tab move the focused item among traversable items, wrapping. */
    @Test
    public void tabAndShiftTabTraverseItems() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.canvas.setTool(FocusTool.getPropogatingFocusTool());
            // With nothing focused yet, the first Tab focuses the first item, A, and consumes the
            // key.
            assertTrue(tab(0).isConsumed());
            assertFocus(_a);
            tab(0);
            assertFocus(_c);
            tab(0);
            assertFocus(_b);
            // Tab from B, the last, wraps to A; Shift-Tab from A then wraps back to B.
            tab(0);
            assertFocus(_a);
            tab(InputEvent.SHIFT_MASK);
            assertFocus(_b);
            tab(InputEvent.SHIFT_MASK);
            assertFocus(_c);
        }});
    }

    /** Tab gives the only traversable item the focus again, which Swing may have moved away. */
    @Test
    public void tabRefocusesTheOnlyTraversableItem() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // With B and C not focusable, A is the only traversable item.
            _b.getComponent().setFocusable(false);
            _c.getComponent().setFocusable(false);
            final int[] gained = new int[1];
            _a.addJLEEventListener(new BaseTool()
            {
                protected void processFocusGained(JLEEvent e)
                {
                    gained[0]++;
                }
            });
            _f.canvas.setTool(FocusTool.getPropogatingFocusTool());
            tab(0);
            tab(0);
            assertFocus(_a);
            // Two focus gains show that the second Tab focused A again, although A already held
            // it.
            assertEquals(2, gained[0]);
        }});
    }

    /** Tab that does not traverse is still swallowed: the consuming tool, and Ctrl-Tab. */
    @Test
    public void nonTraversingTabIsSwallowed() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.canvas.setFocusedItem(_a);
            _f.canvas.setTool(FocusTool.getConsumingFocusTool());
            // The consuming tool swallows Tab but leaves A focused.
            assertTrue(tab(0).isConsumed());
            assertFocus(_a);

            _f.canvas.setTool(FocusTool.getPropogatingFocusTool());
            // Under the propagating tool, Ctrl-Tab is still consumed and focus stays on A.
            assertTrue(tab(InputEvent.CTRL_MASK).isConsumed());
            assertFocus(_a);
        }});
    }

    private KeyEvent tab(int modifiers)
    {
        // Returns the sent event so tests can check whether a tool consumed it.
        return _f.key(KeyEvent.VK_TAB, '\t', modifiers);
    }

    private void assertFocus(LayoutItem item)
    {
        assertSame(item, _f.canvas.getFocusedItem());
    }

    private ComponentItem button(String name)
    {
        ComponentItem item = new ComponentItem(new JButton(name));
        // Added to the content in call order, which sets traversal order. The button keeps its
        // default size.
        _f.canvas.addItem(item);
        return item;
    }
}
