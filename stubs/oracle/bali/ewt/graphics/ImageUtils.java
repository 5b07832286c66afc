// Stand-in for the outside package oracle.bali.ewt.graphics, written from this project's calls.
package oracle.bali.ewt.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public final class ImageUtils
{
  /**
   * Returns true once the image's pixels are all in (a whole frame for an animation). It starts
   * loading an image nothing has loaded yet, so a later call can answer true.
   */
  public static boolean isImageLoaded(Image image)
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    if (tk.prepareImage(image, -1, -1, null))
      return true;
    int flags = tk.checkImage(image, -1, -1, null);
    return (flags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0;
  }

  private ImageUtils()
  {
  }
}
