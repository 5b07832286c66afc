package oracle.bali.jle.tool;

import java.util.EventListener;

/**
 * A CreateToolListener is used to monitor and manage item creation via
 * the CreateTool.
 *
 */
public interface CreateToolListener extends EventListener
{
  /**
   * Callback invoked once item creation has been completed. The event
   * contains the newly created layout item, which has already been added
   * as a child of its parent.
   *
   * @param event the event value
   * @see CreateTool#processMouseReleased
   */
  public void itemCreated(
    CreateToolEvent event
    );

  /**
   * Callback invoked immediately before item creation takes place. The event
   * does not have an item set as it has not been instantiated yet. If the
   * event is Cancelable, a listener may cancel it to prevent the item from
   * being created.
   *
   * @param event the event value
   * @see CreateTool#processMouseReleased
   */
  public void itemCreating(
    CreateToolEvent event
    );
}
