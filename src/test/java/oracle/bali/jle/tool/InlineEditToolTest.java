/*
 * Exercises inline text editing: each test picks an editor handler for the one item through use,
 * then drives mouse, key or direct start calls on the Swing event thread and checks what sits at
 * index 0 of the content item, the item's edit data and the undo manager. setUp builds a fresh
 * canvas holding one labelled item and installs a CompoundTool of the edit tool followed by a
 * disabled passthrough tool, which the edit tool also receives. While an edit runs, the handler's
 * edit control item takes the item's place and bounds in the content. Commit or cancel swaps the
 * item back.
 */
package oracle.bali.jle.tool;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.LayoutTool;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.item.BaseItem;
import oracle.bali.jle.item.ComponentItem;

public class InlineEditToolTest
{
    /**
     * Button-1 modifier mask passed to every fixture mouse event and to press().
     */
    private static final int B1 = InputEvent.BUTTON1_MASK;

    private CanvasFixture _f;
    private LayoutItem _content;
    private ComponentItem _item;
    private InlineEditTool _edit;
    /**
     * Starts disabled; the removal test checks it is still disabled and not forcing mouse
     * consumption once the edit tool is gone.
     */
    private EventPassthroughTool _pass;

    /** An item at (40,40), 100 by 30, with edit data "old"; the edit and passthrough tools set. */
    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _content = _f.canvas.getContentItem();
            _item = new ComponentItem(new JLabel("old"));
            _item.setItemLocation(40, 40);
            _item.setItemSize(100, 30);
            _f.canvas.addItem(_item);
            InlineEditHandler.setEditData(_item, "old");
            _pass = new EventPassthroughTool();
            _pass.setEnabled(false);
            _edit = new InlineEditTool(_pass);
            // The edit tool comes before the passthrough tool in the compound tool.
            _f.canvas.setTool(new CompoundTool(_edit, _pass));
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Job 9: a release puts a text field over the item; Enter commits the text; undo restores. */
    @Test
    public void releaseStartsEditorEnterCommitsUndoRestores() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            // The control item is fetched before any event, so the assertSame checks below prove
            // this same instance is what gets inserted.
            JFCTextEditHandler handler = use(JTextFieldEditHandler.getInlineEditHandler());
            LayoutItem control = handler.getEditControlItem();
            // A press alone starts nothing: the item is still the content's first child.
            _f.mouse(MouseEvent.MOUSE_PRESSED, 50, 50, B1, 1);
            assertSame(_item, _content.getItem(0));
            // (50,50) lies inside the item, which spans x 40 to 140 and y 40 to 70, so the release
            // starts the editor there.
            _f.mouse(MouseEvent.MOUSE_RELEASED, 50, 50, B1, 1);
            assertSame(control, _content.getItem(0));
            assertNull(_item.getItemParent());
            // The control item is given exactly the bounds of the item it replaces.
            assertEquals(_item.getItemBounds(), control.getItemBounds());
            JTextField field = (JTextField)handler.getEditComponent();
            assertEquals("old", field.getText());

            field.setText("new");
            // postActionEvent fires the field's action listeners as Enter would, which commits the
            // text and swaps the item back.
            field.postActionEvent();
            assertSame(_item, _content.getItem(0));
            assertNull(control.getItemParent());
            assertEquals("new", InlineEditHandler.getEditData(_item));

            // The commit posted an undoable edit, so undo puts the edit data back to "old".
            _f.canvas.getUndoManager().undo();
            assertEquals("old", InlineEditHandler.getEditData(_item));
        }});
    }

    /** A press outside the editor commits (here a JTextArea editor). */
    @Test
    public void clickOutsideCommits() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            JFCTextEditHandler handler = use(JTextAreaEditHandler.getInlineEditHandler());
            // A JTextArea editor, where Enter would not commit, so the commit here comes from a
            // press outside.
            _f.click(50, 50, B1, 1);
            handler.getEditComponent().setText("two\nlines");
            // (300,200) is well outside the editor's bounds, which match the item's.
            _f.click(300, 200, B1, 1);
            assertSame(_item, _content.getItem(0));
            assertEquals("two\nlines", InlineEditHandler.getEditData(_item));
        }});
    }

    /** Escape cancels: the old text stays and no undo is posted. */
    @Test
    public void escapeCancels() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            JFCTextEditHandler handler = use(JTextFieldEditHandler.getInlineEditHandler());
            _f.click(50, 50, B1, 1);
            handler.getEditComponent().setText("new");
            // Character 27 is the Escape character that goes with VK_ESCAPE.
            _f.key(KeyEvent.VK_ESCAPE, (char)27, 0);
            assertSame(_item, _content.getItem(0));
            assertEquals("old", InlineEditHandler.getEditData(_item));
            // canUndo false shows the cancelled edit posted nothing to the undo manager.
            assertFalse(_f.canvas.getUndoManager().canUndo());
        }});
    }

    /** With the selection and bounds tools in front, the first click selects, the second edits. */
    @Test
    public void afterSelectingClickSecondClickEdits() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            JFCTextEditHandler handler = use(JTextFieldEditHandler.getInlineEditHandler());
            // Replaces the two-tool setup so SelectionTool and BoundsTool see events before the
            // edit tool.
            _f.canvas.setTool(new CompoundTool(new LayoutTool[] {
                new SelectionTool(), new BoundsTool(), _edit, _pass }));
            // On an unselected item the first click only selects; the item stays in the content.
            _f.click(50, 50, B1, 1);
            assertTrue(SelectionTool.isSelected(_item));
            assertSame(_item, _content.getItem(0));
            // The same click on the now selected item starts the editor.
            _f.click(50, 50, B1, 1);
            assertSame(handler.getEditControlItem(), _content.getItem(0));
            ((JTextField)handler.getEditComponent()).postActionEvent();
            assertSame(_item, _content.getItem(0));
        }});
    }

    /** An edit started by a call, not a release, still cancels on Escape and commits on a press. */
    @Test
    public void editStartedByACallCancelsOnEscapeAndCommitsOnAPressOutside() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            JFCTextEditHandler handler = use(JTextFieldEditHandler.getInlineEditHandler());
            // Starts editing directly with a synthetic press from press(), so no release ever
            // reaches the edit tool.
            _edit.processInlineEditStart(_item, handler, press());
            handler.getEditComponent().setText("new");
            _f.key(KeyEvent.VK_ESCAPE, (char)27, 0);
            assertSame(_item, _content.getItem(0));
            assertEquals("old", InlineEditHandler.getEditData(_item));

            // Starting again after the cancel shows the tool can begin a second edit on the same
            // item.
            _edit.processInlineEditStart(_item, handler, press());
            handler.getEditComponent().setText("new");
            _f.click(300, 200, B1, 1);
            assertSame(_item, _content.getItem(0));
            assertEquals("new", InlineEditHandler.getEditData(_item));
        }});
    }

    /** Removing the tool mid-edit puts the item back and gives up caching and the passthrough. */
    @Test
    public void removingTheToolMidEditPutsTheItemBack() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            use(JTextFieldEditHandler.getInlineEditHandler());
            _f.click(50, 50, B1, 1);
            assertNull(_item.getItemParent());
            // Installing another tool removes the compound tool while the editor is still showing.
            _f.canvas.setTool(new SelectionTool());
            assertSame(_item, _content.getItem(0));
            assertEquals(1, _content.getItemCount());
            // After removal, zoom caching is allowed again and the passthrough is neither enabled
            // nor forcing mouse consumption.
            assertTrue(BaseItem.isZoomCachingAllowed());
            assertFalse(_pass.isEnabled());
            assertFalse(_pass.hasForcedMouseConsumption());
        }});
    }

    private JLEEvent press()
    {
        // A button-1 press at (50,50), inside the item, with click count 1.
        return new JLEEvent(_f.canvas, JLEEvent.MOUSE_PRESSED, 0, B1, 50, 50, 1);
    }

    /**
     * Registers the handler as the item's inline edit handler and returns it cast to
     * JFCTextEditHandler; the cast throws ClassCastException for any other handler type.
     */
    private JFCTextEditHandler use(InlineEditHandler handler)
    {
        InlineEditTool.setInlineEditHandler(_item, handler);
        return (JFCTextEditHandler)handler;
    }
}
