package oracle.bali.jle.tool;

import oracle.bali.jle.LayoutItem;

/**
 * The ControlPointTable class is used to maintain information about the
 * control points that have been defined by layout items on a layout canvas.
 * It effectively represents an array of linked lists generated from
 * hashing the x and y coordinates of particular ControlPoints.
 * a ControlPoint that has a position x = 3, y = 7 would be placed in bucket
 * #(3 + 7) % (length of array).
 * <p>
 * This structure is called a ControlPointTable instead of a HashTable to avoid
 * confusion with the general rules of that data structure (specifically,
 * lookups search the buckets within the given search distance of the
 * x/y coordinates rather than a single bucket).
 *
 */
public final class ControlPointTable
{
  /**
   * Creates a ControlPointTable object.
   */
  ControlPointTable()
  {
    // Fixed table of 73 buckets. The table never resizes, so many points simply lengthen the
    // chains.
    _entries = new ControlPoint[73];
    _controlPointRadius = 2;
  }

  /**
   * Returns a boolean indicated whether the first point occurs "before"
   * the second point when looked up in an enumerated list of control points.
   * ControlPoint A is before B if Ax<Bx or (Ax=Bx and Ay<By).
   *
   * @param first ControlPoint to test.
   * @param second ControlPoint to test.
   * @return boolean indicating whether the first point occurs "before" the
   *         second point when looked up in an enumerated list of control
   *         points.
   */
  boolean before(
    ControlPoint first,
    ControlPoint second
    )
  {
    double aX = first.getX();
    double aY = first.getY();
    double bX = second.getX();
    double bY = second.getY();

    // The && binds tighter than ||, so this reads aX < bX, or else equal x and a smaller y.
    return (aX < bX) || (aX == bX) && (aY < bY);
  }

  /**
   * Retrieves the element last returned by the enumeration, or null if
   * the enumeration is not in progress.
   *
   * @return the element last returned by the enumeration, or null if
   *         the enumeration is not in progress
   */
  ControlPoint currentElement()
  {
    if (!_inEnumeration)
      return null;

    return _currentEntry;
  }

  /**
   * Used to start an enumeration. It resets the state of currentEntry
   * and currentIndex to be ready to start an enumeration, then calls
   * nextElement to prepare the first point.
   *
   * @return the first point in the enumeration.
   */
  ControlPoint firstElement()
  {
    _inEnumeration = true;
    // Starting one past the last bucket lets nextElement's pre-decrement land on the last bucket
    // first. Enumeration runs from high buckets down to low ones.
    _currentIndex = _entries.length;
    _currentEntry = null;

    return nextElement();
  }

  /**
   * Adds a point to the ControlPointTable.
   *
   * @param entry new point to add to the table
   */
  void insert(
    ControlPoint entry
    )
  {
    // The bucket is the rounded x + y sum, made non-negative and then reduced modulo 73. For
    // example, x = 3.4 and y = 7.2 give round(10.6) = 11, so the point goes into bucket 11.
    int bucket = Math.abs((int) Math.round(entry.getX() + entry.getY())) %
                 _entries.length;

    // If the bucket is empty, then the trivial insertion just assigns the
    // new control point to the appropriate array entry...
    // A link left from an earlier chain, as after removeAll, is cut.
    if (_entries[bucket] == null)
    {
      entry.next = null;
      _entries[bucket] = entry;
    }
    // If the inserted point comes *before* the beginning of the linked
    // list presently occupying the array entry (according to the before
    // comparison test), we simply put that linked list behind the new
    // insertion to get...
    //   ControlPoint[bucket] --> entry --> { rest of list }
    else if (this.before(entry, _entries[bucket]))
    {
      // entry.next is overwritten here, so inserting a point that is already chained in some table
      // cuts off the rest of that chain.
      entry.next = _entries[bucket];
      _entries[bucket] = entry;
    }
    // Otherwise the entry does not come before the head of the list; walk
    // the list while the entry comes before the current point, then link
    // the entry in after the point reached.
    else
    {
      ControlPoint node = _entries[bucket];

      // The walk continues while the entry is before the current node, so chains are only loosely
      // sorted. The head stays the smallest point.
      while (node.next != null && this.before(entry, node))
        node = node.next;

      entry.next = node.next;
      node.next = entry;
    }
  }

  /**
   * Adds points to the ControlPointTable.
   *
   * @param entries new set of points to add to the table
   */
  void insert(
    ControlPoint[] entries
    )
  {
    // A null array inserts nothing.
    int length = (entries == null) ? 0 : entries.length;

    for (int nAt = 0; nAt < length; nAt++)
      this.insert(entries[nAt]);
  }

  /**
   * Searches the ControlPointTable for a ControlPoint object that matches
   * the specified criteria. The coordinates must be specified in terms of a
   * canvas coordinate system. The width and height parameters represent the
   * distance around a control point in which to search for matches; each of
   * these values must be positive.
   *
   * @return a matching control point, or null
   */
  public ControlPoint lookup(
    double x,
    double y,
    double width,
    double height
    )
  {
    ControlPoint result      = null;
    ControlPoint current     = null;
    int          resultDepth = Integer.MAX_VALUE;
    int          resultType  = 0;
    int          index       = 0;
    int          depth       = 0;
    int          type        = 0;
    int          bucket      = 0;
    int          bucketCount = 0;
    int          bucketSpan  = 0;
    LayoutItem   source         = null;

    // Calculate bucket associated with the specified position and variance.
    bucketCount = _entries.length;
    // Uses the same rounding and modulo as insert, so a query point hashes to the same bucket as a
    // stored point at the same position.
    bucket = Math.abs((int) Math.round(x + y)) % bucketCount;
    // The scan spans width + height buckets, rounded up, on each side of the target. A box of size
    // w by h changes x + y by at most w + h, and the rounded sums then differ by at most that
    // rounded up, so a match inside the box cannot lie outside that range.
    bucketSpan = Math.abs((int) Math.ceil(width + height));

    // Scan every bucket within bucketSpan of the target bucket.
    for (int nAt = bucket - bucketSpan; nAt <= bucket + bucketSpan; nAt++)
    {
      // If the position is prior to the first bucket, then we make the mod-
      // ulo rewind to the end (add the length). If the position goes beyond
      // the last bucket, we drop to the first (subtract the length).
      index = nAt;
      // The wrap is applied only once. If bucketSpan reaches 73 or more, the index falls outside
      // the array, and a large span visits some buckets more than once.
      if (nAt < 0)
        index = bucketCount + nAt;
      else if (nAt >= bucketCount)
        index = nAt - bucketCount;

      // Iterates through the linked list associated with the table entry.
      for (current = _entries[index]; current != null; current = current.next)
      {
        // If the specified coordinate is contained within the range dictated
        // by one of the control points, then check out its parent.
        //
        // If another control point with matching atts exists, we'll take the
        // one in the layer closer to the root of the tree; at equal depth,
        // the one with the higher type wins.
        if (x >= current.getX() - width &&
            x <= current.getX() + width &&
            y >= current.getY() - height &&
            y <= current.getY() + height)
        {
          source = current.getSource();
          // Counts the ancestors of the source, so depth is 0 for a point whose source has no
          // parent.
          while ((source = source.getItemParent()) != null)
            depth++;

          type = current.getType();

          // The shallowest item wins. At equal depth, the larger type value wins, for example
          // LOWER_RIGHT (10) over CENTER (5).
          if (depth < resultDepth ||
              (depth == resultDepth && type > resultType))
          {
            result = current;
            resultDepth = depth;
            resultType = type;
          }

          // depth is reset for the next matching point because it is declared outside the loops.
          depth = 0;
        }
      }
    }

    return result;
  }

  /**
   * Moves the enumeration forward to the next element and returns it.
   *
   * @return the next element in the enumeration, or null once the
   *         enumeration is exhausted
   */
  ControlPoint nextElement()
  {
    if (!_inEnumeration)
      return null;

    // Step #1: Advance pointer in current linked list.
    if (_currentEntry != null)
      _currentEntry = _currentEntry.next;

    // Step #2: When we get to the end of the list, find the next non-empty
    // array location (if it exists). If all array locations are null, then
    // we set the inEnumeration flag to false automatically.
    if (_currentEntry == null)
    {
      // The post-decrement tests the old index before moving, so this visits buckets length-1 down
      // to 0 and stops after index 0.
      while (_currentIndex-- > 0 &&
             (_currentEntry = _entries[_currentIndex]) == null)
        ;
      // After exhaustion, further nextElement calls return null until firstElement is called
      // again.
      if (_currentEntry == null)
        _inEnumeration = false;
    }

    return _currentEntry;
  }

  /**
   * Removes the specified control point, which is located by the x and y
   * coordinates associated with the given ControlPoint.
   *
   * @param entry point to remove
   * @return true if the control point is known, otherwise false
   */
  boolean remove(
    ControlPoint entry
    )
  {
    if (entry == null)
      return false;

    // The bucket is found from the entry's own coordinates, so a point is only found if its x and
    // y have not changed since insertion.
    int bucket = Math.abs((int) Math.round(entry.getX() + entry.getY())) %
                 _entries.length;
    ControlPoint nextEntry = _entries[bucket];
    ControlPoint lastEntry = null;

    for (; nextEntry != null; nextEntry = nextEntry.next)
    {
      // ControlPoint.equals compares position, type and source. This can unlink a different but
      // equal object than the one that was passed in.
      if (nextEntry.equals(entry))
      {
        if (lastEntry == null)
          _entries[bucket] = nextEntry.next;
        else
          lastEntry.next = nextEntry.next;

        // The removed node is detached so that it can later be inserted cleanly.
        nextEntry.next = null;

        return true;
      }

      lastEntry = nextEntry;
    }

    return false;
  }

  /**
   * Removes all control points from the ControlPointTable.
   */
  void removeAll()
  {
    // Only the bucket heads are cleared. The next links between former chain members are left in
    // place; insert cuts them.
    for (int nAt = _entries.length; --nAt >= 0;)
      _entries[nAt] = null;
  }

  /**
   * "hashtable" structure that stores control points based on their location.
   */
  private ControlPoint[] _entries;

  /**
   * Enumeration state variable, true when we're in the midst of
   * enumerating the points.
   */
  private boolean _inEnumeration;

  /**
   * Enumeration state variable, saves the current entry being enumerated.
   */
  private ControlPoint _currentEntry;

  /**
   * Enumeration state variable, saves the index of the current bucket being
   * enumerated.
   */
  private int _currentIndex;

  /**
   * The radius of a control point.
   */
  private int _controlPointRadius;
}
