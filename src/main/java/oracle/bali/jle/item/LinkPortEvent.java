package oracle.bali.jle.item;

import java.util.EventObject;

/**
  * This class is how LinkPortListeners are notified of LinkPort 
  * movement, death, etc.
  */
public class LinkPortEvent extends EventObject
{

  public LinkPortEvent( LinkPort port, int id )
  {
    // The port is the event source, which is what getLinkPort casts back.
    super(port);
    _id = id;
  }



  /**
    * Link items with <em>single</em> links must move if this 
    * node port moves. Link items with <em>multiple</em> 
    * links should only move if all ports have moved that no 
    * ports are left behind.
    */
  public static final int PORT_MOVED = 1;



  /**
    * A node port died (was removed from the node). The entire 
    * link should not be destroyed.
    */
  public static final int PORT_DEAD = 2;




  /**
    * Return the type of link port event being sent.
    * @see #PORT_MOVED
    * @see #PORT_DEAD
    */
  public int getId()
  {
    return _id;
  }



  /**
    * Returns the port that generated the event.
    */
  public LinkPort getLinkPort()
  {
    return (LinkPort)getSource();
  }  



  public String toString()
  {
    String typeName = null;

    // Any id other than PORT_MOVED and PORT_DEAD prints as "null".
    switch (_id)
    {
    case PORT_MOVED:
      typeName = "PORT_MOVED";
      break;
    case PORT_DEAD:
      typeName = "PORT_DEAD";
      break;
    }

    return getClass().getName()+": "+typeName;
  }  



  private int _id;
}
