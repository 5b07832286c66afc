package oracle.bali.jle.item;

import oracle.bali.jle.geom.Point2D;
import oracle.bali.jle.tool.LinkTool;
import oracle.bali.jle.util.GeometryUtils;
import oracle.bali.jle.util.ItemUtils;

/**
  *
  * The simplest form of a link contains only two ports.
  */
public class TwoPortLinkItem extends LinkItem
{

  /**
   * Links two LinkPort-s.
   */
  public TwoPortLinkItem( LinkPort source, LinkPort destination)
  {
    if (
          (source == null) ||
          (destination == null)
       )
    {
      throw new IllegalArgumentException();
    }

    // The source is set without updating, because setDestinationPort right after updates bounds
    // and repaints once for both ends.
    _setSourcePort(source, false);
    setDestinationPort(destination);
  }



  /**
   * Takes the possible source and destination ports, and chooses
   * the closest pair. <em>The list of
   * possible ports is assumed to be static</em> -- that is
   * if there are 4 possible ports on the begin item and 3
   * on the end, the possibilities are fixed at 12.
   */
  public TwoPortLinkItem( LinkPort[] sources, LinkPort[] destinations )
  {
    // Both candidate lists must be non-null and non-empty, so index 0 always exists below.
    if (
        (sources == null) ||
        (destinations == null) ||
        (sources.length < 1) ||
        (destinations.length < 1)
       )
    {
      throw new IllegalArgumentException();
    }

    _sourcePorts = new LinkPort[sources.length];
    _destPorts = new LinkPort[destinations.length];

    // The arrays are copied so later changes to the caller's arrays do not alter the candidate
    // set.
    System.arraycopy(sources, 0, _sourcePorts, 0, _sourcePorts.length);
    System.arraycopy(destinations, 0, _destPorts, 0, _destPorts.length);

    // Starting from the first pair gives updatePorts a current source and destination before it
    // picks the closest pair.
    setPorts(new LinkPort[] { _sourcePorts[0], _destPorts[0] });
    updatePorts(null);
  }



  private void _setSourcePort( LinkPort source, boolean update )
  {
    if (source == null)
    {
      throw new IllegalArgumentException();
    }

    // The listener is moved off the previous port so only the current source reports to this link.
    if (_source != null)
    {
      _source.removeLinkPortListener(this);
    }

    _source = source;

    _source.addLinkPortListener(this);

    if (update)
    {
      updateBounds();
      repaintItem();
    }
  }


  /**
   * Returns the destination port for this link, or
   * <code>null</code> if one hasn't been assigned
   * (very rare).
   */
  public LinkPort getDestinationPort()
  {
    return _destination;
  }



  /**
   * Returns 2.
   */
  public int getPortCount()
  {
    return 2;
  }



  /**
   * Returns an array of <code>[ source, destination ]</code>.
   */
  public LinkPort[] getPorts()
  {
    LinkPort ret[] = new LinkPort[2];

    ret[0] = _source;
    ret[1] = _destination;

    return ret;
  }



  /**
   * Returns the source port.  This port should never be null.
   */
  public LinkPort getSourcePort()
  {
    return _source;
  }



  /** 
   * Locks the provided port (must be source or destination or
   * an {@link java.lang.IllegalArgumentException IllegalArgumentException}
   * is thrown).
   */
  public void lockPort( LinkPort end )
  {
    // Ports are matched by identity; the destination is tested first, so a port used at both ends
    // locks only the destination.
    if (end == _destination) _destLocked = true;
    else
    if (end == _source) _sourceLocked = true;
    else
    {
      throw new IllegalArgumentException();
    }
  }



  /**
    * Sets (or resets) the destination end of the link.
    * <p>This method updates the link's bounds and repaints it.
    */ 
  public void setDestinationPort( LinkPort destPort )
  {
    if (destPort == null)
    {
      throw new IllegalArgumentException();
    }

    if (_destination != null)
    {
      _destination.removeLinkPortListener(this);
    }

    _destination = destPort;

    _destination.addLinkPortListener(this);

    updateBounds();

    repaintItem();
  }



  /**
   * Overridden to provide for safe port setup
   */
  public void setPorts( LinkPort[] ports )
  {
    // Only the first two entries are used; extra entries are ignored.
    if ( (ports == null) || (ports.length < 2) )
    {
      throw new IllegalArgumentException();
    }

    _setSourcePort(ports[0], false);

    setDestinationPort(ports[1]);
  }



  /**
    * Sets (or resets) the source end of the link.
    * <p>This method updates the link's bounds and repaints it.
    */ 
  public void setSourcePort( LinkPort sourcePort )
  {
    _setSourcePort(sourcePort, true);
  }



  /** 
   * Unlocks the provided port (must be source or destination or
   * an {@link java.lang.IllegalArgumentException IllegalArgumentException}
   * is thrown).
   */
  public void unlockPort( LinkPort end )
  {
    if (end == _destination) _destLocked = false;
    else
    if (end == _source) _sourceLocked = false;
    else
    {
      throw new IllegalArgumentException();
    }
  }



  /**
   * IF the destination and source aren't locked, this method
   * finds closest pair of ports and connects the link to those
   * ports.
   */
  protected LinkPort[] updatePorts( LinkPort toSkip )
  {
    // toSkip isn't used

    LinkPort oldSourcePort = _source, oldDestPort = _destination;

    LinkPort[] sources, destinations;

    // A locked end keeps its current port as the only candidate.
    if (_sourceLocked)
      sources = new LinkPort[] { _source };
    else
      sources = _sourcePorts;

    // Without a fixed candidate list, every port of the item owning the current port is a
    // candidate.
    if (sources == null)
      sources = LinkTool.getLinkPorts(getSourcePort().getItem());

    if (_destLocked)
      destinations = new LinkPort[] { _destination };
    else
      destinations = _destPorts;

    if (destinations == null)
      destinations = LinkTool.getLinkPorts(getDestinationPort().getItem());

    Point2D[] possibleSourcePoints = new Point2D[sources.length];
    Point2D[] possibleDestPoints = new Point2D[destinations.length];

    for (int i = 0; i < possibleSourcePoints.length; i++)
    {
      LinkPort port = sources[i];

      // Dead ports get a null point and are skipped when pairing.
      if(port.isDead())
          possibleSourcePoints[i] = null;
      else
          possibleSourcePoints[i] = ItemUtils.itemToDevice(
                                                           port.getItem(),
                                                           port.getX(),
                                                           port.getY()
                                                          );
    }

    for (int i = 0; i < possibleDestPoints.length; i++)
    {
      LinkPort port = destinations[i];

      if(port.isDead())
          possibleDestPoints[i] = null;
      else
          possibleDestPoints[i] = ItemUtils.itemToDevice(
                                                      port.getItem(),
                                                      port.getX(),
                                                      port.getY()
                                                     );
    }

    // If every pair includes a dead port, indexes stay 0 and the first candidates are chosen
    // anyway.
    int minSourceIndex = 0, minDestIndex = 0;
    double minDist = Double.MAX_VALUE;

    for (int i = 0; i < possibleSourcePoints.length; i++)
    {
      Point2D source = possibleSourcePoints[i];
      if(source == null) continue;
      for (int j = 0; j < possibleDestPoints.length; j++)
      {
        Point2D dest = possibleDestPoints[j];
        if(dest == null) continue;
        // Only strictly shorter pairs replace the best, so on a tie the earliest source and then
        // destination wins.
        double dist = GeometryUtils.segmentLength(
                                                    source.getX(),
                                                    source.getY(),
                                                    dest.getX(),
                                                    dest.getY()
                                                   );
        if (dist < minDist)
        {
          minDist = dist;
          minSourceIndex = i;
          minDestIndex = j;
        }
      }
    }

    LinkPort[] newPorts = new LinkPort[2];

    newPorts[0] = sources[minSourceIndex];
    newPorts[1] = destinations[minDestIndex];

    // ports unchanged: only refresh the bounds
    if ((newPorts[0] == oldSourcePort) && (newPorts[1] == oldDestPort))
    {
      updateBounds();
    }
    else
    {
      // setPorts moves the listeners to the new ports and updates bounds itself.
      setPorts(newPorts);
    }

    repaintItem();

    return newPorts;
  }

  private LinkPort _source, _destination, _sourcePorts[], _destPorts[];
  private boolean _sourceLocked = false, _destLocked = false;
}
