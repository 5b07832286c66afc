/*
 * Checks the canvas display, its rulers and autoscroll against a CanvasFixture that setUp builds
 * fresh and tearDown disposes, with every step run inside CanvasFixture.onEDT. Most tests place
 * colored JPanel boxes as ComponentItems with box, paint the canvas into an image and read single
 * pixels with color. Others send mouse events and read back where each ruler paints its marker
 * with marker, which paints the ruler and scans it for red. scrollable adds a far item so the
 * scroll bars have range. The autoscroll drag test splits its steps over several onEDT blocks with
 * sleeps between them, so the scroller can act between the checks.
 */
package oracle.bali.jle;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.ewt.ruler.Ruler;
import oracle.bali.jle.event.JLEEvent;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.item.BaseItem;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.jle.item.ImageItem;
import oracle.bali.jle.item.JComponentContainer;
import oracle.bali.jle.tool.BoundsTool;
import oracle.bali.jle.tool.CompoundTool;
import oracle.bali.jle.tool.SelectionTool;

/**
 * Jobs 3 (canvas display), 4 (rulers) and 15 (autoscroll).
 */
public class CanvasTest
{
    /**
     * Rebuilt before every test, so no canvas state carries over from one test to the next.
     */
    private CanvasFixture f;

    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(() -> f = new CanvasFixture());
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // The scroller comes from a static accessor, not from the fixture, so a scroll still
            // running after a drag test is cancelled here before the canvas is disposed.
            JLEAutoScroller.getJLEAutoScroller().cancel();
            f.dispose();
        });
    }

    @Test
    public void itemsPaintAtTheirPlacesFrontOnTop() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            box(Color.red, 20, 20, 60, 40);   // index 0, the front
            box(Color.blue, 50, 30, 60, 40);
            // Red spans 20..80 by 20..60 and blue spans 50..110 by 30..70. (70, 50) lies in both,
            // so red there shows the first item added is painted on top. (100, 60) lies in blue
            // only, and (150, 150) lies in neither, which shows the white background.
            BufferedImage image = f.paint();
            assertEquals(Color.red, color(image, 25, 25));
            assertEquals(Color.red, color(image, 70, 50));
            assertEquals(Color.blue, color(image, 100, 60));
            assertEquals(Color.white, color(image, 150, 150));
        });
    }

    @Test
    public void zoomScalesDeviceMappingAndPaintedItems() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            box(Color.red, 20, 20, 30, 30);
            // At zoom 2 every content coordinate doubles: (20, 30) maps to (40, 60), the 30 by 30
            // box becomes 60 by 60 at (40, 40), and device (90, 90) maps back to content x 45.
            f.canvas.setZoom(2, 2);
            assertEquals(new Point(40, 60), f.canvas.contentToDevice(20, 30));
            assertEquals(new Rectangle(40, 40, 60, 60), f.canvas.contentToDevice(20, 20, 30, 30));
            Point2D p = f.canvas.deviceToContent(90, 90);
            assertEquals(45, p.getX(), 1e-9);
            // an image, blue at its lower right, at (120, 20) to (140, 40)
            BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = picture.getGraphics();
            g.setColor(Color.blue);
            g.fillRect(5, 5, 5, 5);
            g.dispose();
            ImageItem imageItem = new ImageItem(picture);
            // Content (60, 10) at zoom 2 is device (120, 20), and the 10 by 10 picture covers 20
            // device pixels. Its blue quarter starts at picture pixel 5, which is device (130,
            // 30), so (138, 38) is blue and (145, 25) lies past the item's right edge.
            imageItem.setItemLocation(60, 10);
            f.canvas.addItem(imageItem);
            // both ways of painting a zoomed item
            boolean caching = BaseItem.isZoomCachingAllowed();
            // The zoom caching flag is static on BaseItem, so its value is saved first and
            // restored in finally. Later tests then start with the original setting even if an
            // assertion fails.
            try
            {
                for (boolean cache : new boolean[] { true, false })
                {
                    BaseItem.setZoomCachingAllowed(cache);
                    BufferedImage image = f.paint();
                    // The red box covers device 40 to 100, so 42 and 97 fall inside it and 102
                    // falls just past its edge. The same pixels are checked with caching on and
                    // with caching off.
                    assertEquals(Color.red, color(image, 42, 42));
                    assertEquals(Color.red, color(image, 97, 97));
                    assertEquals(Color.white, color(image, 102, 102));
                    assertEquals(Color.blue, color(image, 138, 38));
                    assertEquals(Color.white, color(image, 145, 25));
                }
            }
            finally
            {
                BaseItem.setZoomCachingAllowed(caching);
            }
        });
    }

    @Test
    public void wrappedComponentPrintsIntoAGraphicsWithNoClip() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            ComponentItem item = box(Color.red, 20, 20, 30, 30);
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            // With an identity transform the panel is expected at the graphics origin. Red fills
            // (15, 15) within its 30 by 30, while (35, 35) keeps black, the zero fill of a new
            // TYPE_INT_RGB image.
            item.printItem(g, new AffineTransform());
            g.dispose();
            assertEquals(Color.red, color(image, 15, 15));
            assertEquals(Color.black, color(image, 35, 35));
        });
    }

    @Test
    public void imageItemTakesNoSizeFromANewImageStillLoading() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            ImageItem imageItem =
                new ImageItem(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
            f.canvas.addItem(imageItem);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try
            {
                // A real 30 by 20 PNG is written into memory, so the item gets an image that has
                // to be decoded.
                ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
            }
            catch (IOException e)
            {
                throw new AssertionError(e);
            }
            // Toolkit.createImage decodes the bytes in the background, so the new image may not
            // know its 30 by 20 size yet. The item must still report a positive width and height.
            imageItem.setImage(Toolkit.getDefaultToolkit().createImage(png.toByteArray()));
            assertTrue(imageItem.getItemSize().getWidth() > 0);
            assertTrue(imageItem.getItemSize().getHeight() > 0);
        });
    }

    /** Components held with or without an item; removing by index and all leaves the holder. */
    @Test
    public void componentContainerHoldsAndRemovesComponents() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // b is added with its own ComponentItem, and the asserts expect it to sit two parent
            // levels below the container. Removing by index or with removeAll must clear both the
            // parent and the container's focus listener from each removed component.
            JComponentContainer container = new JComponentContainer(f.canvas);
            JPanel a = new JPanel(), b = new JPanel(), c = new JPanel();
            container.add(a);
            container.add(b, new ComponentItem(new JPanel()));
            container.remove(0);
            assertNull(a.getParent());
            assertSame(container, b.getParent().getParent());
            assertFalse(Arrays.asList(a.getFocusListeners()).contains(container));
            container.removeAll();
            assertNull(b.getParent());
            assertFalse(Arrays.asList(b.getFocusListeners()).contains(container));
            // Adding after removeAll checks that the container still accepts components and wraps
            // them the same way.
            container.add(c);
            assertSame(container, c.getParent().getParent());
        });
    }

    @Test
    public void wrappedComponentRepaintsItsItemScrolledAndZoomed() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // The item sits at (40, 60) and is 80 by 30. Its red panel is the component whose
            // repaint is traced.
            JComponent panel = (JComponent)box(Color.red, 40, 60, 80, 30).getComponent();
            f.canvas.setZoom(2, 2);
            f.canvas.setCanvasOrigin(-30, 0);
            RepaintManager manager = RepaintManager.currentManager(f.canvas);
            // The canvas's dirty region is cleared first, so whatever is dirty afterwards comes
            // from the paintImmediately call below.
            manager.markCompletelyClean(f.canvas);
            // what Swing does when the component changes its look
            panel.paintImmediately(0, 0, 80, 30);
            // At zoom 2 the item spans from (80, 120) with size 160 by 60, and the origin of -30
            // shifts x to 50, which gives the expected region.
            assertEquals(new Rectangle(50, 120, 160, 60), manager.getDirtyRegion(f.canvas));
        });
    }

    @Test
    public void scrollBarsMoveCanvasOriginAndRulersFollow() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            box(Color.red, 150, 150, 80, 30);
            // The far item's right edge, 900 + 50, sets the horizontal scroll maximum of 950.
            scrollable();
            assertEquals(950, f.scrollPane.getHorizontalScrollBar().getMaximum());
            f.scrollPane.getHorizontalScrollBar().setValue(100);
            f.scrollPane.getVerticalScrollBar().setValue(120);
            // Scroll bar values become the negated canvas origin, and both rulers take the same
            // origin.
            assertEquals(new Point(-100, -120), f.canvas.getCanvasOrigin());
            assertEquals(-100, hRuler().getCanvasOrigin().x);
            assertEquals(-120, vRuler().getCanvasOrigin().y);
            // With the origin at (-100, -120), view pixel (55, 35) is content (155, 155), which
            // lies inside the red box at 150..230 by 150..180.
            assertEquals(Color.red, color(f.paint(), 55, 35));
            assertEquals(new Point(155, 155), f.canvas.convertOuterToCanvas(55, 35));
        });
    }

    @Test
    public void rulerMarkersFollowTheMouseOverTheCanvas() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // The marker is the red pixel painted on each ruler, and it is expected to match the
            // mouse event's x and y.
            f.mouse(MouseEvent.MOUSE_MOVED, 70, 40, 0, 0);
            assertEquals(70, marker(hRuler()));
            assertEquals(40, marker(vRuler()));
            // scrolled, the markers stay under the mouse
            scrollable();
            f.scrollPane.getHorizontalScrollBar().setValue(100);
            f.scrollPane.getVerticalScrollBar().setValue(50);
            // After scrolling by (100, 50) the markers still equal the event coordinates, not the
            // content coordinates under the mouse.
            f.mouse(MouseEvent.MOUSE_MOVED, 90, 60, 0, 0);
            assertEquals(90, marker(hRuler()));
            assertEquals(60, marker(vRuler()));
        });
    }

    @Test
    public void rulerMarkersFollowTheMouseOverScrollBarsAndRulers() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // Each move is dispatched straight to a scroll bar or a ruler, and each updates the
            // marker along its own axis only.
            move(f.scrollPane.getHorizontalScrollBar(), 120, 5);
            assertEquals(120, marker(hRuler()));
            move(f.scrollPane.getVerticalScrollBar(), 5, 90);
            assertEquals(90, marker(vRuler()));
            move(hRuler(), 150, 5);
            assertEquals(150, marker(hRuler()));
            move(vRuler(), 5, 60);
            assertEquals(60, marker(vRuler()));
        });
    }

    @Test
    public void setMarkerVisibleFalseHidesTheMarkers() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            f.mouse(MouseEvent.MOUSE_MOVED, 70, 40, 0, 0);
            // Hiding the markers clears both at once. Later moves over the canvas, a scroll bar or
            // a ruler do not bring them back until setMarkerVisible(true).
            f.scrollPane.setMarkerVisible(false);
            assertEquals(-1, marker(hRuler()));
            assertEquals(-1, marker(vRuler()));
            f.mouse(MouseEvent.MOUSE_MOVED, 90, 50, 0, 0);
            move(f.scrollPane.getHorizontalScrollBar(), 120, 5);
            move(vRuler(), 5, 60);
            assertEquals(-1, marker(hRuler()));
            assertEquals(-1, marker(vRuler()));
            f.scrollPane.setMarkerVisible(true);
            f.mouse(MouseEvent.MOUSE_MOVED, 90, 50, 0, 0);
            assertEquals(90, marker(hRuler()));
            assertEquals(50, marker(vRuler()));
        });
    }

    @Test
    public void rulersHideAndShow() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // Once validated, hiding the horizontal ruler empties the column header and lets the
            // canvas grow by the ruler's height. Showing it again restores both, and the same
            // ruler object still tracks the mouse.
            int height = f.canvas.getHeight();
            f.scrollPane.setHorizontalRulerVisible(false);
            f.frame.validate();
            assertNull(f.scrollPane.getColumnHeader().getView());
            assertEquals(height + hRuler().getHeight(), f.canvas.getHeight());
            f.scrollPane.setHorizontalRulerVisible(true);
            f.frame.validate();
            assertSame(hRuler(), f.scrollPane.getColumnHeader().getView());
            assertEquals(height, f.canvas.getHeight());
            move(hRuler(), 150, 5);
            assertEquals(150, marker(hRuler()));
        });
    }

    @Test
    public void markersStayHiddenWhenARulerIsShownAgain() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            // Hiding and showing each ruler again must keep the hidden-marker setting made before,
            // for moves over the ruler and over its scroll bar alike.
            f.scrollPane.setMarkerVisible(false);
            f.scrollPane.setHorizontalRulerVisible(false);
            f.scrollPane.setHorizontalRulerVisible(true);
            f.frame.validate();
            move(hRuler(), 150, 5);
            move(f.scrollPane.getHorizontalScrollBar(), 120, 5);
            assertEquals(-1, marker(hRuler()));
            f.scrollPane.setVerticalRulerVisible(false);
            f.scrollPane.setVerticalRulerVisible(true);
            f.frame.validate();
            move(vRuler(), 5, 60);
            move(f.scrollPane.getVerticalScrollBar(), 5, 90);
            assertEquals(-1, marker(vRuler()));
        });
    }

    @Test
    public void dragNearTheEdgeScrollsUntilThePointerLeavesTheMargin() throws Exception
    {
        // One-element arrays carry values out of the lambdas, because a local captured by a lambda
        // cannot be reassigned.
        final int[] edge = new int[1];
        CanvasFixture.onEDT(() ->
        {
            ComponentItem item = box(Color.red, 50, 50, 80, 30);
            // The click selects the box and the press at the same spot starts a move. The drag to
            // two pixels inside the right edge then puts the pointer in the autoscroll margin.
            f.canvas.setTool(new CompoundTool(new SelectionTool(), new BoundsTool()));
            f.click(60, 60, InputEvent.BUTTON1_MASK, 1);
            edge[0] = f.canvas.getInnerSize().width - 2;
            f.mouse(MouseEvent.MOUSE_PRESSED, 60, 60, InputEvent.BUTTON1_MASK, 1);
            f.mouse(MouseEvent.MOUSE_DRAGGED, edge[0], 60, InputEvent.BUTTON1_MASK, 0);
        });
        // The pause runs outside the onEDT blocks, leaving the scroller time to act before the
        // origin is checked.
        Thread.sleep(500);
        final int[] origin = new int[1];
        CanvasFixture.onEDT(() ->
        {
            origin[0] = f.canvas.getCanvasOrigin().x;
            assertTrue("scrolled right: " + origin[0], origin[0] < 0);
            // Dragging back to x 200 leaves the margin. The origin read now must still hold after
            // the next pause, which shows that scrolling stopped.
            f.mouse(MouseEvent.MOUSE_DRAGGED, 200, 60, InputEvent.BUTTON1_MASK, 0);
            origin[0] = f.canvas.getCanvasOrigin().x;
        });
        Thread.sleep(300);
        CanvasFixture.onEDT(() -> assertEquals(origin[0], f.canvas.getCanvasOrigin().x));
    }

    @Test
    public void autoscrollLeftOnlyWhenScrolledAndDownAtTheBottom() throws Exception
    {
        CanvasFixture.onEDT(() ->
        {
            JLEAutoScroller scroller = JLEAutoScroller.getJLEAutoScroller();
            // With the origin at 0 there is nothing to the left, so a drag at x 2 starts no
            // scroll.
            assertFalse(scroller.checkAutoScroll(f.canvas, drag(2, 100)));
            scrollable();
            f.scrollPane.getHorizontalScrollBar().setValue(50);
            // the outer pixel 2 is content 52 now
            assertTrue(scroller.checkAutoScroll(f.canvas, drag(52, 100)));
            // One run step moves the origin from -50 to -40, a step of 10 pixels back toward the
            // left.
            scroller.run();
            assertEquals(new Point(-40, 0), f.canvas.getCanvasOrigin());
            // x 200 is outside the margin. Only near the bottom edge does the next drag scroll,
            // with one step of 10 taking y from 0 to -10.
            assertFalse(scroller.checkAutoScroll(f.canvas, drag(200, 100)));
            int bottom = f.canvas.getInnerSize().height - 2;
            assertTrue(scroller.checkAutoScroll(f.canvas, drag(200, bottom)));
            scroller.run();
            assertEquals(new Point(-40, -10), f.canvas.getCanvasOrigin());
            // Stops the scroller that the successful checks above started.
            scroller.cancel();
        });
    }

    /**
     * Adds a ComponentItem that wraps a JPanel with the given background, placed and sized in
     * content coordinates, and returns it so a test can reach the item or its panel.
     */
    private ComponentItem box(Color color, int x, int y, int w, int h)
    {
        JPanel panel = new JPanel();
        panel.setBackground(color);
        ComponentItem item = new ComponentItem(panel);
        item.setItemLocation(x, y);
        item.setItemSize(w, h);
        f.canvas.addItem(item);
        return item;
    }

    /**
     * Adds an item far out, so the canvas is larger than the view, and paints, which tells the
     * scroll pane the canvas bounds.
     */
    private void scrollable()
    {
        box(Color.blue, 900, 700, 50, 50);
        f.paint();
    }

    private JLEEvent drag(double x, double y)
    {
        // A button-1 drag JLEEvent on the canvas. The autoscroll test passes content coordinates,
        // as its note on the call with 52 shows.
        return new JLEEvent(f.canvas, JLEEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x, y, 0);
    }

    private Ruler hRuler()
    {
        return f.scrollPane.getHorizontalRuler();
    }

    private Ruler vRuler()
    {
        return f.scrollPane.getVerticalRuler();
    }

    private static void move(Component c, int x, int y)
    {
        // Sent directly to the component, so the event reaches it without passing through the
        // canvas or the scroll pane.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                                       x, y, 0, false));
    }

    private static Color color(BufferedImage image, int x, int y)
    {
        // getRGB returns packed ARGB and Color(int) ignores the alpha byte, so opaque pixels
        // compare equal to the Color constants.
        return new Color(image.getRGB(x, y));
    }

    /**
     * The pixel along the ruler where its red marker hairline is painted, -1 for none.
     */
    private static int marker(Ruler ruler)
    {
        BufferedImage image = new BufferedImage(ruler.getWidth(), ruler.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        ruler.paint(g);
        g.dispose();
        // The longer side decides the axis. Row 1 of a horizontal ruler, or column 1 of a vertical
        // one, is scanned, and the first red pixel from the start is returned.
        boolean horizontal = ruler.getWidth() > ruler.getHeight();
        int length = horizontal ? image.getWidth() : image.getHeight();
        for (int i = 0; i < length; i++)
        {
            if (Color.red.equals(horizontal ? color(image, i, 1) : color(image, 1, i)))
                return i;
        }
        return -1;
    }
}
