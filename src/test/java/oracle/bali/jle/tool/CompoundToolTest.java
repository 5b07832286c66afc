/*
 * Checks that a CompoundTool passes canvas events on to the tools it combines. Clicks and shortcut
 * keys reach both combined tools, and only event kinds its own tools enable are passed on.
 * Disabling the compound stops delivery, and a compound that is removed and reinstalled gets each
 * event once. Recorder tools enable a chosen event mask and log the ids they receive, which the
 * tests then check.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.LayoutTool;
import oracle.bali.jle.event.JLEEvent;

/**
 * Job 18: the compound tool.
 */
public class CompoundToolTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture f;
    private LayoutItem a;
    private CompoundTool tool;

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f = new CanvasFixture();
            a = SelectionToolTest.item(f, 50, 50);
            // The compound shares the canvas between selecting and clipboard handling, so a click
            // then a cut shortcut acts on a.
            tool = new CompoundTool(new SelectionTool(), new ClipboardTool());
            f.canvas.setTool(tool);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() -> f.dispose());
    }

    @Test
    public void mouseAndKeysReachTheCombinedTools() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            assertTrue(SelectionTool.isSelected(a));
            cut();
            assertNull(a.getItemParent());
        });
    }

    @Test
    public void forwardsOnlyTheEventKindsItsToolsEnabled() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            Recorder keys = new Recorder(JLEEvent.KEY_EVENT_MASK);
            Recorder motion = new Recorder(JLEEvent.MOUSE_MOTION_EVENT_MASK);
            f.canvas.setTool(new CompoundTool(keys, motion));
            // another listener of the canvas asks for presses
            f.canvas.enableJLEEvents(JLEEvent.MOUSE_EVENT_MASK);
            f.mouse(MouseEvent.MOUSE_PRESSED, 60, 60, B1, 1);
            f.mouse(MouseEvent.MOUSE_DRAGGED, 70, 60, B1, 0);
            f.key(KeyEvent.VK_A, 'a', 0);
            assertFalse(keys.ids.contains(JLEEvent.MOUSE_PRESSED));
            assertFalse(motion.ids.contains(JLEEvent.MOUSE_PRESSED));
            assertTrue(keys.ids.contains(JLEEvent.KEY_PRESSED));
            // Each Recorder still gets the kind it enabled: keys for one, drags for the other.
            assertTrue(motion.ids.contains(JLEEvent.MOUSE_DRAGGED));
        });
    }

    @Test
    public void disabledCompoundForwardsNothing() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            tool.setEnabled(false);
            f.click(60, 60, B1, 1);
            // While disabled, the click reaches no combined tool, so a stays unselected.
            assertFalse(SelectionTool.isSelected(a));
            tool.setEnabled(true);
            f.click(60, 60, B1, 1);
            tool.setEnabled(false);
            cut();
            // a was selected while the compound was enabled, yet the cut shortcut is ignored once
            // it is disabled.
            assertNotNull(a.getItemParent());
        });
    }

    @Test
    public void droppedCompoundHearsNothingAndOnceAfterPickupAgain() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            Recorder presses = new Recorder(JLEEvent.MOUSE_EVENT_MASK);
            CompoundTool compound = new CompoundTool(new LayoutTool[] { presses });
            f.canvas.setTool(compound);
            // Removing the compound from the canvas must stop it hearing clicks.
            f.canvas.setTool(null);
            f.click(60, 60, B1, 1);
            assertTrue(presses.ids.isEmpty());
            f.canvas.setTool(compound);
            f.click(60, 60, B1, 1);
            // Exactly one press after reinstalling shows that setting the tool again did not
            // register the compound twice.
            assertEquals(Arrays.asList(JLEEvent.MOUSE_PRESSED), presses.ids);
        });
    }

    private void cut()
    {
        // Menu shortcut modifier with X, the cut shortcut.
        f.key(KeyEvent.VK_X, KeyEvent.CHAR_UNDEFINED, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    }

    /**
     * A tool that enables the events of its mask and records the ids of those it gets.
     */
    private static class Recorder extends BaseTool
    {
        /**
         * Ids in order of arrival, read directly by the tests.
         */
        final List<Integer> ids = new ArrayList<Integer>();
        /**
         * Returned as the tool's enabled events, so the canvas and compound see only these kinds
         * as wanted.
         */
        private final long _mask;

        Recorder(long mask)
        {
            _mask = mask;
        }

        public long getDefaultEnabledEvents()
        {
            return _mask;
        }

        protected void processKeyPressed(JLEEvent e)
        {
            ids.add(e.getID());
        }

        protected void processMousePressed(JLEEvent e)
        {
            ids.add(e.getID());
        }

        protected void processMouseDragged(JLEEvent e)
        {
            ids.add(e.getID());
        }
    }
}
