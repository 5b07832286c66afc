/*
 * Paints a selection tool's feedback: control points as small filled squares, and move or resize
 * bounds as outline rectangles. Colour and handle size are static, so setPaintColor changes every
 * painter, including subclasses of the protected constructor. getPainter lazily creates one shared
 * instance, and the painting methods put back the caller's Graphics colour.
 */
package oracle.bali.jle.tool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import oracle.bali.jle.LayoutItem;

/**
 * DefaultBoundsPainter is the default way by which the SelectionTool draws the ControlPoint object items.
 */
public class DefaultBoundsPainter implements BoundsPainter
{
  /**
   * Stays null until the first getPainter call creates the shared instance.
   */
  private static DefaultBoundsPainter _painter = null;
  
  protected DefaultBoundsPainter()
  {
  }
  
  public void drawControlPoint(
    Graphics graphics,
    ControlPoint cp,
    int x,
    int y
  )
  {
    if( cp == null)
      return;
      
    Color oldColor = graphics.getColor();
    graphics.setColor(_color);
    // The handle is a filled square of fixed side centred on the point, e.g. x=10, y=10 gives
    // pixels 8..12 in both directions.
    graphics.fillRect(x - _controlPointSize/2, y - _controlPointSize/2,
                      _controlPointSize, _controlPointSize);
    graphics.setColor(oldColor);
  }
    
  public void drawMove( Graphics graphics,
                     LayoutItem i, 
                     int x,
                     int y, 
                     int w, 
                     int h)
  {
    // A drag to the left or up gives negative sizes, so the origin moves and the size flips. For
    // example, x=20 and w=-8 become x=12 and w=8.
    if (w < 0)
    {
      x += w;
      w  = -w;
    }
    if (h < 0)
    {
      y += h;
      h  = -h;
    }
    // Save Graphics state
    Color oldColor = graphics.getColor();

    graphics.setColor(_color);
    // drawRect spans w+1 pixels, so passing w-1 keeps the outline exactly w wide.
    graphics.drawRect(x, y, w - 1, h - 1);
    graphics.setColor(oldColor);
  }
    
  public void drawResize( Graphics graphics,
                            LayoutItem i, 
                            int x, 
                            int y,
                            int w, 
                            int h )
  {
    // Resize feedback is drawn the same way as move feedback.
    drawMove(graphics, i, x, y, w, h);
  }
  
  public void drawSelection ( Graphics graphics,
                            LayoutItem i, 
                            int x, 
                            int y,
                            int w, 
                            int h )
  {
    // Do nothing
  }
  
  public int getControlPointHeight()
  {
    return(_controlPointSize);
  }
  
  public int getControlPointWidth()
  {
    return(_controlPointSize);
  }  
  
  public Cursor getMoveCursor()
  {
    // Gives no cursor of its own for moves.
    return null;
  }
  
  
  public static Color getPaintColor()
  {
    return(_color);
  }    
  
  public static DefaultBoundsPainter getPainter()
  {
    if(_painter == null)
      _painter = new DefaultBoundsPainter();
    return(_painter);
  } 
  
  public static void setPaintColor(Color color)
  {
    _color = color;
  }
    
   /**
    * The same side length is used for both the width and the height of a handle.
    */
   private static int   _controlPointSize = 5;
   private static Color _color            = Color.black;
  
}
