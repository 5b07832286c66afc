package oracle.bali.jle.tool;

import java.util.EventObject;

import oracle.bali.jle.event.JLEEvent;

/**
  * This class represents an activation event.  An activation event
  * is triggered when the user double-clicks over an item, or selects
  * an item and presses enter, etc.
  * <p>
  * If you need to know where on an item the mouse was double-clicked,
  * then either hook into the canvas's
  * mouse event stream, or hit test the item.
  */
public class ActivationEvent extends EventObject
{
  public ActivationEvent( SelectionTool tool, int id, JLEEvent trigger )
  {
    // The selection tool is the event source; getSelectionTool casts it back.
    super(tool);
    _id = id;
    _trigger = trigger;
  }



  /**
    * This event id indicates that the selection has been activated.
    */  
  public final static int SELECTION_ACTIVATED = 1;



  /**
    * This event id indicates that a non-primary mouse event
    * occurred on the selection.
    */
  public final static int SECONDARY_MOUSE_CLICKED = 2;



  /**
    * Return the id of the event.
    * @see #SELECTION_ACTIVATED
    * @see #SECONDARY_MOUSE_CLICKED
    */
  public int getId()
  {
    return _id;
  }



  /**
    * Returns this selection's tool that sent the event.
    */
  public SelectionTool getSelectionTool()
  {
    return (SelectionTool)getSource();
  }  



  /**
   * Returns the {@link oracle.bali.jle.event.JLEEvent JLEEvent} 
   * that triggered the creation of this activation event.
   */
  public JLEEvent getTriggerEvent()
  {
    return _trigger;
  }



  public String toString()
  {
    String typeName = null;

    // Ids other than the two constants print as "null".
    switch (_id)
    {
    case SELECTION_ACTIVATED:
      typeName = "SELECTION_ACTIVATED";
      break;
    case SECONDARY_MOUSE_CLICKED:
      typeName = "SECONDARY_MOUSE_CLICKED";
      break;
    }

    return getClass().getName()+": "+typeName;
  }  



  private int _id;
  private JLEEvent _trigger;

}
