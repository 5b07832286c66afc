/*
 * Opens the example editor and finds its canvas by a depth-first walk of the newest frame. It then
 * checks how the canvas is set up and what it holds, and disposes the frame in finally so the
 * window does not outlive the test.
 */
package oracle.bali.jle.example;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.RulerScrollPane;
import oracle.bali.jle.item.GridPainter;
import oracle.bali.jle.item.TwoPortLinkItem;
import oracle.bali.jle.tool.CompoundTool;
import oracle.bali.jle.tool.InlineEditHandler;

/**
 * Job 2: the example opens a canvas in a RulerScrollPane with a grid, its
 * items and the editing tools as the default tool.
 */
public class LayoutEditorExampleTest
{
    @Test
    public void exampleShowsCanvasWithItemsAndTools() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            new LayoutEditorExample().show();
            // The frame opened by show is taken as the last entry of Frame.getFrames().
            Frame frame = Frame.getFrames()[Frame.getFrames().length - 1];
            try
            {
                JLECanvas canvas = (JLECanvas)find(frame, JLECanvas.class);
                assertTrue(canvas.getParent().getParent() instanceof RulerScrollPane);
                assertTrue(canvas.getBackgroundPainter() instanceof GridPainter);
                // Six items are expected, the sixth a TwoPortLinkItem. The active tool must be the
                // default tool and a CompoundTool of seven tools.
                assertEquals(6, canvas.getContentItem().getItemCount());
                assertTrue(canvas.getContentItem().getItem(5) instanceof TwoPortLinkItem);
                assertSame(canvas.getDefaultTool(), canvas.getTool());
                assertEquals(7, ((CompoundTool)canvas.getTool()).getTools().length);
                // an edit keeps the label's size, a change the undo history would not hold
                LayoutItem title = canvas.getContentItem().getItem(0);
                double width = title.getItemSize().getWidth();
                // An inline edit with a longer text must leave the first item's width unchanged.
                InlineEditHandler.setEditData(title, "A longer text than the title had");
                assertEquals(width, title.getItemSize().getWidth(), 0);
            }
            finally
            {
                frame.dispose();
            }
        });
    }

    /**
     * Returns the first component of the given type in depth-first order, testing each child
     * before searching inside it, or null if there is none.
     */
    private static Component find(Container parent, Class type)
    {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]))
                return children[i];
            if (children[i] instanceof Container)
            {
                Component found = find((Container)children[i], type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
