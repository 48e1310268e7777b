/*
 * A scrollable list widget holding a copy of its strings, a window of visibleRows rows starting at
 * topIndex, a selected index, and a right-hand arrow column with a scroll thumb. moveUp, moveDown,
 * setSelectedIndex and pointerAction move the selection and scroll the window when the selection
 * leaves it; every change calls requestRepaint. paint draws only when consumeRepaint reports a
 * pending request, and it lays rows out at font height plus 4 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListBox extends Widget
{
  private String[] items;

  public int       topIndex;
  private int       visibleRows;

  public int       selectedIndex;
  private int       pressedArrow = -1;

  public ListBox(String[] items, int x, int y, int width, int visibleRows, int topIndex, Font font)
  {
    super(x, y, width, visibleRows * font.getHeight(), font);
    this.visibleRows = visibleRows;
    // The array is copied, so later changes to the caller's array do not reach the list.
    this.items = new String[items.length];

    for (int i = 0; i < items.length; i++)
    {
      this.items[i] = items[i];
    }

    // Only negative values are clamped here; there is no upper bound check.
    if (topIndex < 0)
    {
      topIndex = 0;
    }

    this.topIndex = topIndex;
    // The selection always starts at the first item, even when topIndex is larger.
    selectedIndex = 0;
  }

  public final boolean moveUp()
  {
    if (selectedIndex <= 0)
    {
      return false;
    }

    selectedIndex--;

    // Scrolls only when the selection moves above the window's top row.
    if (selectedIndex < topIndex)
    {
      if (topIndex > 0)
      {
        topIndex--;
      }
    }

    requestRepaint();
    return true;
  }

  public final boolean moveDown()
  {
    if (selectedIndex >= items.length - 1)
    {
      return false;
    }

    selectedIndex++;

    // For example, with topIndex 2 and 5 visible rows, moving to index 7 passes the last visible
    // index 6, so topIndex becomes 3.
    if (selectedIndex > topIndex + visibleRows - 1)
    {
      topIndex++;
    }

    requestRepaint();
    return true;
  }

  public final boolean setSelectedIndex(int index)
  {
    // An out-of-range index returns false and changes nothing.
    if ((index <= items.length - 1) && (index >= 0))
    {
      // The view is scrolled when index is past the last visible row, and then it is placed so
      // that index is the last visible row; an index above the top row becomes the top row.
      if (index > topIndex + visibleRows - 1)
      {
        // For example, with 5 visible rows, index 9 makes 5 the top row.
        if (index - visibleRows + 1 >= 0)
        {
          setTopIndex(index - visibleRows + 1);
        }
      }
      else if (index < topIndex)
      {
        setTopIndex(index);
      }

      this.selectedIndex = index;
      requestRepaint();
      return true;
    }

    return false;
  }

  /**
   * A tap: the arrow column steps the list up or down, elsewhere the row under the point is
   * selected.
   */
  public final void pointerAction(int px, int py)
  {
    // The rightmost 10 pixels form the arrow column: a tap in its upper half steps up (1), one in
    // the lower half steps down (2).
    if (px > x + width - 10)
    {
      pressedArrow = py < y + height / 2 ? 1 : 2;
      if (pressedArrow == 1) moveUp(); else moveDown();
    }
    else
    {
      pressedArrow = -1;
      // The row comes from the vertical offset divided by the row height. For example, with a
      // 12-pixel font, an offset of 40 gives 40/16 = 2 rows below topIndex. Rows past the end are
      // rejected by setSelectedIndex.
      setSelectedIndex(topIndex + (py - y) / (font.getHeight() + 4));
    }
  }

  public final void setTopIndex(int topIndex)
  {
    if (topIndex < 0)
    {
      topIndex = 0;
    }

    // Keeps the window from running past the last item; when there are fewer items than rows, only
    // the zero floor applies.
    if ((topIndex > items.length - visibleRows) && (items.length - visibleRows >= 0))
    {
      topIndex = items.length - visibleRows;
    }

    this.topIndex = topIndex;
    requestRepaint();
  }

  public final int getWidth()
  {
    // Returns the right edge, x plus width, not the width; getHeight likewise returns the bottom
    // edge.
    return getX() + width;
  }

  public final int getHeight()
  {
    return getY() + height;
  }

  public final void setItems(String[] items)
  {
    this.items = new String[items.length];

    for (int i = 0; i < items.length; i++)
    {
      this.items[i] = items[i];
    }

    // When the list shrinks, the top is pulled back so the last window is full; selectedIndex is
    // not adjusted.
    if (topIndex + visibleRows >= items.length)
    {
      topIndex = this.items.length - visibleRows;
      if (topIndex < 0)
      {
        topIndex = 0;
      }
    }

    requestRepaint();
  }

  public final void paint(Graphics g, boolean drawFrame, boolean hasFocus)
  {
    // Nothing is drawn unless a repaint was requested since the last paint.
    if (!consumeRepaint())
    {
      return;
    }

    int rowHeight = font.getHeight() + 4;
    int height = rowHeight * visibleRows;
    int oldColor = g.getColor();
    Font oldFont = g.getFont();
    g.setFont(font);

    if (hasFocus)
    {
      // palette[0] fills the background when focused, palette[2] when not.
      g.setColor(palette[0]);
    }
    else
    {
      g.setColor(palette[2]);
    }

    g.fillRect(x, y, width, height);
    g.setColor(4);
    g.drawRect(x + 1, y + 1, width - 3, height - 3);

    // Outlines the arrow column and the track between the two arrows.
    g.drawRect(x + width - 8 - 2, y + 1, 8, height - 3);
    g.drawRect(x + width - 8 - 2, y + 6, 8, height - 13);

    // The pressed arrow turns red only when the frame is drawn and the list has focus.
    if (pressedArrow == 1 && drawFrame && hasFocus)
    {
      g.setColor(255, 0, 0);
    }

    g.drawLine(x + width - 8, y + 5, x + width - 8 + 4, y + 5);
    g.drawLine(x + width - 8 + 1, y + 4, x + width - 8 + 3, y + 4);
    g.drawLine(x + width - 8 + 2, y + 3, x + width - 8 + 2, y + 3);

    g.setColor(0, 0, 0);

    if (pressedArrow == 2 && drawFrame && hasFocus)
    {
      g.setColor(255, 0, 0);
    }

    // The down triangle mirrors the up one at the bottom of the column.
    g.drawLine(x + width - 8, y + height - 6, x + width - 8 + 4, y + height - 6);
    g.drawLine(x + width - 8 + 1, y + height - 5, x + width - 8 + 3, y + height - 5);
    g.drawLine(x + width - 8 + 2, y + height - 4, x + width - 8 + 2, y + height - 4);
    g.setColor(0, 0, 0);

    if (items.length >= visibleRows)
    {
      // The thumb's offset and length are proportional to topIndex and visibleRows. For example,
      // height 80, 20 items, 5 rows and topIndex 4 give a track of 64, an offset of 12 and a
      // length of 16.
      g.fillRect(x + width - 8, y + 8 + ((height - 16) * topIndex / items.length), 5, (height - 16) * visibleRows / items.length);
    }
    else
    {
      // When every item fits, the thumb fills the whole track.
      g.fillRect(x + width - 8, y + 8, 5, height - 16);
    }

    int curY = 0;

    // draw the items
    g.setColor(palette[3]);

    // The loop also stops at the end of the list when the window is not full.
    for (int i = topIndex; i < visibleRows + topIndex && i < items.length; i++)
    {
      if (selectedIndex == i)
      {
        if (drawFrame && hasFocus)
        {
          // The selected row is filled with palette[1] only when framed and focused.
          g.setColor(palette[1]);
        }
        else
        {
          g.setColor(palette[0]);
        }

        g.fillRect(x + 2, y + 2 + (rowHeight * curY), width - 8 - 4, rowHeight - 4);
        g.setColor(palette[3]);
      }

      // Text wider than the width minus 15 is shortened and given a trailing "...".
      if (font.stringWidth(items[i]) > width - 15)
      {
        g.drawString(truncateText(items[i]) + "...", x + 4, y + 3 + (rowHeight * curY), Graphics.LEFT | Graphics.TOP);
      }
      else
      {
        g.drawString(items[i], x + 4, y + 3 + (rowHeight * curY), Graphics.LEFT | Graphics.TOP);
      }

      curY++;
    }

    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  private String truncateText(String s)
  {
    int i = s.length();

    // Drops one trailing character at a time until the text plus "..." fits.
    while (font.stringWidth(s + "...") >= width - 15)
    {
      s = s.substring(0, i - 1);
      i--;
    }

    return s;
  }
}
