package oracle.bali.jle.tool;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.event.JLEEventSource;

/**
 * Class UndoTool implements undo / redo keystrokes to a
 * JLECanvas' UndoManager. The UndoTool has a default undo keystroke
 * of MENU_SHORTCUT+Z and redo keystroke of MENU_SHORTCUT+SHIFT+Z.<br>
 * The keystroke event must be sent to the canvas of the UndoTool.
 */
public class UndoTool extends BaseTool
{
  /**
   * Default undo keystroke: MENU_SHORTCUT+Z
   */
  static private final KeyStroke _sDefaultUndoStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

  /**
   * Default redo keystroke: MENU_SHORTCUT+SHIFT+Z
   */
  static private final KeyStroke _sDefaultRedoStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK);

  /**
   * Stored canvas' UndoManager
   */
  private UndoManager _manager;

  /**
   * Undo KeyStroke
   */
  private KeyStroke _undoStroke = _sDefaultUndoStroke;
  
  /**
   * Redo KeyStroke
   */
  private KeyStroke _redoStroke = _sDefaultRedoStroke;

  /**
   * Overrides super.drop() to release the stored UndoManager
   */
  public void drop()
  {
    // Release the stored manager after the superclass drop; until the next pickup,
    // processKeyPressed returns early and handles no strokes.
    super.drop();

    _manager = null;
  }

  /**
   * Overrides super.getDefaultEnabledEvents() to return a value 
   * that includes {@link JLEEvent#KEY_PRESSED} events
   *
   * @see BaseTool#getDefaultEnabledEvents
   * @see oracle.bali.jle.event.JLEEvent#KEY_PRESSED
   */
  public long getDefaultEnabledEvents()
  {
    return JLEEvent.KEY_EVENT_MASK;
  }

  /**
   * Returns the current redo keystroke
   */
  public KeyStroke getRedoKeyStroke()
  {
    return _redoStroke;
  }

  /**
   * Returns the current undo keystroke
   */
  public KeyStroke getUndoKeyStroke()
  {
    return _undoStroke;
  }

  /**
   * Overrides super.pickup() to store the <code>JLECanvas</code>'
   * UndoManager
   */
  public void pickup(
    JLECanvas canvas, JLEEventSource source)
  {
    super.pickup(canvas, source);

    // The manager is read once here; if the canvas later gets a different UndoManager, this tool
    // keeps using the old one until it is picked up again.
    _manager = canvas.getUndoManager();
  }

  /**
   * Processes KEY_PRESSED events to catch key strokes that are
   * equal to the currently set undo and redo keystrokes. Undo keystrokes
   * request an undo on the UndoManager found in 
   * canvas.getUndoManager(). Redo keystrokes request a redo on the 
   * same UndoManager<br>
   * Events that are already consumed are ignored.
   *
   * @see BaseTool#processKeyPressed
   * @see javax.swing.undo.UndoManager#undo
   * @see javax.swing.undo.UndoManager#redo
   */
  protected void processKeyPressed(
    JLEEvent event)
  {
    // Ignore events that somebody else already handled
    if (event.isConsumed())
    {
      // A consumed event is left alone, so another listener that handled the stroke first wins.
      return;
    }

    // If we don't have an UndoManager, we can't handle anything
    if (_manager == null)
    {
      // Null before pickup and after drop.
      return;
    }

    // Undo
    if (event.equals(_undoStroke))
    {
      // Undo is tested first, so if both strokes are set to the same KeyStroke only undo fires.
      processUndo();
      // Consumed even when nothing could be undone, since processUndo swallows
      // CannotUndoException.
      event.consume();
    }

    // Redo
    else if (event.equals(_redoStroke))
    {
      processRedo();
      event.consume();
    }
  }

  /**
   * Requests a redo on the <code>JLECanvas</code>' UndoManager. 
   * This method fails silently.
   */
  public void processRedo()
  {
    try
    {
      // _manager is not null-checked here, so direct callers must call this only between pickup
      // and drop.
      _manager.redo();
    }

    catch (CannotRedoException ex)
    { }
  }

  /**
   * Requests an undo on the <code>JLECanvas</code>' UndoManager.
   * This method fails silently.
   */
  public void processUndo()
  {
    try
    {
      // Same precondition as processRedo: only between pickup and drop.
      _manager.undo();
    }

    catch (CannotUndoException ex)
    { }
  }

  /**
   * Sets the redo key stroke
   */
  public void setRedoKeyStroke(
    KeyStroke stroke)
  {
    _redoStroke = stroke;
  }

  /**
   * Sets the undo key stroke
   */
  public void setUndoKeyStroke(
    KeyStroke stroke)
  {
    _undoStroke = stroke;
  }

}
