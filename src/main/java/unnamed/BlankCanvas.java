package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Canvas that paints nothing.
 */
final class BlankCanvas extends Canvas
{
  BlankCanvas(ScreenContext context)
  {
  }

  /**
   * Paints nothing.
   */
  public final void paint(Graphics g)
  {
  }
}
