package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutForm extends TextListPanel
{
  private TextWrapper        textLines;

  /**
   * Creates a new AboutForm object.
   */
  public AboutForm(int width, int height)
  {
    super("About", width, height);

    TabRenderer tabRenderer = new TabRenderer();
    // The tab background is half the panel width and three pixels taller than one line of the
    // small font.
    Image        rightTabImg = Image.createImage(width / 2, Fonts.fontPropSmall.getHeight() + 3);
    rightTabImg = tabRenderer.drawTabWithBackground(rightTabImg, SkinManager.textColor);

    super.setBackground(rightTabImg);
    super.setTitle("About");

    StringBuffer sb = new StringBuffer();
    sb.append("MediaPlayer Demo\n");
    sb.append("(" + Mp3Player.instance.getAppProperty("MIDlet-Version") + ")\n");
    sb.append("\n");
    sb.append("(c)Copyright:\n");
    sb.append("Example Software Ltd (2007-2009)\n");
    sb.append("www.vendor.example");
    // The wrap width leaves a 20-pixel margin, and lines are drawn starting at x=3.
    textLines = new TextWrapper(sb.toString(), Fonts.fontPropSmall, width - 20);
  }

  /**
   * Renders the content area of the panel.
   */
  public final void paintContent(Graphics g)
  {
    g.setColor(SkinManager.labelColor);
    g.setFont(Fonts.fontPropSmall);

    for (int i = 0; i < textLines.lines.length; i++)
    {
      // Lines are stacked one font height apart with no extra spacing, so with a 12-pixel font the
      // third line starts at y=24.
      g.drawString(textLines.lines[i], 3, i * Fonts.fontPropSmall.getHeight(), Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Returns the minimum height needed by the form's content area.
   */
  public final int getContentHeight()
  {
    // Uses the same per-line height as paintContent.
    return textLines.lines.length * Fonts.fontPropSmall.getHeight();
  }

  /**
   * Does not handle key events.
   */
  public final boolean onKey(int code, int action)
  {
    // Reports every key as not handled.
    return false;
  }

  public final boolean onPointer(byte eventType, int x, int y)
  {
    return false;
  }
}
