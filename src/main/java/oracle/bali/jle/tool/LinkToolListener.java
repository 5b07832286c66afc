package oracle.bali.jle.tool;

import java.util.EventListener;

/**
 * Receives link positioning while dragging, validation before creation, and notice after creation.
 */
public abstract interface LinkToolListener extends EventListener
{
  public abstract void linkCreated(LinkToolEvent event);

  public abstract void linkCreating(LinkToolEvent event);

  public abstract void linkPositioning(LinkToolEvent event);
}
