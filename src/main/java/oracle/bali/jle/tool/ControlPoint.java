package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;

/**
 * Represents a control point, which is simply a positional specification
 * somewhere on the canvas. A control point belongs to a LayoutItem object
 * and describes, through its type, the position relative to the bounding
 * box of that item: either the center, a corner, or the middle of an edge.
 */
public class ControlPoint
{
  /**
   * Types are laid out as column + 4 * row, with columns 0 to 2 and rows 0 to 2, so index 3 and
   * index 7 are unused. For example, LOWER_RIGHT = 2 + 4 * 2 = 10.
   */
  static final int DIR_RIGHT = 1;
  static final int DIR_DOWN  = 4;

  /**
   * Default positional position: upper left.
   */
  public static final int UPPER_LEFT   = 0;
  /**
   * Default positional position: upper middle.
   */
  public static final int UPPER_CENTER = 1;
  /**
   * Default positional position: upper right.
   */
  public static final int UPPER_RIGHT  = 2;
  /**
   * Default positional position: middle left.
   */
  public static final int CENTER_LEFT  = 4;
  /**
   * Default positional position: center.
   */
  public static final int CENTER       = 5;
  /**
   * Default positional position: middle right.
   */
  public static final int CENTER_RIGHT = 6;
  /**
   * Default positional position: lower left.
   */
  public static final int LOWER_LEFT   = 8;
  /**
   * Default positional position: lower middle.
   */
  public static final int LOWER_CENTER = 9;
  /**
   * Default positional position: lower right.
   */
  public static final int LOWER_RIGHT  = 10;

  /**
   * Linked list of control points.
   */
  ControlPoint next;

  /**
   * Creates a ControlPoint object.
   *
   * @param type an integer indicating the position for this
   * @param x the x coordinate of the point
   * @param y the y coordinate of the point
   * @param source the LayoutItem to which the point belongs
   */
  public ControlPoint(
    int type,
    double x,
    double y,
    LayoutItem source
    )
  {
    // The coordinates are fixed at construction, and no setter exists. The point must be removed
    // and recreated when its item moves.
    _x     = x;
    _y     = y;
    _type  = type;
    _source = source;
    next   = null;
  }

  /**
   * Compares this control point to another.
   *
   * @param rval another control point
   * @return a boolean indicating whether the two have equivalent locations
   *         (based on source, type, x, and y) and are thus considered to
   *         be the same
   */
  public final boolean equals(
    ControlPoint rval
    )
  {
    // This overloads equals rather than overriding equals(Object), so hash-based collections and
    // Vector.contains do not use it. The source is compared by reference, and a null rval throws.
    return  ( rval.getX() == _x      &&
              rval.getY() == _y      &&
              rval.getType() == _type &&
              rval.getSource() == _source);
  }

  /**
   * Returns the LayoutItem that controls the position of this
   * control point.
   *
   * @return the LayoutItem that controls the position of this
   *         ControlPoint
   */
  public final LayoutItem getSource()
  {
    return _source;
  }

  /**
   * Returns the type of this control point.
   *
   * @return the type of this ControlPoint, based on the
   *         UPPER_LEFT|...|CENTER|...|LOWER_RIGHT values above
   */
  public final int getType()
  {
    return _type;
  }

  /**
   * Returns the x coordinate of this control point with respect to
   * the canvas.
   *
   * @return the x coordinate of this ControlPoint
   */
  public final double getX()
  {
    return _x;
  }

  /**
   * Returns the y coordinate of this control point with respect to
   * the canvas.
   *
   * @return the y coordinate of this ControlPoint
   */
  public final double getY()
  {
    return _y;
  }

  /**
   * Returns a boolean indicating whether this control point is located
   * at the center of the source.
   *
   * @return a boolean indicating whether this ControlPoint is located at
   *         the center of the LayoutItem that is used to control movement
   */
  public final boolean isCenter()
  {
    return (_type == CENTER);
  }

  /**
   * Returns a boolean indicating whether this control point is located
   * on the left edge of the source.
   *
   * @return a boolean indicating whether this ControlPoint is located
   *         on the left side of the LayoutItem that is used to control
   *         movement
   */
  public final boolean isLeft()
  {
    // _type % 4 gives the column: 0 is left, 1 is center, 2 is right. For example, LOWER_LEFT
    // gives 8 % 4 = 0.
    return ((_type % DIR_DOWN) == 0);
  }

  /**
   * Returns a boolean indicating whether this control point is located
   * on the upper edge of the source.
   *
   * @return a boolean indicating whether this ControlPoint is located
   *         on the top of the LayoutItem that is used to control
   *         movement
   */
  public final boolean isUpper()
  {
    // _type / 4 gives the row: 0 is upper, 1 is center, 2 is lower. For example, UPPER_RIGHT gives
    // 2 / 4 = 0.
    return ((_type / DIR_DOWN) == 0);
  }

  /**
   * Returns a boolean indicating whether this control point is located
   * on the right edge of the source.
   *
   * @return a boolean indicating whether this ControlPoint is located
   *         on the right side of the LayoutItem that is used to control
   *         movement
   */
  public final boolean isRight()
  {
    // For example, CENTER_RIGHT gives 6 % 4 = 2.
    return ((_type % DIR_DOWN) == 2);
  }

  /**
   * Returns a boolean indicating whether this control point is located
   * on the lower edge of the source.
   *
   * @return a boolean indicating whether this ControlPoint is located
   *         at the bottom of the LayoutItem that is used to control
   *         movement
   */
  public final boolean isLower()
  {
    // For example, LOWER_CENTER gives 9 / 4 = 2.
    return ((_type / DIR_DOWN) == 2);
  }

  /**
   * Returns a string representation of this ControlPoint. There is
   * no specification of the output format - it simply provides a
   * means of ensuring that string representations are consistent
   * between subclasses that override this method to always start
   * with a call to super.toString().
   * <p>
   * At present, the (x,y) coordinates of the ControlPoint, a string
   * describing the position in words (Upper Left, Center, etc.) and
   * the source are returned.
   *
   * @return a string representation of this ControlPoint object
   */
  public String toString()
  {
    String label = null;

    // A type outside the nine constants leaves label null, and it is printed as "null".
    switch (_type)
    {
      case UPPER_LEFT:   label = "Upper Left";    break;
      case UPPER_CENTER: label = "Upper Center";  break;
      case UPPER_RIGHT:  label = "Upper Right";   break;
      case CENTER_LEFT:  label = "Center Left";   break;
      case CENTER:       label = "Center";        break;
      case CENTER_RIGHT: label = "Center Right";  break;
      case LOWER_LEFT:   label = "Lower Left";    break;
      case LOWER_CENTER: label = "Lower Center";  break;
      case LOWER_RIGHT:  label = "Lower Right";   break;
    }

    return (new StringBuffer("("))
             .append(_x)
             .append(",")
             .append(_y)
             .append(") ")
             .append(label)
             .append(" ")
             .append(_source)
             .toString();
  }

  // X and Y represent the actual position coordinate for the control point.
  private double _x;
  private double _y;

  // The type of the control point. Generally, this value, which will be one
  // of the values defined in this class (ControlPoint.UPPER_LEFT, etc.)
  // describes the relative position of the point with respect to the source.
  private int _type;

  // The source used to calculate the position of the control point.
  private LayoutItem _source;
}
