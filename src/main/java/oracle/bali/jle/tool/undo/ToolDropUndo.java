package oracle.bali.jle.tool.undo;

import javax.swing.undo.AbstractUndoableEdit;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutTool;

/**
 * Undoable action to undo / redo a tool pickup / drop operation on a
 * JLECanvas. When the undo is called, the dropped tool is set
 * on the specified canvas again. When the redo is called,
 * the tool before the undo operation will be re-installed. This spares
 * the developer from having to store the tool before the drop
 * action in order to properly set the canvas' tool in the event of a
 * redo.<br>
 * ToolDropUndo has no base key and is not significant. It is not meant
 * to be displayed to the user. This class exists only to 
 * hand users an undoable action that will change a canvas' tool 
 * to what it used to be before a tool.drop() on a <code>JLECanvas</code>.
 */
public class ToolDropUndo extends AbstractUndoableEdit
{
  /**
   * Tool that was dropped
   */
  private LayoutTool _dropped;

  /**
   * Tool that was installed
   */
  private LayoutTool _redoTool;

  /**
   * Canvas
   */
  private JLECanvas _canvas;
  
  /**
   * Creates a new UndoableEdit to undo an undoable / redoable action, based
   * on a tool that was dropped. Will throw an IllegalArgumentException if
   * tool or canvas is null.
   *
   * @param tool tool that is being dropped
   * @param canvas canvas that the tool will drop from
   * @throws java.lang.IllegalArgumentException if tool or canvas is null
   */
  public ToolDropUndo(
    LayoutTool tool, JLECanvas canvas)
  {
    if (tool == null || canvas == null)
    {
      // Both are required: undo uses the tool and the canvas.
      throw new IllegalArgumentException();
    }

    _dropped = tool;
    _canvas = canvas;
  }
  
  /**
   * Overrides super.die to release all references to tools
   */
  public void die()
  {
    super.die();
    
    _dropped = null;
    _redoTool = null;
    _canvas = null;
  }
  
  /**
   * Gets the base undo / redo key for this undoable operation. This method
   * will return null for this class, since the presentation name will
   * not show up in the UI
   */
  public String getBaseKey()
  {
    // Not an override: this class extends AbstractUndoableEdit directly, so presentation names
    // come from that superclass, not from a bundle.
    return null;
  }

  /**
   * Queries the canvas that the tool was dropped from
   */
  public JLECanvas getCanvas()
  {
    return _canvas;
  }

  /**
   * Queries the tool that was dropped and will drop from the canvas
   */
  public LayoutTool getTool()
  {
    return _dropped;
  }

  /**
   * Gets whether or not this action is a "big change"
   *
   * @return false, since this action should never be displayed to the
   * users
   */
  public boolean isSignificant()
  {
    // UndoManager.undo rolls back insignificant edits together with the nearest earlier
    // significant edit, so this tool change needs no separate keystroke.
    return false;
  }

  /**
   * Reinstalls the tool that was replaced by the undo operation
   *
   * @see oracle.bali.jle.JLECanvas#setTool
   */
  public void redo()
  {
    super.redo();
    
    // Reinstalls the tool recorded by the last undo.
    _canvas.setTool(_redoTool, false);
  }

  /**
   * Remembers the canvas' current tool for redo, then sets the
   * dropped tool on the canvas again
   *
   * @see oracle.bali.jle.JLECanvas#setTool
   */
  public void undo()
  {
    super.undo();
    
    // Record the current tool before replacing it; super.redo only allows redo after an undo, so
    // _redoTool is always set by the time redo reads it.
    _redoTool = _canvas.getTool();
    _canvas.setTool(_dropped, false);
  }
}
