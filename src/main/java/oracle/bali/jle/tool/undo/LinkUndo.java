package oracle.bali.jle.tool.undo;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.item.LinkItem;
import oracle.bali.jle.tool.LinkTool;

/**
 * Class LinkUndo provides undoable link functionality. The
 * LinkUndo will hold a reference to the created link, a source and a
 * destination with their locations, and a LinkTool that will be used
 * to process the link request. When undoing, the link is removed
 * from its parent item. When redoing, the LinkTool handles the
 * link request again.
 */
public class LinkUndo extends LocalizedEdit
{
  /**
   * Source item
   */
  private LayoutItem _source;

  /**
   * Destination item
   */
  private LayoutItem _dest;

  /**
   * Source point
   */
  private Point2D _sourcePt;

  /**
   * Destination point
   */
  private Point2D _destPt;

  /**
   * LinkTool to handle processing of link request
   */
  private LinkTool _tool;

  /**
   * Link item that was generated
   */
  private LinkItem _link;

  /**
   * Creates a new UndoableEdit to hold an undoable / redoable link. Will
   * throw an IllegalArgumentException if any parameter is null.
   *
   * @param link link item that was created
   * @param source source item to link
   * @param sourcePt source offset
   * @param dest destination item to link
   * @param destPt destination offset
   * @param tool link tool to handle creation of link
   */
  public LinkUndo(LinkItem link, LayoutItem source, Point2D sourcePt, 
      LayoutItem dest, Point2D destPt, LinkTool tool)
  {
    // Null checks
    if (link == null || source == null || sourcePt == null || dest == null ||
        destPt == null || tool == null)
    {
      // Every argument is required: redo passes all of them to processLink.
      throw new IllegalArgumentException();
    }

    _link = link;
    _source = source;
    _sourcePt = sourcePt;
    _dest = dest;
    _destPt = destPt;
    _tool = tool;
  }

  /**
   * Overrides super.die to release all references to items
   */
  public void die()
  {
    super.die();

    _source = null;
    _sourcePt = null;
    _dest = null;
    _destPt = null;
    _link = null;
    _tool = null;
  }

  /**
   * Gets the override base key for this undoable operation
   */
  public String getBaseKey()
  {
    return "LINK";
  }

  /**
   * Overrides super.redo to let the LinkTool create the link between
   * the source and destination again
   */
  public void redo()
  {
    super.redo();

    // Process the link
    _link = _tool.processLink(_source, _dest, _sourcePt, _destPt);
    _link.repaintItem();
  }

  /**
   * Overrides super.undo to remove the link
   */
  public void undo()
  {
    super.undo();

    // The parent is read from the link at undo time rather than stored, so it follows wherever
    // processLink put the link. The link must be parented here.
    LayoutItem parent = _link.getItemParent();
    parent.removeItem(_link);
    parent.repaintItem();
  }
}
