/*
 * Shared handler that edits item text in a JTextField and commits through the tool when the field
 * fires an action, such as on Enter.
 */
package oracle.bali.jle.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import oracle.bali.jle.LayoutItem;

public class JTextFieldEditHandler extends JFCTextEditHandler
  implements ActionListener
{
  private static InlineEditHandler _sHandler;

  public void actionPerformed(ActionEvent evt)
  {
    InlineEditTool tool = getTool();
    LayoutItem item = getEditedItem();
    // Actions that arrive when no edit is active are ignored, since commit and cancel clear both
    // values.
    if ((item == null) || (tool == null)) return;
    tool.processInlineEditCommit(item, this);
  }

  protected JTextComponent createComponent()
  {
    JTextField f = new JTextField();
    f.addActionListener(this);
    return f;
  }

  public static InlineEditHandler getInlineEditHandler() {
    if (_sHandler == null) _sHandler = new JTextFieldEditHandler();
    return _sHandler;
  }

  private JTextFieldEditHandler()
  {  }
}
