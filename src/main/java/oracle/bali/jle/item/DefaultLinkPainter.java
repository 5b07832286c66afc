package oracle.bali.jle.item;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;
import oracle.bali.jle.tool.SelectionTool;
import oracle.bali.jle.util.GeometryUtils;
import oracle.bali.jle.util.ItemUtils;

/**
 * Default painter for link objects implementing a 3-line link with a customizable
 * normal and selection color.
 *
 * @see LinkController
 */
public class DefaultLinkPainter implements LinkPainter {

    /**
     * The constructor is private so that instances come only from the shared getLinkPainter
     * instance.
     */
    private DefaultLinkPainter() {
    }

    /**
     * Paints a horizontal arrow head starting at the given point.
     * @param   orientation true paints the arrow toward increasing x,
     *          false toward decreasing x
     */
    private void _paintHorizArrow(Graphics g, Point p, boolean orientation) {
        int x = p.x;
        int y = p.y;
        int direction = orientation ? 1 : -1;

        // The arrow is a filled triangle made of vertical lines that each grow by one pixel per
        // step; with height 5, the spans go from 1 to 9 pixels tall.
        for (int i = 0; i < _sArrowHeight; i++)
        {
            g.drawLine(x, y - i, x, y + i);
            x = x + direction;
        }

    }

    /**
     * Paints a vertical arrow head starting at the given point.
     * @param   orientation true paints the arrow toward increasing y,
     *          false toward decreasing y
     */
    private void _paintVertArrow(Graphics g, Point p, boolean orientation) {
        int x = p.x;
        int y = p.y;
        int direction = orientation ? 1 : -1;

        // This works like the horizontal arrow, with horizontal spans stacked along y.
        for (int i = 0; i < _sArrowHeight; i++)
        {
            g.drawLine(x - i, y, x + i, y);
            y = y + direction;
          }

    }

    /**
     * Computes the device location of every link port, adds them all into
     * one rectangle, converts it to the coordinates of the link's parent
     * and inflates it a little in all directions.
      */
    public Rectangle2D getLinkBounds(LinkItem link) {

        // A link with no parent has no bounds; callers get null.
        if(link.getItemParent() == null) {
           return null;
        }

        LinkPort [] ports = link.getPorts();
        Point2D startPt = ItemUtils.itemToDevice(
            ports[0].getItem(), ports[0].getX(), ports[0].getY());
        // The rectangle starts with a 1x1 size at the first port, so a link whose ports all sit on
        // one point still has area.
        Rectangle2D r = new Rectangle2D.Double(
            startPt.getX(), startPt.getY(),
           _sMINIMUM_DIM, _sMINIMUM_DIM);

        int n = link.getPortCount();
        for (int i = 1; i < n; i++)
        {
            LinkPort lp = ports[i];
            r.add(ItemUtils.itemToDevice(lp.getItem(), lp.getX(), lp.getY()));
        }

        // The result is in the parent's coordinates. It is grown by one unit on each side so
        // clicks on the end points still hit it.
        r = ItemUtils.deviceToItem(link.getItemParent(), r);

        // Adjust bounds in order to hit ends of link.
        r = new Rectangle2D.Double(r.getX() - _sBOUNDS_INC,
                                   r.getY() - _sBOUNDS_INC,
                                   r.getWidth() + 2*_sBOUNDS_INC,
                                   r.getHeight() + 2*_sBOUNDS_INC);

        return r;
    }

    /**
     * @return default link color.
     */
    public Color getLinkColor() {
        return _normalColor;
    }

    /**
     * Return the singleton link painter for use with each LinkItem
     * object's Link Painter properties.
     * @return the default LinkPainter.
     */
    public static DefaultLinkPainter getLinkPainter() {
        // The singleton is created lazily without synchronization, so it should be first used from
        // one thread.
        if (_sPainter == null)
            _sPainter = new DefaultLinkPainter();

        return _sPainter;
    }

    /**
     * @return default link color for selected link.
     */
    public Color getSelectionColor() {
        return _selectionColor;
    }

    /**
     * A point hits the link if it is within the bounds of one of its
     * 3 link segments.
     */
    public boolean hitTest(LinkItem link, double x, double y) {

        // Convert hit coordinate from item space to device space.
        Point2D pt = ItemUtils.itemToDevice(link, x, y);

        // Declare casting locals.
        Point2D g1;
        Point2D g2;
        double x1;
        double y1;
        double x2;
        double y2;
        double tx;
        double ty;
        Point   pp1;
        Point   pp2;
        double yFlat = 0;
        double xFlat = 0;
        boolean hFlat;
        double  yDiff;
        double  xDiff;

        LinkPort[] ports = link.getPorts();
        g1 = LinkItem.getPortInDeviceDouble(ports[0]);
        g2 = LinkItem.getPortInDeviceDouble(ports[ports.length - 1]);

        // These are locals for Y/X diff and coord for flat (transit) line.
        x1    = g1.getX(); y1     = g1.getY();
        x2    = g2.getX(); y2     = g2.getY();
        tx    = pt.getX(); ty     = pt.getY();
        pp1 = null;
        pp2 = null;
        yDiff = Math.abs(y1 - y2);
        xDiff = Math.abs(x1 - x2);
        // When the vertical distance is at least the horizontal one, the middle segment is
        // horizontal at mid-height. This choice must match paintLink, or hits will not line up
        // with what is drawn.
        hFlat = (yDiff >= xDiff);

        // Find center coord of link
        if (hFlat) {
            // This is the midpoint between the two end y values. For example, 10 and 30 give 20.
            yFlat = (y1 <= y2) ? y1 + (yDiff / 2) : y2 + (yDiff / 2);
        } else {
            xFlat = (x1 <= x2) ? x1 + (xDiff / 2) : x2 + (xDiff / 2);
        }

        Point s = GeometryUtils.toPoint(g1);
        Point e = GeometryUtils.toPoint(g2);

        // Procedure for setting up bounds coords basically
        // mirrors painting procedure.  Instead of actually painting
        // the coords are scanned for "hit" coordinates in the form
        // of an "x, y" value.
        if (hFlat) {
            pp1 = new Point(s.x, (int)Math.round(yFlat));
            pp2 = new Point(e.x, (int)Math.round(yFlat));

            Point highest = (s.y <= e.y) ? s : e;
            Point lowest = (highest == s) ? e : s;
            Point left = (pp1.x <= pp2.x) ? pp1 : pp2;
            Point right = (left == pp1) ? pp2 : pp1;

            // Test bounds of upper vertical line.
            if ((ty >= highest.y) && (ty <= left.y)) {
                if ((tx >= highest.x - _sHitWidth) && (tx <= (highest.x
                    + _sHitWidth))) {
                    // here the algorithm is not so precise for if a corner
                    // point is selected, it can be right also at another line.
                    // It may need other selection method
                    return true;
                }
            }

            // Test bounds of middle horiz. line.
            if ((tx >= left.x) && (tx <= right.x)) {
                if ((ty >= left.y - _sHitWidth) && (ty <= (left.y
                    + _sHitWidth))) {
                    return true;
                }
            }

            // Test bounds of lower vertical line.
            if ((ty <= lowest.y) && (ty >= left.y)) {
                if ((tx >= lowest.x - _sHitWidth) && (tx <= (lowest.x
                    + _sHitWidth))) {
                    return true;
                }
            }
        } else  {
            // vertical flat
            pp1 = new Point((int)Math.round(xFlat), s.y);
            pp2 = new Point((int)Math.round(xFlat), e.y);

            Point upper = (pp1.y <= pp2.y) ? pp1 : pp2;
            Point bottom = (upper == pp1) ? pp2 : pp1;
            Point left = (s.x <= e.x) ? s : e;
            Point right = (left == s) ? e : s;

            // Test bounds of left horiz. line.
            if ((tx >= left.x) && (tx <= upper.x)) {
                if ((ty >= left.y - _sHitWidth) && (ty <= (left.y
                    + _sHitWidth))) {
                    return true;
                }
            }

            // Test bounds of vertical line.
            if ((ty >= upper.y) && (ty <= bottom.y)) {
                if ((tx >= upper.x - _sHitWidth) && (tx <= (upper.x
                    + _sHitWidth))) {
                    return true;
                }
            }

            // Test bounds of right horiz. line.
            if ((tx >= upper.x) && (tx <= right.x)) {
                if ((ty >= right.y - _sHitWidth) && (ty <= (right.y
                    + _sHitWidth))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Paints the link as three segments with an arrow head at its last port,
     * using the selection color if the link is selected.
     */
    public void paintLink(LinkItem link, Graphics g, AffineTransform txf) {
        // Declare and cast general vars
        double xFlat = 0;
        double yFlat = 0;

        // Compute flat (transit) lines
        LinkPort ports[] = link.getPorts();
        LinkPort d1 = ports[0];
        LinkPort d2 = ports[ports.length - 1];
        Point2D dd1 = LinkItem.getPortInDeviceDouble(d1);
        Point2D dd2 = LinkItem.getPortInDeviceDouble(d2);
        double x1 = dd1.getX();
        double y1 = dd1.getY();
        double x2 = dd2.getX();
        double y2 = dd2.getY();
        double yDiff = (y1 - y2);
        double xDiff = (x1 - x2);

        yDiff = Math.abs(yDiff);
        xDiff = Math.abs(xDiff);

        // Find center of link.
        if (yDiff >= xDiff) { // yd>xd, vertical
            yFlat = (y1 <= y2) ? (y1 + (yDiff / 2)) : (y2 + (yDiff / 2));
        } else {
            xFlat = (x1 <= x2) ? (x1 + (xDiff / 2)) : (x2 + (xDiff / 2));
        }
        Point p1 = null;
        Point p2 = null;
        Point s = GeometryUtils.toPoint(dd1);
        Point e = GeometryUtils.toPoint(dd2);

        // Store original color.
        Color originalColor = g.getColor();

        // Set selection color if necessary
        if (SelectionTool.isSelected(link)) {
            g.setColor(_selectionColor);
        } else {
            g.setColor(_normalColor);
        }

         // The arrow is drawn at the last port and points the way the port says: down for a lower
         // port, right for a right port.
         if (yDiff >= xDiff) { // vertical
            p1 = new Point(s.x, (int)Math.round(yFlat));
            p2 = new Point(e.x, (int)Math.round(yFlat));

            if(d2.isLower()) {
                _paintVertArrow(g, e , true);
            }
            else {
                _paintVertArrow(g, e , false);
            }

        } else {// horizontal
            p1 = new Point((int)Math.round(xFlat), s.y);
            p2 = new Point((int)Math.round(xFlat), e.y);

            if(d2.isRight()) {
                _paintHorizArrow(g, e , true);
            }
            else {
                _paintHorizArrow(g, e , false);
            }

        }


        // Three segments.
        g.drawLine(s.x, s.y, p1.x, p1.y);
        g.drawLine(p1.x, p1.y, p2.x, p2.y);
        g.drawLine(p2.x, p2.y, e.x, e.y);


        // Restore color.
        g.setColor(originalColor);
    }

    /**
     * Changes default link color.
     * @param color the RGB color.
     * @exception IllegalArgumentException if color is <b>null</b>.
     */
    public void setLinkColor(Color color) {
        if (color == null)
            throw new IllegalArgumentException();
        else
            _normalColor = color;
    }

    /**
     * Changes default link color for highlighting a selected link.
     * @param color the RGB color.
     * @exception IllegalArgumentException if color is <b>null</b>.
     */
    public void setSelectionColor(Color color) {
        if (color == null)
            throw new IllegalArgumentException();
        else
            _selectionColor = color;

    }

    // ----------------------- START DATA ------------------------
    private Color _selectionColor = Color.red;
    private Color _normalColor = Color.black;
    private static DefaultLinkPainter _sPainter;
    private static int _sMINIMUM_DIM = 1;
    private static int _sBOUNDS_INC = 1;

    // hit testing tolerance
    private static int _sHitWidth = 4;

    // arrow size
    private static int _sArrowHeight = 5;
}
