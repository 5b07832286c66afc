/*
 * Callbacks for the three phases of a LinkTool link gesture.
 */
package oracle.bali.jle.tool;

import java.util.EventListener;

public interface LinkToolListener extends EventListener
{
  public void linkCreated(LinkToolEvent event);

  public void linkCreating(LinkToolEvent event);

  public void linkPositioning(LinkToolEvent event);
}
