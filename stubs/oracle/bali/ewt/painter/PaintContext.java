// Stand-in for the outside package oracle.bali.ewt.painter, written from this project's calls.
package oracle.bali.ewt.painter;

import javax.swing.UIDefaults;

/**
 * What a painter may ask of the component it paints for.
 */
public interface PaintContext
{
  /**
   * Returns the component's value for a painter's key, or null.
   */
  public Object getPaintData(Object key);

  /**
   * Returns the defaults the painter takes its colours from; they hold
   * oracle.bali.ewt.LookAndFeel.DARK_INTENSITY.
   */
  public UIDefaults getPaintUIDefaults();
}
