/*
 * Tests SelectionTool through the fixture: setUp adds two 80 by 30 button items, a at (50,50) and
 * b at (200,50), and installs a SelectionTool whose activation listener appends each event id to
 * fired. Tests then compare selection states and the exact order of fired ids. Clicks at (60,60)
 * hit a, clicks at (210,60) hit b and clicks at (300,200) hit neither. item is package-visible so
 * UndoTest builds its items the same way.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.jle.item.DefaultLinkPort;
import oracle.bali.jle.item.TwoPortLinkItem;

/**
 * Job 5: selection.
 */
public class SelectionToolTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture f;
    private LayoutItem a;
    private LayoutItem b;
    /**
     * Event ids in arrival order; JUnit makes a new test instance for each test, so each test
     * starts with an empty list.
     */
    private final List<Integer> fired = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f = new CanvasFixture();
            a = item(f, 50, 50);
            b = item(f, 200, 50);
            SelectionTool tool = new SelectionTool();
            tool.addActivationListener(new ActivationListener()
            {
                public void selectionActivated(ActivationEvent e)
                {
                    fired.add(e.getId());
                }

                public void secondaryMouseClicked(ActivationEvent e)
                {
                    fired.add(e.getId());
                }
            });
            f.canvas.setTool(tool);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() -> f.dispose());
    }

    @Test
    public void clickSelectsShiftClickAddsEmptyClickDeselects() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // A plain click selects only the item under it, dropping any other selection.
            f.click(60, 60, B1, 1);
            assertSelected(true, false);
            f.click(210, 60, B1, 1);
            assertSelected(false, true);
            // Shift adds a to the selection without dropping b.
            f.click(60, 60, B1 | InputEvent.SHIFT_MASK, 1);
            assertSelected(true, true);
            // A click on empty canvas clears the whole selection.
            f.click(300, 200, B1, 1);
            assertSelected(false, false);
        });
    }

    @Test
    public void shiftClickTogglesAndPlainClickOnSelectedKeepsSelection() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1 | InputEvent.SHIFT_MASK, 1);
            f.click(210, 60, B1 | InputEvent.SHIFT_MASK, 1);
            // a plain press on a selected item keeps the others, so all can be dragged
            f.click(60, 60, B1, 1);
            assertSelected(true, true);
            // Shift on an already selected item removes only that item.
            f.click(60, 60, B1 | InputEvent.SHIFT_MASK, 1);
            assertSelected(false, true);
        });
    }

    @Test
    public void doubleClickEnterAndRightClickFireActivationEvents() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            // Click count 2 on the selected a fires SELECTION_ACTIVATED; Enter with a selected
            // fires another.
            f.click(60, 60, B1, 2);
            f.key(KeyEvent.VK_ENTER, '\n', 0);
            // A right click on b fires SECONDARY_MOUSE_CLICKED but leaves the selection as it was.
            f.click(210, 60, InputEvent.BUTTON3_MASK, 1);
            assertSelected(true, false);
            // nothing on empty canvas, nor Enter without a selection
            f.click(300, 200, InputEvent.BUTTON3_MASK, 1);
            f.click(300, 200, B1, 1);
            f.key(KeyEvent.VK_ENTER, '\n', 0);
            // Exactly three ids: neither the empty-canvas clicks nor the second Enter added any.
            assertEquals(Arrays.asList(ActivationEvent.SELECTION_ACTIVATED,
                                       ActivationEvent.SELECTION_ACTIVATED,
                                       ActivationEvent.SECONDARY_MOUSE_CLICKED), fired);
        });
    }

    @Test
    public void selectedLinkPaintsRed() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // Runs from a's right edge midpoint (130,65) to b's left edge midpoint (200,65), so
            // (150,65) lies on the line.
            LayoutItem link = new TwoPortLinkItem(new DefaultLinkPort(a, DefaultLinkPort.CENTER_RIGHT),
                                                  new DefaultLinkPort(b, DefaultLinkPort.CENTER_LEFT));
            f.canvas.addItem(link);
            // Before selection the pixel at (150,65) is not red; after the click selects the link
            // it paints red.
            assertNotEquals(Color.red, new Color(f.paint().getRGB(150, 65)));
            f.click(150, 65, B1, 1);
            assertTrue(SelectionTool.isSelected(link));
            assertEquals(Color.red, new Color(f.paint().getRGB(150, 65)));
        });
    }

    /**
     * Checks both items' selection states in one call.
     */
    private void assertSelected(boolean aSelected, boolean bSelected)
    {
        assertEquals(aSelected, SelectionTool.isSelected(a));
        assertEquals(bSelected, SelectionTool.isSelected(b));
    }

    /**
     * Adds an 80 by 30 wrapped button at x, y.
     */
    static LayoutItem item(CanvasFixture f, int x, int y)
    {
        ComponentItem item = new ComponentItem(new JButton("B"));
        item.setItemLocation(x, y);
        item.setItemSize(80, 30);
        f.canvas.addItem(item);
        return item;
    }
}
