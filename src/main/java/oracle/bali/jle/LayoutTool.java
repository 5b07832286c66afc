package oracle.bali.jle;

import java.awt.Graphics;

import oracle.bali.jle.event.JLEEventSource;

/**
 * The LayoutTool provides an interface for an active object that can be engaged by a Canvas
 * and perform work.
 */
public interface LayoutTool
{

    /**
     * Paints the tool handles, etc.
     * @param g2 The Graphics context to draw into.
     */
    public void drawHighlight(Graphics g2);
    
    /**
     * Drops a manipulator.
     * This must take the manipulator off the canvas and return the canvas to
     * its original state.
     */
    public void drop();
    
    /**
     * Identifies if this tool is enabled to perform mouse actions.
     * @return true if we're enabled.
     */
    public boolean isEnabled();
    
    /**
     * Adds a tool to the canvas for drawing or additional handling.
     * @param canvas The Canvas to add the manipulator to.
     * @param source The LayoutItem source object, if any.
     */
    public void pickup(JLECanvas canvas, JLEEventSource source);
    
    /**
     * Sets us enabled or disabled.
     * @param b If true, the tool is enabled.
     */
    public void setEnabled(boolean b);
}
