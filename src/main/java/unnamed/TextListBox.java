package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list box widget
 */
public final class TextListBox extends Widget {
    /**
     * The list items
     */
    public String[] items;

    /**
     * Index of the selected item
     */
    public int selectedIndex;

    /**
     * Index of first list item
     */
    public int scrollOffset;

    /**
     * Width of list
     */
    public int itemWidth;

    /**
     * Height of a list item
     */
    public int lineHeight = font.getHeight() + 4;

    /**
     * Number of items visible
     */
    public int visibleCount;

    /**
     * The scroll bar
     */
    public ListBox dropdown = null;

    /**
     * Horizontal marquee scrolling offset
     */
    private int marqueeOffset = -1;

    /**
     * Horizontal marquee direction.
     */
    private int marqueeDirection = 0;

    /**
     * Time of last marquee update
     */
    private long lastMarqueeTime = 0;

    /**
     * Time to delay marquee scrolling
     */
    private int marqueeDelayMs = 500;

    /**
     * @param items
     *            The items to list
     */
    public TextListBox(String[] items, int left, int top, int width, int visibleRows, int length,  Font font) {
        // The superclass gets a fixed x of 3 and one font line as height; the left argument is not
        // used, so the closed box is always one row tall.
        super(3, top, width, font.getHeight(), font);
        this.items = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item is copied into a fresh array, so later changes to the caller's array do
            // not reach this list.
            this.items[i] = new String(items[i]);
        }
        this.itemWidth = width;
        this.visibleCount = visibleRows;
        scrollOffset = 0;
        selectedIndex = 0;
        
       
        // A ListBox is created only when there are more items than visible rows; otherwise the
        // dropdown is painted directly in paint.
        if (this.items.length > visibleCount) {
            
            
            dropdown = new ListBox(this.items, this.x, this
                    .getHeight()
                    - 2, itemWidth, visibleCount, 0, font);
        }
        // default to single-line marquee scrolling
        if (marqueeOffset < 0) {
            marqueeOffset = 0;
            marqueeDirection = 1;
            lastMarqueeTime = 0;
        }
    }

    /**
     * Unlike the constructor, this keeps the caller's array as is, without copying it.
     */
    public final void setItems(String[] items) {        
        this.items = items;
        // A list that fits drops the dropdown of a longer one.
        if (this.items.length > visibleCount) {
            dropdown = new ListBox(this.items, this.x, this
                    .getHeight()
                    - 2, itemWidth, visibleCount, this.scrollOffset, font);
        } else {
            dropdown = null;
        }
        // Clamps the selection into the new list; an empty list leaves selectedIndex at -1 until
        // a list with items comes.
        if (selectedIndex>=this.items.length) {
            selectedIndex = this.items.length-1;
        }
        if (selectedIndex < 0 && this.items.length > 0) {
            selectedIndex = 0;
        }
        if (dropdown!=null){
            dropdown.setSelectedIndex(selectedIndex);
        }
        System.out.println("set to "+items.length);
    }
    /**
     * Move selected item up, if possible
     */
    public final boolean moveUp() {
        // Any move restarts the marquee from the first character, but only once the marquee has
        // been enabled with a non-negative offset.
        if (marqueeOffset >= 0) {
            marqueeOffset = 0;
            marqueeDirection = 1;
        }
        // When a dropdown exists it decides whether the move is allowed, and this box copies its
        // top row and steps the selection to match.
        if (dropdown!=null) {
            if (dropdown.moveUp()) {
                requestRepaint();
                scrollOffset = dropdown.topIndex;
                selectedIndex--;
                return true;
            }
            return false;
        }
        if (selectedIndex <= 0) {
            return false;
        }
        selectedIndex--;
        requestRepaint();
        return true;
    }

    /**
     * Move selected item down, if possible
     */
    public final boolean moveDown() {
        // Same marquee reset as moveUp, so the newly selected text starts scrolling from its
        // beginning.
        if (marqueeOffset >= 0) {
            marqueeOffset = 0;
            marqueeDirection = 1;
        }
        if (dropdown!=null) {
            if (dropdown.moveDown()) {
                requestRepaint();
                scrollOffset = dropdown.topIndex;
                selectedIndex++;                
                return true;
            }
            return false;
        }
        if (selectedIndex >= items.length - 1) {
            return false;
        }
        selectedIndex++;
        requestRepaint();
        
        return true;
    }

    /**
     * @return The selected list item
     */
    /**
     * A tap on the open list selects the row under the point.
     */
    public final void pointerAction(int px, int py) {
        if (dropdown != null) {
            dropdown.pointerAction(px, py);
            selectedIndex = dropdown.selectedIndex;
            scrollOffset = dropdown.topIndex;
        } else {
            int row = (py - (y + height)) / lineHeight;
            if (row >= 0 && row < items.length) {
                selectedIndex = row;
            }
        }
        requestRepaint();
    }

    public final String getSelectedItem() {        
        // Throws when items is empty and selectedIndex is -1.
        return items[selectedIndex];
    }

    /**
     * Get the rightmost coordinate of this widget
     * 
     * @return The rightmost coordinate.
     */
    public final int getWidth() {
        // Returns the right edge (x plus width), not the width itself.
        return getX() + itemWidth;
    }

    /**
     * Get the bottom coordinate of this widget
     * 
     * @return The bottom coordinate
     */
    public final int getHeight() {
        // Returns the bottom edge (y plus height), not the height itself.
        return getY() + this.height;
    }

    /**
     * Get the preferred height for this widget, depending on whether it is
     * expanded or not
     * 
     * @param isExpanded
     *            true if this widget is expanded
     * @return The bottom coordinate of this widget.
     */
    public final int getPreferredHeight(boolean isExpanded) {
        // Rows are capped at the item count. For example, 3 items with 5 visible rows and height
        // 20 at y=10 give 10 + 20*(3+1) = 90.
        int visibleCount = this.visibleCount;
        if (this.visibleCount > items.length) {
            visibleCount = items.length;
        }
        // The extra row accounts for the closed box itself, shown above the dropdown.
        return this.getY() + this.height * (visibleCount + 1);
    }

    /**
     * Paint method of this widget
     * 
     * @param g
     *            Graphics object to use when rendering
     * @param repaintAll
     *            true if all of the object must be painted
     */
    public final void paint(Graphics g, boolean repaintAll, boolean isSelected) {
        boolean repaintListAfter = false;                
        // consumeRepaint is always called first, so a pending repaint is cleared even when the
        // widget is not selected. An unselected widget with nothing pending draws nothing.
        if (!(repaintListAfter = consumeRepaint()) && !isSelected) {
            return;
        }
        // store Graphics context
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        
        
        g.setFont(this.font);
        // This returns before the saved font is put back, and the check does not catch
        // selectedIndex equal to the length.
        if (items.length < selectedIndex) {
            return;
        }

        if (isSelected) {
            g.setColor(palette[0]);
        } else {
            g.setColor(palette[2]);
        }

        // Fill bg
        g.fillRect(x, y, itemWidth, height);

        // Draw border
        g.setColor(palette[4]);
        // The border sits 1px inside the fill; a selected box gets two more rings, at 0px and 1px
        // outside the border.
        g.drawRect(x + 1, y + 1, itemWidth - 3, height - 3);

        if (isSelected) {
            g.setColor(palette[6]);
            g.drawRect(x, y, itemWidth - 1, height - 1);
            g.drawRect(x - 1, y - 1, itemWidth + 1, height + 1);
        }

        // List item
        g.setColor(palette[3]);

        // Returns after the frame is drawn, so an empty list shows an empty box, but the saved
        // color and font are not restored.
        if (items.length == 0) {
            return;
        }

        
        // The closed, non-expanded state cuts the text to fit and adds "...".
        if (!(repaintAll&&isSelected)) {
            String item = items[selectedIndex];

            // determine how many characters to draw
            int i = item.length();

            // remove extra characters
            String displayed = item;

            // Room is the width less 15px, which keeps the text clear of the arrow at width-20.
            // Trailing characters are dropped until text plus "..." fits.
            while (font.stringWidth(displayed + "...") >= itemWidth - 15) {
                displayed = displayed.substring(0, i - 1);
                i--;
            }
            // The ellipsis is added only when something was cut off.
            if (i != item.length()) {
                displayed = displayed + "...";
            }

            // draw list item
            g.drawString(displayed, x + 3, y + 3, Graphics.TOP | Graphics.LEFT);
            g.setColor(palette[4]);
        } else {
            // The expanded, selected state shows a window of the text that slides over time.
            String item = items[selectedIndex];
            String displayed;

            // single-line marquee scrolling
            if (font.stringWidth(item) < itemWidth - 15
                    || this.marqueeOffset < 0) {
                // fits, so don't do anything
                displayed = item;
            } else {
                // determine how many characters to draw
                int i = item.length();
                displayed = item;

                // remove extra characters
                while (font.stringWidth(displayed.substring(
                  this.marqueeOffset, i - 1)) > itemWidth - 15) {
                    i--;
                }

                // extract substring to draw
                displayed = displayed.substring(this.marqueeOffset, i);

                // long enough ago that we should update?
                if (this.lastMarqueeTime
                        + this.marqueeDelayMs <= Calendar.getInstance().getTime()
                                .getTime()) {
                    this.lastMarqueeTime = Calendar.getInstance().getTime()
                            .getTime();

                    // marqueeDirection and marqueeOffset change together, and the relation between
                    // them decides whether the window moves forward or back.
                    if (marqueeDirection > this.marqueeOffset && this.marqueeOffset != 0) {
                        marqueeDirection--;
                        this.marqueeOffset--;
                    } else if ((this.marqueeOffset + displayed.length()) >= item
                            .length() && this.marqueeOffset != 0) {
                        marqueeDirection++;
                        this.marqueeOffset--;
                    } else if (this.marqueeOffset == 0 && marqueeDirection == 1) {
                        marqueeDirection--;
                        this.marqueeOffset++;
                    } else if ((this.marqueeOffset + displayed.length()) < item
                            .length()
                            && this.marqueeOffset > marqueeDirection) {
                        marqueeDirection++;
                        this.marqueeOffset++;
                    }
                }
            }
            

            // draw list item
            g.drawString(displayed, x + 3, y + 3, Graphics.TOP | Graphics.LEFT);
            // Leaves red as the color for the arrow drawn next.
            g.setColor(255, 0, 0);
        }

        // Draw down arrow
        g.drawLine(x + itemWidth - 20 - 1, y + 6, x + itemWidth - 20 + 5, y + 6);
        g.drawLine(x + itemWidth - 20, y + 7, x + itemWidth - 20 + 4, y + 7);
        g.drawLine(x + itemWidth - 20 + 1, y + 8, x + itemWidth - 20 + 3, y + 8);
        g.drawLine(x + itemWidth - 20 + 2, y + 9, x + itemWidth - 20 + 2, y + 9);

        // draw all items, if selected
        if (repaintListAfter) {
            g.setColor(palette[4]);
            // The dropdown list is drawn only when a repaint was pending and the widget is
            // selected with repaintAll.
            if (repaintAll && isSelected) {
                int visibleCount = this.visibleCount;
                if (this.visibleCount > items.length){
                    visibleCount = items.length;
                }
                // Draw selected
                // blank background
                if (dropdown != null) {
                    // invalidate runs first so the dropdown's own consume check lets its paint go
                    // through.
                    dropdown.requestRepaint();
                    dropdown.paint(g, true, true);
                } else {
                    g.setColor(palette[2]);
                    g.fillRect(x, y + this.height - 2, itemWidth, lineHeight
                        * visibleCount + 1);
                    g.setColor(palette[4]);
                    g.drawRect(x + 1, y + this.height - 1, itemWidth - 3,
                     lineHeight * visibleCount - 2);

                    g.setColor(palette[0]);
                    // The highlight row uses this.height as its step while the text uses
                    // lineHeight, so the two can drift apart.
                    g.fillRect(x + 2, y + this.height + selectedIndex
                     * this.height, itemWidth - 4, lineHeight - 3);
                    g.setColor(palette[3]);
                    for (int i = 0; i < items.length&&i<visibleCount; i++) {
                            g.drawString(items[i], x + 3, y + this.height + 2 + i
                            * lineHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // restore Graphics context
        g.setFont(oldFont);
        g.setColor(oldColor);

    }
}
