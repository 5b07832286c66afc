/*
 * Checks GridPainter and GridSnap on a canvas built in setUp, where a BaseContainer is added and a
 * GridSnap with 10 by 10 spacing is attached to it. Each test adds children to that container or
 * paints the canvas. assertBounds compares exact bounds, and assertDot reads a painted pixel as
 * either the dark gray dot color or the white background.
 */
package oracle.bali.jle.item;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.bali.jle.CanvasFixture;
import oracle.bali.jle.geom.Rectangle2D;

public class GridTest
{
    private CanvasFixture _f;
    private BaseContainer _box;
    private GridSnap _snap;

    /** A container at (100,100), 200 by 150, snapped to a 10 by 10 grid. */
    @Before
    public void setUp() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f = new CanvasFixture();
            _box = new BaseContainer(true);
            _box.setItemLocation(100, 100);
            _box.setItemSize(200, 150);
            _f.canvas.addItem(_box);
            // Held in a field so that locationModeKeepsSize can switch its mode. The snap acts on
            // children added to _box from here on.
            _snap = new GridSnap(_box, 10, 10);
        }});
    }

    @After
    public void tearDown() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() { _f.dispose(); }});
    }

    /** Job 14: the grid painter draws dots at its spacing, scaled by the zoom. */
    @Test
    public void gridPainterDotsAtSpacingScaledByZoom() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _f.canvas.setBackgroundPainter(new GridPainter(10, 15));
            BufferedImage image = _f.paint();
            // With spacing 10 by 15, (20, 30) and (10, 15) are multiples of both and get dots.
            // (15, 30) is off the grid in x and (20, 25) is off in y.
            assertDot(true, image, 20, 30);
            assertDot(true, image, 10, 15);
            assertDot(false, image, 15, 30);
            assertDot(false, image, 20, 25);

            // At zoom 2 the device spacing becomes 20 by 30, so (40, 60) and (20, 30) are dots and
            // (10, 15) is now background.
            _f.canvas.setZoom(2, 2);
            image = _f.paint();
            assertDot(true, image, 40, 60);
            assertDot(true, image, 20, 30);
            assertDot(false, image, 10, 15);
        }});
    }

    /** Job 14: GridSnap snaps a child's location and size when added and when changed. */
    @Test
    public void snapsChildrenOnAddAndOnChange() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            BaseContainer child = item(13, 27, 18, 22);
            _box.addItem(child);
            // Each value goes to the nearest multiple of 10: 13 to 10, 27 to 30, and both 18 and
            // 22 to 20.
            assertBounds(10, 30, 20, 20, child);

            child.setItemLocation(44, 46);
            // Changes made after adding snap too: location (44, 46) goes to (40, 50), and size
            // (31, 9) goes to (30, 10).
            assertBounds(40, 50, 20, 20, child);
            child.setItemSize(31, 9);
            assertBounds(40, 50, 30, 10, child);
        }});
    }

    /** Overridden items, and items removed from the container, are left alone. */
    @Test
    public void leavesOverriddenAndRemovedItemsAlone() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            BaseContainer free = item(13, 27, 18, 22);
            // The override is set before adding and keeps the bounds as given, both when the item
            // is added and on later changes.
            GridSnap.setGridSnapOverride(free, true);
            _box.addItem(free);
            assertBounds(13, 27, 18, 22, free);
            free.setItemLocation(44, 46);
            assertBounds(44, 46, 18, 22, free);

            BaseContainer gone = item(10, 10, 20, 20);
            _box.addItem(gone);
            // Once removed from the container, the item is no longer snapped.
            _box.removeItem(gone);
            gone.setItemLocation(44, 46);
            assertBounds(44, 46, 20, 20, gone);
        }});
    }

    /** In SNAP_LOCATION mode only the location snaps. */
    @Test
    public void locationModeKeepsSize() throws Exception
    {
        CanvasFixture.onEDT(new Runnable() { public void run() {
            _snap.setMode(GridSnap.SNAP_LOCATION);
            BaseContainer child = item(13, 27, 18, 22);
            _box.addItem(child);
            assertBounds(10, 30, 18, 22, child);
        }});
    }

    private static BaseContainer item(double x, double y, double w, double h)
    {
        BaseContainer item = new BaseContainer(true);
        item.setItemLocation(x, y);
        item.setItemSize(w, h);
        return item;
    }

    private static void assertBounds(double x, double y, double w, double h, BaseItem item)
    {
        Rectangle2D r = item.getItemBounds();
        assertEquals(new Rectangle2D.Double(x, y, w, h), r);
    }

    private static void assertDot(boolean dot, BufferedImage image, int x, int y)
    {
        // The alpha byte is masked off, so the painted pixel is compared by RGB alone.
        int rgb = image.getRGB(x, y) & 0xffffff;
        assertEquals("pixel " + x + "," + y, dot ? Color.darkGray.getRGB() & 0xffffff : 0xffffff,
                     rgb);
    }
}
