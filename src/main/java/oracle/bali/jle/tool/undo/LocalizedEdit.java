package oracle.bali.jle.tool.undo;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for all Undoable operations in the Layout Engine. This
 * class will get the actual name of the undo command by getting the
 * String found under the <code>UNDO_<i>baseKey</i></code>
 * and <code>REDO_<i>baseKey</i></code> keys in the resource bundle.
 */
public abstract class LocalizedEdit extends AbstractUndoableEdit
{
  /**
   * Gets an appropriate ResourceBundle for retrieving the presentation
   * names
   */
  private ResourceBundle _getBundle(
    Locale locale)
  {
    // The bundle is looked up on every call, by the name from getBundleClassName so a subclass
    // override takes effect; ResourceBundle.getBundle throws MissingResourceException if no bundle
    // is found.
    return ResourceBundle.getBundle(getBundleClassName(), locale);
  }

  /**
   * Gets the base key for the key names used in the resource bundle.
   * If the key is null, an empty String for presentation name will be
   * returned. The key will be used to construct two keys used to
   * localize the undo/redo presentation names:  <br>
   * <code>UNDO_<i>baseKey</i></code> for item
   * <code>REDO_<i>baseKey</i></code> for item
   *
   * @return an identifying key for this class
   */
  public abstract String getBaseKey();

  /**
   * Gets the package name and class name of the resource bundle.
   * Override this method to change the resource bundle that this class is using.
   *
   * @return the fully qualified package + class name of the resource
   * bundle
   */
  public String getBundleClassName()
  {
    // Default bundle for all subclasses that do not override this method.
    return "oracle.bali.jle.tool.undo.resource.JLEUndoBundle";
  }

  /**
   * Gets the presentation name of this UndoableEdit. The resource
   * <tt>&lt;baseKey&gt;</tt> (where baseKey is {@link #getBaseKey})
   * is returned. If <tt>baseKey</tt> is null, an empty String is 
   * returned
   *
   * @return localized presentation name to show in the UI
   */
  public final String getPresentationName()
  {
    // Uses the default locale at call time, not when the edit was created.
    return getPresentationName(Locale.getDefault());
  }

  /**
   * Gets the presentation name of this UndoableEdit for a specific 
   * locale. The resource <tt>&lt;baseKey&gt;</tt> (where baseKey is 
   * {@link #getBaseKey}) is returned. If <tt>baseKey</tt> is 
   * null, an empty String is returned
   *
   * @return localized presentation name to show in the UI
   *
   * @param locale locale to use
   */
  public final String getPresentationName(
    Locale locale)
  {
    String key = getBaseKey();
    // This name uses the bare base key, such as MOVE, while the undo and redo names use prefixed
    // keys. getString throws MissingResourceException if the key is absent from the bundle.
    return (key == null) ? "" : 
        (_getBundle(locale).getString(key));
  }

  /**
   * Gets the redo key for the redo presentation name. This 
   * method will create the string <code>REDO_<i>baseKey</i></code> 
   * from the base key. This method is primarily used by 
   * {@link #getRedoPresentationName}
   *
   * @return the redo key, null if the base key is null
   */
  public final String getRedoKey()
  {
    String baseKey = getBaseKey();
    if (baseKey == null)
    {
      // A null base key yields a null key, which the presentation methods turn into an empty
      // string.
      return null;
    }

    // For example, base key MOVE gives REDO_MOVE.
    return new StringBuffer().append("REDO_").append(baseKey).
        toString();
  }

  /**
   * Gets the presentation name of this UndoableEdit for a redo
   * operation. This method uses the resource bundle 
   * entry for the <tt>REDO_&lt;baseKey&gt;</tt>. This method will 
   * return an empty string if the base key is null.
   *
   * @return localized presentation name to show in the UI for the redo
   * operation
   */
  public final String getRedoPresentationName()
  {
    // These final methods replace those of AbstractUndoableEdit, so UndoManager menu text comes
    // from the bundle; subclasses change it only through getBaseKey and getBundleClassName.
    return getRedoPresentationName(Locale.getDefault());
  }

  /**
   * Gets the presentation name of this UndoableEdit for a redo
   * operation in a given Locale. This method uses the resource 
   * bundle entry for the <tt>REDO_&lt;baseKey&gt;</tt>. This method will 
   * return an empty string if the base key is null.
   *
   * @return localized presentation name to show in the UI for the redo
   * operation
   *
   * @param locale locale to use
   */

  public final String getRedoPresentationName(
    Locale locale)
  {
    String key = getRedoKey();
    return (key == null) ? "" : 
        (_getBundle(locale).getString(key));
  }


  /**
   * Gets the undo key for this class. This method
   * will create the string <code>UNDO_<i>baseKey</i></code> from the
   * base key. This method is primarily used
   * by {@link #getUndoPresentationName}
   *
   * @return the undo key, null if the base key is null
   */
  public final String getUndoKey()
  {
    String baseKey = getBaseKey();
    if (baseKey == null)
    {
      return null;
    }

    // For example, base key DELETE gives UNDO_DELETE.
    return new StringBuffer().append("UNDO_").append(baseKey).
        toString();
  }

  /**
   * Gets the presentation name of this UndoableEdit for an undo 
   * operation. This method uses the resource bundle 
   * entry for the <tt>UNDO_&lt;baseKey&gt;</tt>. This method will 
   * return an empty String if the base key is null.
   *
   * @return localized presentation name to show in the UI for the 
   * undo operation
   */
  public final String getUndoPresentationName()
  {
    return getUndoPresentationName(Locale.getDefault());
  }

  /**
   * Gets the presentation name of this UndoableEdit for an undo 
   * operation in a given Locale. This method uses the resource bundle 
   * entry for the <tt>UNDO_&lt;baseKey&gt;</tt>. This method will 
   * return an empty String if the base key is null.
   *
   * @return localized presentation name to show in the UI for the 
   * undo operation
   *
   * @param locale locale to use
   */
  public final String getUndoPresentationName(
    Locale locale)
  {
    String key = getUndoKey();
    return (key == null) ? "" : 
        (_getBundle(locale).getString(key));
  }
}
