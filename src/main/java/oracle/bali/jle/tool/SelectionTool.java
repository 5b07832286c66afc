package oracle.bali.jle.tool;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.tool.undo.SelectionUndo;
import oracle.bali.jle.util.ItemUtils;
import oracle.bali.share.collection.StringKey;
import oracle.bali.share.event.ListenerManager;

/**
 * Tool that selects items with the mouse. The selection is kept on the items themselves, so
 * {@link #isSelected isSelected} answers for any item.
 * <p>
 * A press on an item selects it alone, Shift toggles it, a press on empty canvas deselects all.
 * A double-click on a selected item or the Enter key fires SELECTION_ACTIVATED, a non-primary
 * press on an item SECONDARY_MOUSE_CLICKED, to the ActivationListeners.
 */
public class SelectionTool extends BaseTool
{
  // Present (with any value) on a selected item.
  static final Object SELECTED_KEY = new StringKey("SELECTED_KEY");

  public void addActivationListener(ActivationListener listener)
  {
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  public void removeActivationListener(ActivationListener listener)
  {
    if (_listeners != null)
      _listeners.removeListener(listener);
  }

  /**
   * Draws each selected item through the tool's SelectionPainter, at its device bounds.
   */
  public void drawHighlight(Graphics g)
  {
    LayoutItem[] items = getSelection(getCanvas().getContentItem(), true);

    for (int i = 0; i < items.length; i++)
    {
      Rectangle r = ItemUtils.parentToDevice(items[i], items[i].getItemBounds());
      _painter.drawSelection(g, items[i], r.x, r.y, r.width, r.height);
    }
  }

  public long getDefaultEnabledEvents()
  {
    // key and mouse events
    return JLEEvent.KEY_EVENT_MASK | JLEEvent.MOUSE_EVENT_MASK;
  }

  public static boolean isSelected(LayoutItem item)
  {
    return item.getProperty(SELECTED_KEY) != PropertyManager.NOT_FOUND_OBJECT;
  }

  /**
   * Marks the item selected and repaints it; posts no undo (SelectionUndo calls this).
   */
  public void processSelect(LayoutItem item)
  {
    item.putProperty(SELECTED_KEY, Boolean.TRUE);
    item.repaintItem();
  }

  /**
   * Marks the item not selected and repaints it; posts no undo (SelectionUndo calls this).
   */
  public void processDeselect(LayoutItem item)
  {
    item.removeProperty(SELECTED_KEY);
    item.repaintItem();
  }

  /**
   * Returns the selected items under root (root excluded), front first. Without nested, the
   * children of a selected item are left out.
   */
  static LayoutItem[] getSelection(LayoutItem root, boolean nested)
  {
    Vector found = new Vector();
    _collect(root, found, nested);

    LayoutItem[] items = new LayoutItem[found.size()];
    found.copyInto(items);
    return items;
  }

  protected void processKeyPressed(JLEEvent e)
  {
    if (e.isConsumed() || e.getKeyCode() != KeyEvent.VK_ENTER)
      return;

    if (getSelection(getCanvas().getContentItem(), false).length > 0)
    {
      _fireActivationEvent(ActivationEvent.SELECTION_ACTIVATED, e);
      e.consume();
    }
  }

  protected void processMousePressed(JLEEvent e)
  {
    if (e.isConsumed())
      return;

    LayoutItem item = getCanvas().getHitItem(e.getX(), e.getY());

    if (!isPrimaryMouseEvent(e))
    {
      if (item != null)
      {
        _fireActivationEvent(ActivationEvent.SECONDARY_MOUSE_CLICKED, e);
        e.consume();
      }
      return;
    }

    if (item != null && e.isShiftDown())
    {
      _setSelected(item, !isSelected(item));
      e.consume();
      return;
    }

    // A plain press on a selected item, or on the control points just outside one, keeps the
    // selection and is left unconsumed for the BoundsTool; a double-click on it activates.
    if ((item != null && isSelected(item)) || _nearSelection(e))
    {
      if (item != null && isSelected(item) && e.getClickCount() == 2)
      {
        _fireActivationEvent(ActivationEvent.SELECTION_ACTIVATED, e);
        e.consume();
      }
      return;
    }

    LayoutItem[] selected = getSelection(getCanvas().getContentItem(), true);
    for (int i = 0; i < selected.length; i++)
      _setSelected(selected[i], false);

    if (item != null)
      _setSelected(item, true);

    e.consume();
  }

  private static void _collect(LayoutItem item, Vector found, boolean nested)
  {
    int count = item.getItemCount();

    for (int i = 0; i < count; i++)
    {
      LayoutItem child = item.getItem(i);
      boolean selected = isSelected(child);

      if (selected)
        found.addElement(child);

      if (nested || !selected)
        _collect(child, found, nested);
    }
  }

  private void _fireActivationEvent(int id, JLEEvent trigger)
  {
    Enumeration etr = (_listeners == null) ? null : _listeners.getListeners();

    if (etr == null)
      return;

    ActivationEvent event = new ActivationEvent(this, id, trigger);

    while (etr.hasMoreElements())
    {
      ActivationListener listener = (ActivationListener)etr.nextElement();

      if (id == ActivationEvent.SELECTION_ACTIVATED)
        listener.selectionActivated(event);
      else
        listener.secondaryMouseClicked(event);
    }
  }

  /**
   * True when the press lies in the band of _HANDLE_MARGIN pixels around a selected item, where
   * the outer halves of its control points are drawn.
   */
  private boolean _nearSelection(JLEEvent e)
  {
    JLECanvas canvas = getCanvas();
    Point p = canvas.contentToDevice(e.getX(), e.getY());
    LayoutItem[] items = getSelection(canvas.getContentItem(), true);

    for (int i = 0; i < items.length; i++)
    {
      Rectangle r = ItemUtils.parentToDevice(items[i], items[i].getItemBounds());
      Rectangle band = new Rectangle(r);
      band.grow(_HANDLE_MARGIN, _HANDLE_MARGIN);

      if (band.contains(p) && !r.contains(p))
        return true;
    }
    return false;
  }

  private void _setSelected(LayoutItem item, boolean select)
  {
    if (select)
      processSelect(item);
    else
      processDeselect(item);

    JLECanvas canvas = getCanvas();
    if (canvas.hasUndoableEditListeners())
      canvas.processUndoableEditEvent(
        new UndoableEditEvent(this, new SelectionUndo(item, select, this)));
  }

  private static final int _HANDLE_MARGIN = 3;

  private ListenerManager _listeners;

  private SelectionPainter _painter = DefaultBoundsPainter.getPainter();
}
