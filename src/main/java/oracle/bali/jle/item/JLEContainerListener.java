package oracle.bali.jle.item;

import java.util.EventListener;

/**
 * The listener interface for receiving <CODE>JLEContainerEvents</CODE>.
 * The listener object is registered with a container using the
 * container's <CODE>addJLEContainerListener</CODE> method. When the
 * items contained in that container change, the relevant method in
 * the listener object is invoked, and the <CODE>JLEContainerEvent</CODE>
 * is passed to it.
 */
public
interface JLEContainerListener
  extends EventListener
{
  /**
   * Called when an item is added to a container. ( after )
   */
  public
  void itemAdded(JLEContainerEvent e);

  /**
   * Called when an item is removed from a container. ( after )
   */
  public
  void itemRemoved(JLEContainerEvent e);
}
