package oracle.bali.jle.item;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.geom.AffineTransform;

/**
 * An ImageItem is an item that paints an image as it's background.
 */
public
class ImageItem
  extends BaseContainer
{
  /**
   * Create an image item with no image.
   */
  public
  ImageItem()
  {
    super(true);
  }

  /**
   * Create an image item with the image as it's
   * background. Overrides the grid snap.
   */
  public
  ImageItem(Image image)
  {
    super(true);
    setImage(image);
    // Keeps the container grid from resizing the item away from the image size. The no-image
    // constructor does not set this override.
    GridSnap.setGridSnapOverride(this, true);
  }

  /**
   * Get the image being shown by this item
   * @return the image set on this item; null if none
   */
  public
  Image getImage()
  {
    return _image;
  }

  public
  void paintBackground(Graphics g, AffineTransform xf)
  {
    if (_image == null)
      return;

    Rectangle r = getDeviceRect(xf);
    JLECanvas canvas = getCanvas();

    int w = _image.getWidth(canvas);
    int h =  _image.getHeight(canvas);

    // The image is drawn at its own pixel size, not stretched to the item bounds; on a zoomed
    // canvas the graphics is scaled already (see BaseItem.paintItemZoomed).
    g.drawImage(_image, r.x, r.y, w, h, null);
  }

  /**
   * Setting an image sets the size of the item to the
   * size of the image until the size is changed by another method
   * call.
   */
  public
  void setImage(Image image)
  {
    _image = image;
    // A new image is checked for loading afresh.
    _isLoaded = false;
    updateSize();
    LayoutItem parent = getItemParent();

    if (parent != null)
      parent.repaintItem();
  }

  public
  void setItemParent(LayoutItem parent)
  {
    super.setItemParent(parent);
    // Sizing needs the parent's canvas, so it is retried once a parent is set.
    updateSize();
  }

  public
  void setItemSize(double w, double h)
  {
    super.setItemSize(w, h);

    // Any size other than the computed default permanently stops automatic sizing from the image.
    // updateSize sets the default fields before calling this method, so its own call keeps the
    // flag set.
    if (w != _defaultWidth || h != _defaultHeight)
      _defaultSize = false;
  }

  public
  void updateSize()
  {
    if (_image == null || _defaultSize == false)
      return;

    // Once the image is seen as loaded, the result is kept until another image is set.
    if (!_isLoaded)
    {
      _isLoaded = ImageUtils.isImageLoaded(_image);

      if (!_isLoaded)
        return;
    }

    // With no canvas, one engine unit per pixel is assumed.
    double ewidth = 1;
    double eheight = 1;
    LayoutItem parent = getItemParent();

    if (parent != null)
    {
      JLECanvas canvas = getCanvas();

      if (canvas != null)
      {
        ewidth = canvas.getEngineUnitsPerPixelX();
        eheight = canvas.getEngineUnitsPerPixelY();
      }

      int w = _image.getWidth(canvas);
      int h =  _image.getHeight(canvas);

      // For example, 0.5 engine units per pixel and a 200 by 100 image give a size of 100 by 50.
      _defaultWidth = ewidth * w;
      _defaultHeight = eheight * h;
      setItemSize(_defaultWidth, _defaultHeight);
    }
  }

  private Image _image;

  private boolean _defaultSize = true;

  private double _defaultWidth;

  private double _defaultHeight;

  private boolean _isLoaded = false;
}
