package oracle.bali.jle.item;

import java.util.EventListener;

/**
  * This event listener gets informed of changes to LinkPort-s.
  */
public interface LinkPortListener extends EventListener
{

  /**
    * One or more ports has died.
    * @see LinkPortEvent#getLinkPort
    */  
  public void portDead(LinkPortEvent lpe);   
  


  /**
    * One or more ports has moved.
    */  
  public void portMoved(LinkPortEvent lpe);   

  
}
