// Stand-in for the outside package oracle.bali.ewt.painter, written from this project's calls.
package oracle.bali.ewt.painter;

import java.awt.Graphics;

/**
 * Paints into a rectangle of a component, taking data and colours from a PaintContext.
 */
public abstract class AbstractPainter
{
  public abstract void paint(PaintContext context, Graphics g, int x, int y, int width,
                             int height);
}
