/*
 * Checks that EventPassthroughTool delivers canvas mouse and key events to Swing components
 * wrapped in ComponentItems. setUp places buttons A and B, each logging firing, entering and
 * exiting into the shared _log. The tests then compare _log, or count entries in it, after clicks,
 * moves and keys. Coordinates are worked against the buttons' bounds, A spanning x 40 to 120 and B
 * x 140 to 220, both y 40 to 70.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.item.ComponentItem;

public class EventPassthroughToolTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture _f;
    /**
     * Shared by every button listener and the key listener, in the order events happen.
     */
    private final List _log = new ArrayList();
    private ComponentItem _a;
    private ComponentItem _b;

    /** Buttons A at (40,40) and B at (140,40), 80 by 30, under an EventPassthroughTool. */
    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _a = button("A", 40);
            _b = button("B", 140);
            _f.canvas.setTool(new EventPassthroughTool());
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Moving an item leaves its component where it is, so the component keeps its focus. */
    @Test
    public void movedItemKeepsItsComponent() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // The number of focus listeners must not grow as the item moves. It would grow if a
            // move re-registered the component's focus handling.
            int listeners = _a.getComponent().getFocusListeners().length;
            _a.setItemLocation(50, 60);
            _a.setItemLocation(70, 80);
            assertEquals(listeners, _a.getComponent().getFocusListeners().length);
            // After the moves, A spans (70,80) to (150,110), so (80,90) hits it and fires it once.
            _f.click(80, 90, B1, 1);
            assertEquals(1, Collections.frequency(_log, "A fired"));
        }});
    }

    /** Job 10: a click over a wrapped button fires it. */
    @Test
    public void clickFiresWrappedButton() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // (60,50) is inside A only.
            _f.click(60, 50, B1, 1);
            assertEquals(1, Collections.frequency(_log, "A fired"));
            assertFalse(_log.contains("B fired"));
        }});
    }

    /** At zoom, a click on the middle of a wrapped button reaches it. */
    @Test
    public void clickAtZoomFiresWrappedButton() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.canvas.setZoom(2, 2);
            // Canvas point (160,110) at zoom 2 maps to content (80,55), which is A's middle:
            // 40+80/2 and 40+30/2.
            _f.click(160, 110, B1, 1);   // A's middle, (80, 55) in content
            assertEquals(1, Collections.frequency(_log, "A fired"));
        }});
    }

    /** Enter and exit follow the pointer from item to item and off them. */
    @Test
    public void enterAndExitFollowPointer() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.mouse(MouseEvent.MOUSE_MOVED, 60, 50, 0, 0);
            // A second move inside A must not log a second enter.
            _f.mouse(MouseEvent.MOUSE_MOVED, 70, 55, 0, 0);
            _f.mouse(MouseEvent.MOUSE_MOVED, 160, 50, 0, 0);
            _f.mouse(MouseEvent.MOUSE_MOVED, 300, 200, 0, 0);
            // (160,50) is inside B, and (300,200) is clear of both buttons, so each move across an
            // edge logs one exit or enter.
            assertEquals("[A+, A-, B+, B-]", _log.toString());
        }});
    }

    /** Keys reach the canvas's focused item. */
    @Test
    public void keysReachFocusedItem() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _b.addJLEEventListener(new BaseTool()
            {
                protected void processKeyPressed(JLEEvent e)
                {
                    _log.add("B key " + e.getKeyChar());
                }
            });
            _f.canvas.setFocusedItem(_b);
            _f.key(KeyEvent.VK_X, 'x', 0);
            // Only B's listener runs, and it sees the typed character, because the key goes to the
            // focused item.
            assertEquals("[B key x]", _log.toString());
        }});
    }

    private ComponentItem button(final String name, double x)
    {
        JButton button = new JButton(name);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _log.add(name + " fired");
            }
        });
        button.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                // Logs the button name with + on enter and - on exit, the entries
                // enterAndExitFollowPointer compares.
                _log.add(name + "+");
            }

            public void mouseExited(MouseEvent e)
            {
                _log.add(name + "-");
            }
        });
        ComponentItem item = new ComponentItem(button);
        // All buttons sit at y 40 and are 80 by 30, so only x tells them apart.
        item.setItemLocation(x, 40);
        item.setItemSize(80, 30);
        _f.canvas.addItem(item);
        return item;
    }
}
