// Stand-in for the outside package oracle.bali.ewt, written from this project's calls.
package oracle.bali.ewt;

/**
 * Keys of colours a painter looks up in its PaintContext's UIDefaults.
 */
public class LookAndFeel
{
  /**
   * Key of a dark colour. It is not in the Swing look and feels' defaults: the PaintContext that
   * hands out UIDefaults must put it there (for example Color.darkGray).
   */
  public static final String DARK_INTENSITY = "DarkIntensity";
}
