/*
 * Checks that a canvas tool made of a SelectionTool and a ClipboardTool copies, pastes, cuts and
 * deletes the selected items through menu-shortcut keys and the Delete key, and records each
 * change on the canvas undo manager. setUp places two items, a at (50,50) and b at (200,50), in
 * the content item and installs the combined tool, and tearDown disposes the fixture. Each test
 * runs on the event thread through CanvasFixture.onEDT. It drives clicks and keys through the
 * fixture, then checks the content's children, item parents, selection and undo state.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.item.BaseContainer;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.jle.item.GridSnap;
import oracle.bali.jle.item.TwoPortLinkItem;

/**
 * Job 13: cut, copy, paste and delete of the selection, and their undo.
 */
public class ClipboardToolTest
{
    /**
     * Left-button modifier used by every click, so a click selects the item under it.
     */
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture f;
    private LayoutItem a;
    private LayoutItem b;
    private LayoutItem content;
    private UndoManager manager;

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f = new CanvasFixture();
            a = SelectionToolTest.item(f, 50, 50);
            b = SelectionToolTest.item(f, 200, 50);
            content = f.canvas.getContentItem();
            manager = f.canvas.getUndoManager();
            f.canvas.setTool(new CompoundTool(new SelectionTool(), new ClipboardTool()));
        });
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() -> f.dispose());
    }

    @Test
    public void shortcutsCutCopyPasteAndDeleteDeletes() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // A click at (60,60) falls inside a, and one at (210,60) falls inside b.
            f.click(60, 60, B1, 1);
            shortcut(KeyEvent.VK_C);
            // Copy alone must leave the content unchanged at a and b.
            assertEquals(2, content.getItemCount());
            shortcut(KeyEvent.VK_V);
            // Pasted items go in at index 0, ahead of the existing children, so the content is now
            // copy, a, b.
            LayoutItem copy = content.getItem(0);
            assertEquals(3, content.getItemCount());
            assertNotSame(a, copy);
            assertEquals(a.getItemBounds().getX(), copy.getItemBounds().getX(), 1e-9);
            assertFalse(SelectionTool.isSelected(copy));
            shortcut(KeyEvent.VK_X);
            assertNull(a.getItemParent());
            // Pasting after a cut puts back the very object that was cut, not a copy of it, again
            // at index 0.
            shortcut(KeyEvent.VK_V);
            assertSame(a, content.getItem(0));
            f.click(210, 60, B1, 1);
            f.key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
            assertNull(b.getItemParent());
            // Count is 2 because the content is now a and the earlier copy: b was deleted.
            assertEquals(2, content.getItemCount());
        });
    }

    @Test
    public void cutPasteAndDeleteUndoAndRedo() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(210, 60, B1, 1);
            f.key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
            // Each change is one undoable edit, named after its operation.
            assertEquals("Undo Delete", manager.getUndoPresentationName());
            manager.undo();
            // Undo puts b back at its old index 1, behind a.
            assertSame(b, content.getItem(1));
            manager.redo();
            assertNull(b.getItemParent());
            // Undo the delete once more, so that the cut below starts from a and b both in place.
            manager.undo();

            f.click(60, 60, B1, 1);
            shortcut(KeyEvent.VK_X);
            assertEquals("Undo Cut", manager.getUndoPresentationName());
            manager.undo();
            assertSame(content, a.getItemParent());
            manager.redo();
            assertNull(a.getItemParent());

            // After the redone cut, a is on the clipboard, so this paste brings a back and its
            // undo detaches a again.
            shortcut(KeyEvent.VK_V);
            assertEquals("Undo Paste", manager.getUndoPresentationName());
            manager.undo();
            assertNull(a.getItemParent());
            manager.redo();
            assertSame(content, a.getItemParent());
        });
    }

    @Test
    public void redoOfAPastePutsBackItsOwnItems() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            shortcut(KeyEvent.VK_C);
            shortcut(KeyEvent.VK_V);
            shortcut(KeyEvent.VK_V);
            // The second paste is in front, at index 0.
            LayoutItem second = content.getItem(0);
            manager.undo();
            manager.undo();
            manager.redo();
            manager.redo();
            // Redo must reinsert the items that paste first inserted. A fresh copy would not be
            // the same object as second. The count of 4 is a, b and the two copies.
            assertSame(second, content.getItem(0));
            assertEquals(4, content.getItemCount());
            manager.undo();
            assertNull(second.getItemParent());
        });
    }

    @Test
    public void pastedCopiesKeepSizeAndHaveOwnPortsAndFocusAndNoGrid() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            BaseContainer box = new BaseContainer(true);
            box.setItemBounds(50, 150, 100, 50);
            content.addItem(box);
            // Gives the box a 10 by 10 grid snap, which the pasted copy of the box must not carry.
            new GridSnap(box, 10, 10);
            // Makes sure a has link ports before the copy, so the copy's ports can be checked.
            LinkTool.getLinkPorts(a);
            final boolean[] originalFocused = new boolean[1];
            // Records whether a's own focus handling ever runs. Focusing the copy must not trigger
            // it.
            a.addJLEEventListener(new BaseTool()
            {
                protected void processFocusGained(JLEEvent e)
                {
                    originalFocused[0] = true;
                }
            });
            f.click(60, 160, B1, 1);
            // The first click selects the box; the Shift click adds a to the selection.
            f.click(60, 60, B1 | InputEvent.SHIFT_MASK, 1);
            // Zoom 2 is set before the copy so the test can show that the copy's size does not
            // depend on zoom.
            f.canvas.setZoom(2, 2);
            shortcut(KeyEvent.VK_C);
            shortcut(KeyEvent.VK_V);
            // Two items are pasted: index 0 holds the copy of a, and index 1 holds the copy of the
            // box.
            ComponentItem copy = (ComponentItem)content.getItem(0);
            assertEquals(80, copy.getItemSize().getWidth(), 1e-9);
            assertSame(copy, LinkTool.getLinkPorts(copy)[0].getItem());
            assertNull(GridSnap.getGridSnap(content.getItem(1)));
            Component button = copy.getComponent();
            FocusListener[] listeners = button.getFocusListeners();
            // Sends a focus-gained event straight to every focus listener of the copy's component.
            // Only the copy should answer, becoming the canvas's focused item.
            for (int i = 0; i < listeners.length; i++)
                listeners[i].focusGained(new FocusEvent(button, FocusEvent.FOCUS_GAINED));
            assertFalse(originalFocused[0]);
            assertSame(copy, f.canvas.getFocusedItem());
        });
    }

    @Test
    public void undoCutBringsBackTheCutItemsAfterALaterCopy() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.click(60, 60, B1, 1);
            shortcut(KeyEvent.VK_X);
            f.click(210, 60, B1, 1);
            shortcut(KeyEvent.VK_C);
            // A copy adds no undo edit, so this undo reverts the cut even though the clipboard now
            // holds b.
            manager.undo();
            assertSame(content, a.getItemParent());
            assertEquals(2, content.getItemCount());
        });
    }

    @Test
    public void copyLeavesOutLinksThatCannotBeCloned() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            LayoutItem link = new TwoPortLinkItem(LinkTool.getLinkPorts(a), LinkTool.getLinkPorts(b));
            content.addItem(link);
            f.click(60, 60, B1, 1);
            // Adds the link to the selection, which already holds a.
            new SelectionTool().processSelect(link);
            shortcut(KeyEvent.VK_C);
            shortcut(KeyEvent.VK_V);
            // The count of 4 is a, b, the link and one pasted copy of a. No copy of the link is
            // made.
            assertEquals(4, content.getItemCount());
            assertFalse(content.getItem(0) instanceof TwoPortLinkItem);
        });
    }

    @Test
    public void cutTakesASelectedChildAlongWithItsSelectedContainer() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            BaseContainer box = new BaseContainer(true);
            box.setItemBounds(50, 150, 200, 100);
            content.addItem(box);
            LayoutItem child = SelectionToolTest.item(f, 10, 10);
            content.removeItem(child);
            box.addItem(child);   // at 60, 160 on the canvas
            // A click at (200,230) is inside the box but away from the child, so it selects the
            // box.
            f.click(200, 230, B1, 1);
            f.click(65, 165, B1 | InputEvent.SHIFT_MASK, 1);
            assertTrue(SelectionTool.isSelected(box) && SelectionTool.isSelected(child));
            shortcut(KeyEvent.VK_X);
            assertNull(box.getItemParent());
            // The child leaves the canvas inside its cut container rather than being cut from it
            // on its own.
            assertSame(box, child.getItemParent());
        });
    }

    @Test
    public void keysWithNothingSelectedOrOnTheClipboardChangeNothing() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            shortcut(KeyEvent.VK_V);
            shortcut(KeyEvent.VK_X);
            shortcut(KeyEvent.VK_C);
            f.key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
            assertEquals(2, content.getItemCount());
            // With nothing selected and an empty clipboard, none of the four keys leaves an
            // undoable edit.
            assertFalse(manager.canUndo());
        });
    }

    private void shortcut(int keyCode)
    {
        // Uses the platform's menu shortcut modifier, so the keys are Ctrl or Command plus the
        // letter as the toolkit reports.
        f.key(keyCode, KeyEvent.CHAR_UNDEFINED, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    }
}
