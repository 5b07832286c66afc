/*
 * Tests undo and redo of moves through the canvas's UndoManager, driven by the platform's menu
 * shortcut with Z. setUp adds two items via SelectionToolTest.item and installs SelectionTool,
 * BoundsTool and UndoTool as one compound tool. Tests check the manager's presentation names and
 * the moved item's bounds with BoundsToolTest.assertBounds.
 */
package oracle.bali.jle.tool;

import static oracle.bali.jle.tool.BoundsToolTest.assertBounds;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;

/**
 * Job 12: undo and redo through the canvas's UndoManager, with the bundle's names.
 */
public class UndoTest
{
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture f;
    private LayoutItem a;
    private LayoutItem b;
    private UndoManager manager;

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f = new CanvasFixture();
            a = SelectionToolTest.item(f, 50, 50);
            b = SelectionToolTest.item(f, 200, 50);
            f.canvas.setTool(new CompoundTool(new SelectionTool(), new BoundsTool(), new UndoTool()));
            manager = f.canvas.getUndoManager();
        });
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() -> f.dispose());
    }

    @Test
    public void shortcutZUndoesAndShiftZRedoesAMove() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // Undo with an empty history must pass without error.
            undo();   // nothing to undo yet
            f.click(60, 60, B1, 1);
            // Dragging from (60,60) to (90,100) moves a by (30,40), from (50,50) to (80,90).
            f.drag(60, 60, 90, 100, B1);
            assertEquals("Undo Move", manager.getUndoPresentationName());
            undo();
            assertBounds(a, 50, 50, 80, 30);
            assertEquals("Redo Move", manager.getRedoPresentationName());
            redo();
            assertBounds(a, 80, 90, 80, 30);
        });
    }

    @Test
    public void selectionChangesUndoWithTheEditBeforeThem() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            f.drag(60, 60, 90, 100, B1);
            // The selection change to b posts no named edit of its own: the undo name is still
            // "Undo Move".
            f.click(210, 60, B1, 1);
            assertEquals("Undo Move", manager.getUndoPresentationName());
            undo();
            assertBounds(a, 50, 50, 80, 30);
            // Undo restores the move and the selection at once: a is selected again and b is not.
            assertTrue(SelectionTool.isSelected(a));
            assertFalse(SelectionTool.isSelected(b));
            redo();
            assertBounds(a, 80, 90, 80, 30);
        });
    }

    private void undo()
    {
        // getMenuShortcutKeyMask gives the platform's shortcut modifier, Ctrl or Command, so the
        // key matches the platform.
        f.key(KeyEvent.VK_Z, 'z', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    }

    private void redo()
    {
        // The same shortcut plus Shift and a capital Z redoes.
        f.key(KeyEvent.VK_Z, 'Z',
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK);
    }
}
