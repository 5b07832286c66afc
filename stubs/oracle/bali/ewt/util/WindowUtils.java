// Stand-in for the outside package oracle.bali.ewt.util, written from this project's calls.
package oracle.bali.ewt.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public final class WindowUtils
{
  /**
   * Returns the component if it is a window, otherwise the window it is in, or null.
   */
  public static Window getWindow(Component comp)
  {
    if (comp instanceof Window)
      return (Window)comp;
    return SwingUtilities.getWindowAncestor(comp);
  }

  private WindowUtils()
  {
  }
}
