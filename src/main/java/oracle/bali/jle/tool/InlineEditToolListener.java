/*
 * Receives the start, commit and cancel notifications of an inline edit, each carried by an
 * InlineEditToolEvent.
 */
package oracle.bali.jle.tool;

import java.util.EventListener;

public interface InlineEditToolListener
  extends EventListener
{
  public void itemEditCancelling(InlineEditToolEvent event);

  public void itemEditCommitting(InlineEditToolEvent event);

  public void itemEditStarting(InlineEditToolEvent event);
}
