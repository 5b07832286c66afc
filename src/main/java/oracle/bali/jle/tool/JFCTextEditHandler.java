/*
 * Edits a layout item's data as text in one lazily created Swing text component, which subclasses
 * supply through createComponent. startEdit reads the item's edit data into the component and
 * remembers the original value, the item and the tool. commitEdit or cancelEdit then writes the
 * new or the original text back and forgets the item and tool. Per-item font, border and colors
 * are stored as item properties under the static keys and applied over the component's saved
 * defaults each time an edit starts. getEditControlItem wraps the same component in a
 * ComponentItem so it can be placed on the canvas.
 */
package oracle.bali.jle.tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.PropertyManager;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.share.collection.StringKey;

public abstract class JFCTextEditHandler extends InlineEditHandler
{
  /**
   * Property keys for per-item edit appearance; the static getters below turn a missing property
   * into null.
   */
  public static final Object EDIT_FONT_KEY = new StringKey("EDIT_FONT_KEY");
  public static final Object EDIT_BORDER_PAINTER_KEY = new StringKey("EDIT_BORDER_PAINTER_KEY");
  public static final Object EDIT_BG_COLOR_KEY;
  public static final Object EDIT_FG_COLOR_KEY;
  private ComponentItem _editItem = null;
  private JTextComponent _field = null;
  /**
   * Text shown when the edit began, written back on cancel or when the item rejects the committed
   * text.
   */
  private String _originalValue = null;

  /**
   * Item being edited and its tool, both set in startEdit and cleared by commit or cancel, so they
   * are null between edits.
   */
  private LayoutItem _editing;

  private InlineEditTool _tool;

  /**
   * Component appearance captured right after creation, including the shared default border, and
   * restored before each edit so one item's overrides do not carry over to the next.
   */
  private Font _dFont;

  private Border _dBorder;

  private Color _dBackground;

  private Color _dForeground;

  /**
   * One border instance shared by every handler of this class and its subclasses, created on first
   * use.
   */
  private static Border _sDefaultBorder;

  protected JFCTextEditHandler()
  {  }

  public Object cancelEdit(InlineEditTool tool, LayoutItem item)
  {
    InlineEditHandler.setEditData(item, this._originalValue);
    this._editing = null;
    this._tool = null;
    return this._originalValue;
  }

  protected abstract JTextComponent createComponent();

  public Object commitEdit(InlineEditTool tool, LayoutItem item)
  {
    // Needs a prior startEdit or getEditComponent call, since _field is only created lazily there.
    String newValue = this._field.getText();

    // If the item refuses the text, the original value is put back, yet the typed text is still
    // returned to the caller.
    if (InlineEditHandler.setEditData(item, newValue) == PropertyManager.REJECTED_VALUE) {
      InlineEditHandler.setEditData(item, this._originalValue);
    }
    this._editing = null;
    this._tool = null;
    return newValue;
  }

  public JTextComponent getEditComponent()
  {
    if (this._field == null) {
      this._field = createComponent();
      // The border is set before _saveDefaults, so the shared border becomes the default that
      // _restoreDefaults reinstates.
      this._field.setBorder(_getDefaultBorder());
      this._field.setOpaque(false);
      _saveDefaults();
    }
    return this._field;
  }

  public LayoutItem getEditControlItem()
  {
    return _getEditItem();
  }

  protected LayoutItem getEditedItem()
  {
    return this._editing;
  }

  public static Color getItemEditBackground(LayoutItem item) {
    if (item == null) return null;

    Object bg = item.getProperty(EDIT_BG_COLOR_KEY);
    // A missing property reads as null, so callers keep the component's default for it.
    if (bg == PropertyManager.NOT_FOUND_OBJECT) bg = null;
    return (Color)bg;
  }

  public static Border getItemEditBorder(LayoutItem item)
  {
    if (item == null) return null;

    Object b = item.getProperty(EDIT_BORDER_PAINTER_KEY);
    if (b == PropertyManager.NOT_FOUND_OBJECT) b = null;
    return (Border)b;
  }

  public static Font getItemEditFont(LayoutItem item)
  {
    if (item == null) return null;

    Object f = item.getProperty(EDIT_FONT_KEY);
    if (f == PropertyManager.NOT_FOUND_OBJECT) f = null;
    return (Font)f;
  }

  public static Color getItemEditForeground(LayoutItem item) {
    if (item == null) return null;

    Object fg = item.getProperty(EDIT_FG_COLOR_KEY);
    if (fg == PropertyManager.NOT_FOUND_OBJECT) fg = null;
    return (Color)fg;
  }

  protected InlineEditTool getTool() {
    return this._tool;
  }

  public static void setItemEditBackground(LayoutItem item, Color c) {
    // A null item is ignored rather than raising an error.
    if (item == null) return;
    item.putProperty(EDIT_BG_COLOR_KEY, c);
  }

  public static void setItemEditBorder(LayoutItem item, Border b) {
    if (item == null) return;
    item.putProperty(EDIT_BORDER_PAINTER_KEY, b);
  }

  public static void setItemEditFont(LayoutItem item, Font ft) {
    if (item == null) return;
    item.putProperty(EDIT_FONT_KEY, ft);
  }

  public static void setItemEditForeground(LayoutItem item, Color c) {
    if (item == null) return;
    item.putProperty(EDIT_FG_COLOR_KEY, c);
  }

  public Object startEdit(InlineEditTool tool, LayoutItem item)
  {
    String str;
    try
    {
      // Data that is not a String starts the edit with empty text instead of failing.
      str = (String)InlineEditHandler.getEditData(item);
    } catch (ClassCastException cce) {
      str = "";
    }
    // The component is created here on first use, before any edit field is set.
    getEditComponent().setText(str);
    this._originalValue = str;
    this._editing = item;
    this._tool = tool;
    _initializeTextField(item);

    return str;
  }

  private Border _getDefaultBorder()
  {
    if (_sDefaultBorder == null) _sDefaultBorder = new SimpleBorder(this);
    return _sDefaultBorder;
  }

  private LayoutItem _getEditItem()
  {
    if (this._editItem == null) {
      JTextComponent f = getEditComponent();
      this._editItem = new ComponentItem(f);
    }
    return this._editItem;
  }

  private void _initializeTextField(LayoutItem item)
  {
    // Defaults come first, then only the non-null overrides; an item with no edit font therefore
    // gets the saved default font, not the previous item's font.
    _restoreDefaults();

    JTextComponent f = getEditComponent();
    Font fnt = getItemEditFont(item);
    if (fnt != null) f.setFont(fnt);
    Border border = getItemEditBorder(item);
    if (border != null) f.setBorder(border);
    Color bg = getItemEditBackground(item);
    if (bg != null) f.setBackground(bg);
    Color fg = getItemEditForeground(item);
    if (fg != null) f.setForeground(fg);
  }

  private void _restoreDefaults() {
    JComponent f = getEditComponent();
    f.setFont(this._dFont);
    f.setBorder(this._dBorder);
    f.setBackground(this._dBackground);
    f.setForeground(this._dForeground);
  }

  private void _saveDefaults() {
    JTextComponent f = getEditComponent();
    this._dFont = f.getFont();
    this._dBorder = f.getBorder();
    this._dBackground = f.getBackground();
    this._dForeground = f.getForeground();
  }

  static
  {
    EDIT_BG_COLOR_KEY = new StringKey("EDIT_BG_COLOR_KEY");
    EDIT_FG_COLOR_KEY = new StringKey("EDIT_FG_COLOR_KEY");
  }

  private static class SimpleBorder extends AbstractBorder
  {
    private final JFCTextEditHandler editHandler;

    SimpleBorder(JFCTextEditHandler handler)
    {
      this.editHandler = handler;
    }

    /**
     * One-pixel insets on every side leave room for the one-pixel line drawn below.
     */
    public Insets getBorderInsets(Component c) {
      return new Insets(1, 1, 1, 1);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      // Width and height shrink by one so the right and bottom edges land inside the area; with
      // width 100 the line spans x to x+99.
      g.drawRect(x, y, width - 1, height - 1);
    }
  }
}
