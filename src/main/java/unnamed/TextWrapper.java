package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A class for breaking Strings into lines delimited by a specified width.
 */
public final class TextWrapper
{
  public String[]                lines;

  private Font                    font;
  private int                     maxWidth;
  private String                  breakChars = " ,.-";

  /**
   * Creates a new TextWrapper capable of calculating line breaks on the specified string.
   */
  public TextWrapper(String s, Font font, int maxWidth)
  {
    this.font = font;
    this.maxWidth = maxWidth;
    wrap(s);
  }

  /**
   * Breaks the specified string into lines based on the previously specified width and font.
   *
   * @return the number of lines the string was wrapped into.
   */
  private int wrap(String s)
  {
    Vector<String> v = new Vector<String>();

    // the scan position is only reset after a line has been broken off
    int i = 0;

    while (s != null)
    {
      // The whole remainder becomes the last line only if it fits, would still fit if every
      // character were as wide as 'i', and has no newline.
      if (font.stringWidth(s) <= maxWidth && (s.length() * font.charWidth('i') <= maxWidth) && s.indexOf('\n') == -1)
      {
        v.addElement(s);
        break;
      }

      while (i < s.length() && font.substringWidth(s, 0, i) < maxWidth)
      {
        char c = s.charAt(i);

        // A CR LF or LF CR pair ends the line as one break.
        if ((c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') || (c == '\n' && i + 1 < s.length() && s.charAt(i + 1) == '\r'))
        {
          v.addElement(s.substring(0, i));
          s = s.substring(i + 2);
          i = 0;
        }
        else if (c == '\r' || c == '\n' || c == '\f')
        {
          v.addElement(s.substring(0, i).trim());
          s = s.substring(i + 1);
          i = 0;
        }
        else
        {
          i++;
        }
      }

      // Step back to the last character that still fit: the scan stopped one past the character
      // that overflowed.
      i = Math.max(0, i - 2);

      if (font.stringWidth(s) > maxWidth)
      {
        // Break after the last break character of the line; one at the
        // very start of the line is not used.
        if (breakChars.indexOf(s.charAt(i)) == -1)
        {
          for (int k = i; k > 0; k--)
          {
            if (breakChars.indexOf(s.charAt(k)) != -1)
            {
              i = k;
              break;
            }
          }
        }

        v.addElement(s.substring(0, i + 1).trim());
        s = s.substring(i + 1);
        i = 0;
      }
      else
      {
        // The rest fits and had no more breaks: it is the last line.
        v.addElement(s);
        break;
      }
    } // while

    lines = new String[v.size()];

    for (int k = 0; k < v.size(); k++)
    {
      lines[k] = (String) v.elementAt(k);
    }

    return lines.length;
  }
}
