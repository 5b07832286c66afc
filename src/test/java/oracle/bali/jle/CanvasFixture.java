package oracle.bali.jle;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Builds a canvas the way a caller does, in a RulerScrollPane in a frame, and
 * sends it mouse and key input through its glass pane.  Call from the event
 * thread (see onEDT).
 */
public class CanvasFixture
{
    public final JLECanvas canvas = new JLECanvas();
    public final RulerScrollPane scrollPane = new RulerScrollPane(canvas);
    public final JFrame frame = new JFrame("test");

    public CanvasFixture()
    {
        frame.getContentPane().add(scrollPane);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        frame.pack();
        frame.setVisible(true);
        frame.validate();
    }

    public void dispose()
    {
        frame.dispose();
    }

    /**
     * Sends a mouse event at outer canvas pixels.
     */
    public MouseEvent mouse(int id, int x, int y, int modifiers, int clicks)
    {
        MouseEvent e = new MouseEvent(canvas.getGlassComponent(), id, System.currentTimeMillis(),
                                      modifiers, x, y, clicks, false);
        canvas.getGlassComponent().dispatchEvent(e);
        return e;
    }

    /**
     * Press, drag in steps to the end point, release, as a person drags.
     */
    public void drag(int x1, int y1, int x2, int y2, int modifiers)
    {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, modifiers, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, modifiers, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1);
    }

    public void click(int x, int y, int modifiers, int clicks)
    {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers, clicks);
    }

    /**
     * Sends a key press (and release) to the glass pane.
     */
    public KeyEvent key(int keyCode, char keyChar, int modifiers)
    {
        KeyEvent e = new KeyEvent(canvas.getGlassComponent(), KeyEvent.KEY_PRESSED,
                                  System.currentTimeMillis(), modifiers, keyCode, keyChar);
        canvas.getGlassComponent().dispatchEvent(e);
        canvas.getGlassComponent().dispatchEvent(
            new KeyEvent(canvas.getGlassComponent(), KeyEvent.KEY_RELEASED,
                         System.currentTimeMillis(), modifiers, keyCode, keyChar));
        return e;
    }

    /**
     * Paints the canvas into an image of its size.
     */
    public BufferedImage paint()
    {
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        canvas.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Runs the body on the event thread and rethrows what it threw.
     */
    public static void onEDT(final Runnable body) throws Exception
    {
        final Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    body.run();
                }
                catch (Throwable t)
                {
                    thrown[0] = t;
                }
            }
        });
        if (thrown[0] instanceof Error)
            throw (Error)thrown[0];
        if (thrown[0] != null)
            throw new RuntimeException(thrown[0]);
    }
}
