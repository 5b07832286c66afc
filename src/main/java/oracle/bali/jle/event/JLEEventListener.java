/*
 * Receives layout-engine events: JLEEvent.dispatchTo calls the one method matching the event's id,
 * and JLECanvas dispatches only ids whose mask was enabled through enableJLEEvents.
 */
package oracle.bali.jle.event;

import java.util.EventListener;

/**
 * Hears the focus, key and mouse JLEEvents of a JLEEventSource.
 */
public interface JLEEventListener extends EventListener
{
  public void focusGained(JLEEvent e);

  public void focusLost(JLEEvent e);

  public void keyPressed(JLEEvent e);

  public void keyReleased(JLEEvent e);

  public void keyTyped(JLEEvent e);

  public void mouseClicked(JLEEvent e);

  /**
   * Called, like mouseMoved, only once MOUSE_MOTION_EVENT_MASK is enabled on the source.
   */
  public void mouseDragged(JLEEvent e);

  public void mouseEntered(JLEEvent e);

  public void mouseExited(JLEEvent e);

  public void mouseMoved(JLEEvent e);

  public void mousePressed(JLEEvent e);

  public void mouseReleased(JLEEvent e);
}
