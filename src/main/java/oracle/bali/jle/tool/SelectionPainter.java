package oracle.bali.jle.tool;

import java.awt.Graphics;

import oracle.bali.jle.LayoutItem;

/**
 * Paints the mark of a selected item; the {@link SelectionTool SelectionTool} calls it for each
 * selected item.
 */
public interface SelectionPainter
{
  /**
   * Draws the selection mark of an item.
   *
   * @param g the Graphics object in which to draw, in device pixels
   * @param item the selected item
   * @param x left edge of the item's device bounds
   * @param y top edge of the item's device bounds
   * @param w width of the item's device bounds
   * @param h height of the item's device bounds
   */
  public void drawSelection(
                            Graphics   g,
                            LayoutItem item,
                            int        x,
                            int        y,
                            int        w,
                            int        h
                           );
}
