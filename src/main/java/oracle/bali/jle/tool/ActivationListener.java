package oracle.bali.jle.tool;

import java.util.EventListener;

/**
  * An abstract listener for listening to the selection painter's navigation events.
  */
public interface ActivationListener extends EventListener
{

  /**
   * This event indicates that the user performed the activation event.
   * @see oracle.bali.jle.tool.ActivationEvent#SELECTION_ACTIVATED
   */
  public void selectionActivated( ActivationEvent ae );
  


  /**
   * This event indicates that the user performed a non-primary mouse activation event.
   * @see oracle.bali.jle.tool.ActivationEvent#SECONDARY_MOUSE_CLICKED
   */
  public void secondaryMouseClicked( ActivationEvent ae );

}
