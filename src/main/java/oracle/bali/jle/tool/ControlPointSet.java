package oracle.bali.jle.tool;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ControlPointSet is set of ControlPoint objects. The methods
 * to access the set of ControlPointSet objects.
 *
 */
public class ControlPointSet
{
  /**
   * The initial capacity of 9 matches the nine positional types, one point per position.
   */
  private Vector _points = new Vector(9);

  /**
   * Creates a ControlPointSet with a specified set of ControlPoint object.
   *
   * @param points ControlPoint objects for the ControlPointSet object
   */
  public ControlPointSet(ControlPoint[] points)
  {
    // A null array yields an empty set instead of an exception.
    if (points == null)
      return;

    int length = points.length;

    // Null elements are stored as given. Consumers of the enumeration may therefore see nulls.
    for (int nAt=0; nAt < length; nAt++)
      _points.addElement(points[nAt]);
  }

  /**
   * Retrieves an Enumeration bound to the ControlPoint set.
   *
   * @return an Enumeration of type ControlPoint, against the ControlPointSet
   */
  public Enumeration getControlPoints()
  {
    return _points.elements();
  }

  /**
   * Returns the number of ControlPoint objects.
   *
   * @return number of ControlPoint objects
   */
  public int getPointCount()
  {
    return _points.size();
  }
}
