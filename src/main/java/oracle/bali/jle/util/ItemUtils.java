package oracle.bali.jle.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.NoninvertibleTransformException;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.AffineTransform;
import oracle.bali.jle.geom.Dimension2D;
import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.geom.Rectangle2D;

/**
 * Helpers that move points and rectangles between an item's space and device space, and that
 * walk the item tree. Each returns a new object.
 */
public class ItemUtils
{
  /**
   * The item-space point (x, y) in device space.
   */
  public static Point2D itemToDevice(LayoutItem item, double x, double y)
  {
    return transformPoint(item.getDeviceTransform(), new Point2D.Double(x, y), false);
  }

  /**
   * The item-space point in device pixels, rounded.
   */
  public static Point itemToDevice(LayoutItem item, Point2D p)
  {
    return GeometryUtils.toPoint(itemToDevice(item, p.getX(), p.getY()));
  }

  /**
   * The whole device pixels covered by the item-space rectangle.
   */
  public static Rectangle itemToDevice(LayoutItem item, Rectangle2D r)
  {
    return itemToDeviceDouble(item, r).getBounds();
  }

  /**
   * The bounds in device space of the item-space rectangle.
   */
  public static Rectangle2D itemToDeviceDouble(LayoutItem item, Rectangle2D r)
  {
    return transformRect(item.getDeviceTransform(), r.getX(), r.getY(), r.getWidth(),
                         r.getHeight(), false);
  }

  /**
   * The whole device pixels covered by a rectangle in the space of the item's parent, such as
   * its item bounds. An item without a parent uses its canvas's transform, or none.
   */
  public static Rectangle parentToDevice(LayoutItem item, Rectangle2D r)
  {
    LayoutItem parent = item.getItemParent();
    JLECanvas canvas = item.getCanvas();
    AffineTransform t = (parent != null) ? parent.getDeviceTransform() :
                        (canvas != null) ? canvas.getDeviceTransform() :
                        new AffineTransform();
    return transformRect(t, r.getX(), r.getY(), r.getWidth(), r.getHeight(), false).getBounds();
  }

  /**
   * The device point in the item's space.
   */
  public static Point2D deviceToItem(LayoutItem item, Point2D p)
  {
    return transformPoint(item.getDeviceTransform(), p, true);
  }

  /**
   * The bounds in the item's space of the device rectangle.
   */
  public static Rectangle2D deviceToItem(LayoutItem item, Rectangle2D r)
  {
    return transformRect(item.getDeviceTransform(), r.getX(), r.getY(), r.getWidth(),
                         r.getHeight(), true);
  }

  /**
   * The point through t, or through its inverse when inverse is true. A transform that
   * cannot be inverted leaves the point where it is.
   */
  public static Point2D transformPoint(AffineTransform t, Point2D p, boolean inverse)
  {
    Point2D result = new Point2D.Double(p.getX(), p.getY());
    try
    {
      if (inverse)
        t.inverseTransform(p, result);
      else
        t.transform(p, result);
    }
    catch (NoninvertibleTransformException e)
    {
      // The copy of the point is returned unchanged.
    }
    return result;
  }

  /**
   * The bounds of the rectangle through t, or through its inverse when inverse is true. A
   * transform that cannot be inverted leaves the rectangle where it is.
   */
  public static Rectangle2D transformRect(AffineTransform t, double x, double y, double w,
                                          double h, boolean inverse)
  {
    Rectangle2D result = new Rectangle2D.Double(x, y, w, h);
    try
    {
      java.awt.geom.AffineTransform through = inverse ? t.createInverse() : t;
      result.setRect(through.createTransformedShape(result).getBounds2D());
    }
    catch (NoninvertibleTransformException e)
    {
      // The rectangle is returned unchanged.
    }
    return result;
  }

  /**
   * The deepest item under (x, y), given in root's own space, that allows children; root
   * itself when no child does, null when root does not either. The front child under the
   * point decides (index 0 is the front): the search goes into it when it allows children
   * and stops otherwise.
   */
  public static LayoutItem getParentAt(LayoutItem root, double x, double y)
  {
    int count = root.getItemCount();
    for (int i = 0; i < count; i++)
    {
      LayoutItem child = root.getItem(i);
      // The point in the child's own space, where it spans (0, 0) to its size.
      Point2D p = transformPoint(child.getItemTransform(), new Point2D.Double(x, y), true);
      Dimension2D size = child.getItemSize();
      if ((p.getX() >= 0) && (p.getY() >= 0) &&
          (p.getX() < size.getWidth()) && (p.getY() < size.getHeight()))
      {
        if (child.allowsChildren())
          return getParentAt(child, p.getX(), p.getY());
        break;
      }
    }
    return root.allowsChildren() ? root : null;
  }

  /**
   * The index of item among parent's children, or -1 when it is not one of them.
   */
  public static int getItemIndex(LayoutItem item, LayoutItem parent)
  {
    int count = parent.getItemCount();
    for (int i = 0; i < count; i++)
    {
      if (parent.getItem(i) == item)
        return i;
    }
    return -1;
  }

  /**
   * The nearest item that is a or one of its ancestors and also b or one of its ancestors, or
   * null when they are in different trees.
   */
  public static LayoutItem getSharedAncestor(LayoutItem a, LayoutItem b)
  {
    for (LayoutItem x = a; x != null; x = x.getItemParent())
    {
      for (LayoutItem y = b; y != null; y = y.getItemParent())
      {
        if (x == y)
          return x;
      }
    }
    return null;
  }

  private ItemUtils()
  {
  }
}
