/*
 * Supplies a lazily created shared handler that edits item text in a two-row, ten-column
 * JTextArea; the private constructor leaves getInlineEditHandler as the only way to obtain one.
 */
package oracle.bali.jle.tool;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class JTextAreaEditHandler extends JFCTextEditHandler
{
  private static InlineEditHandler _sHandler;

  protected JTextComponent createComponent()
  {
    return new JTextArea(2, 10);
  }

  public static InlineEditHandler getInlineEditHandler() {
    if (_sHandler == null) _sHandler = new JTextAreaEditHandler();
    return _sHandler;
  }

  private JTextAreaEditHandler()
  {  }
}
