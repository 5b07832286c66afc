package oracle.bali.jle.tool;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.LayoutItemTransfer;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.tool.undo.ClipboardUndo;
import oracle.bali.jle.tool.undo.DeleteUndo;
import oracle.bali.jle.util.ItemUtils;

/**
 * Tool that cuts, copies and pastes the selected items (see {@link SelectionTool SelectionTool})
 * with the menu-shortcut X, C and V keys, and deletes them with the Delete key. It uses a
 * clipboard of its own, not the system one.
 */
public class ClipboardTool extends BaseTool
{
  public long getDefaultEnabledEvents()
  {
    // key events
    return JLEEvent.KEY_EVENT_MASK;
  }

  /**
   * Puts clones of the items on the clipboard.
   */
  public void processCopy(LayoutItem[] items)
  {
    _clipboard.setContents(new LayoutItemTransfer(_clones(items, false)), null);
  }

  /**
   * Removes the items from their parents and puts them on the clipboard.
   */
  public void processCut(LayoutItem[] items)
  {
    for (int i = 0; i < items.length; i++)
    {
      LayoutItem parent = items[i].getItemParent();
      parent.removeItem(items[i]);
      parent.repaintItem();
    }

    _clipboard.setContents(new LayoutItemTransfer(items), null);
  }

  /**
   * Pastes the clipboard's items (see processPaste(LayoutItem[])).
   *
   * @return the items put in, or null when the clipboard is empty
   */
  public LayoutItem[] processPaste()
  {
    Transferable contents = _clipboard.getContents(this);
    if (contents == null)
      return null;

    return processPaste(((LayoutItemTransfer)contents).getItems());
  }

  /**
   * Puts the items in front in the content item, keeping their order; an item that still has a
   * parent goes in as a clone.
   *
   * @return the items put in
   */
  public LayoutItem[] processPaste(LayoutItem[] items)
  {
    LayoutItem content = getCanvas().getContentItem();
    LayoutItem[] pasted = _clones(items, true);

    for (int i = pasted.length; --i >= 0;)
    {
      content.addItem(pasted[i], 0);
      pasted[i].repaintItem();
    }
    return pasted;
  }

  protected void processKeyPressed(JLEEvent e)
  {
    if (e.isConsumed())
      return;

    int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    JLECanvas canvas = getCanvas();
    LayoutItem[] selected = SelectionTool.getSelection(canvas.getContentItem(), false);
    UndoableEditEvent undo = null;

    if (e.equals(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask)))
    {
      if (selected.length > 0)
      {
        processCut(selected);
        undo = new UndoableEditEvent(this, new ClipboardUndo(selected, true, this));
      }
    }
    else if (e.equals(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask)))
    {
      if (selected.length > 0)
        processCopy(selected);
    }
    else if (e.equals(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask)))
    {
      LayoutItem[] pasted = processPaste();
      if (pasted != null)
        undo = new UndoableEditEvent(this, new ClipboardUndo(pasted, false, this));
    }
    else if (e.equals(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)))
    {
      // One undo step holding a DeleteUndo for each item.
      CompoundEdit edit = new CompoundEdit();
      for (int i = 0; i < selected.length; i++)
      {
        LayoutItem parent = selected[i].getItemParent();
        edit.addEdit(new DeleteUndo(selected[i], parent,
                                    ItemUtils.getItemIndex(selected[i], parent)));
        parent.removeItem(selected[i]);
        parent.repaintItem();
      }
      edit.end();
      if (selected.length > 0)
        undo = new UndoableEditEvent(this, edit);
    }
    else
      return;

    e.consume();
    if (undo != null && canvas.hasUndoableEditListeners())
      canvas.processUndoableEditEvent(undo);
  }

  /**
   * Returns clones of the items that are not selected, leaving out items that refuse to be
   * cloned, such as links; with keepUnparented, an item without a parent is taken as it is.
   */
  private static LayoutItem[] _clones(LayoutItem[] items, boolean keepUnparented)
  {
    Vector clones = new Vector();

    for (int i = 0; i < items.length; i++)
    {
      if (keepUnparented && items[i].getItemParent() == null)
      {
        clones.addElement(items[i]);
        continue;
      }
      try
      {
        LayoutItem clone = (LayoutItem)items[i].clone();
        clone.removeProperty(SelectionTool.SELECTED_KEY);
        clones.addElement(clone);
      }
      catch (CloneNotSupportedException e)
      {
        // Left out: the item cannot be copied.
      }
    }
    LayoutItem[] array = new LayoutItem[clones.size()];
    clones.copyInto(array);
    return array;
  }

  private Clipboard _clipboard = new Clipboard("ClipboardTool");
}
