/*
 * Keeps an off-screen image of a 15-pixel-high bar whose filled part follows the ratio of elapsed
 * to total. A one-pixel-wide gradient strip, built from the highlight color, is stamped once per
 * newly filled column. Shrinking paints the background color over the tail, and callers draw the
 * image field themselves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A gradient bar that updates when 'setProgress' is called.
 */
public final class GradientBar
{
  Image image;

  private Image           gradientStrip;
  private int             filledWidth;
  private int             barHeight;

  public GradientBar(int width, int height)
  {
    image = Image.createImage(width, 15);
    barHeight = 15;
    buildStrip();
    reset();
  }

  private void buildStrip()
  {
    gradientStrip = Image.createImage(1, barHeight);
    Graphics g = gradientStrip.getGraphics();
    int c = SkinManager.highlightColor;
    for (int y = 0; y < barHeight; y++)
    {
      g.setColor(c);
      g.drawLine(0, y, 1, y);
      // Each row's color is the previous one passed through ColorMath.subtractColor with 6.
      c = ColorMath.subtractColor(c, 6);
    }
  }

  /**
   * Resets the progress bar.
   */
  public final void reset()
  {
    filledWidth = 0;
    Graphics g = image.getGraphics();
    g.setColor(SkinManager.backgroundColor);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    // Rebuilding the strip picks up the current SkinManager.highlightColor.
    buildStrip();
  }

  /**
   * Sets the progress of the progress bar to a relative value.
   */
  public final void setProgress(int elapsed, int total)
  {
    // A zero total would divide by zero below, so the bar is left unchanged.
    if (total == 0)
    {
      return;
    }

    // For example, width 100, elapsed 30 and total 120 give 25 filled columns.
    int newWidth = (image.getWidth() * elapsed) / total;

    if (newWidth != filledWidth)
    {
      Graphics g = image.getGraphics();

      if (newWidth > filledWidth)
      {
        // Only new columns are drawn: going from 10 to 25 stamps columns 10 through 24.
        while (newWidth > filledWidth)
        {
          g.drawImage(gradientStrip, filledWidth, 0, Graphics.TOP | Graphics.LEFT);
          filledWidth++;
        }
      }
      else
      {
        g.setColor(SkinManager.backgroundColor);
        // Clears from the new fill edge to the right edge and keeps the columns to its left.
        g.fillRect(newWidth, 0, image.getWidth(), image.getHeight());
        filledWidth = newWidth;
      }
    }
  }
}
