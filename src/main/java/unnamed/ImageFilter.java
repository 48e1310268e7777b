package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A pair of image transformations implemented by subclasses.
 */
public abstract class ImageFilter
{
  public abstract Image apply(Image image);

  public abstract Image revert(Image image);
}
