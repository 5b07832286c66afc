package oracle.bali.jle.tool;

import java.util.EventListener;

/**
 * Listener for the start, commit and cancel phases of an inline edit.
 */
public abstract interface InlineEditToolListener
  extends EventListener
{
  public abstract void itemEditCancelling(InlineEditToolEvent event);

  public abstract void itemEditCommitting(InlineEditToolEvent event);

  public abstract void itemEditStarting(InlineEditToolEvent event);
}
