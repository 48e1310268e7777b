/*
 * Lets the user set a play duration in 5-minute steps and toggle a device shutdown checkbox, using
 * either keys or the pointer. Pointer presses on the arrows are routed through onKey, so both
 * inputs change minutes the same way and record the last action. paintContent draws the time as
 * h:mm:00 between two arrow triangles and highlights the arrow that matches that action. Pointer
 * hits are tested against the same fractions of the inner area that painting uses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sleep timer settings screen
 */
public final class SleepTimerScreen extends ScrollPanel {

    /**
     * Holds the last key action. LEFT or RIGHT paints that arrow's knob in text color instead of
     * focus color. Any other value, such as 0 from onSelect or a release, or -1 from the checkbox
     * row, highlights neither arrow.
     */
    private int action = 0;

    int minutes = 0;

    boolean shutdownEnabled = false;

    private Font headerFont = Font.getFont(Font.FACE_PROPORTIONAL,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Font timeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
      Font.SIZE_MEDIUM);

    public SleepTimerScreen(int width, int height) {
        super("Sleep Timer", width, height);

        // The background is a tab-style image 2/3 of the width wide and one header line plus 3
        // pixels tall, so a width of 240 gives 160.
        super.setBackground(new TabRenderer().drawTabWithBackground(Image
                .createImage((width << 1) / 3, headerFont.getHeight() + 3),
                SkinManager.textColor));
    }

    /**
     * This returns true for FIRE. For LEFT and RIGHT it returns true only when the stepped value
     * is not a multiple of 5.
     */
    public boolean onKey(int code, int action) {
        this.action = action;
        // LEFT and RIGHT step the time down or up by 5 minutes. The check only blocks going
        // below 0 when starting from 0.
        if (this.action == Canvas.LEFT && minutes > 0) {
            minutes -= 5;
            if (minutes % 5 != 0) {
                // This rounds down to a multiple of 5; for example, 17 minus 5 gives 12, which
                // becomes 10.
                minutes = (minutes / 5) * 5;
                return true;
            }
        } else if (this.action == Canvas.RIGHT) {
            minutes += 5;
            if (minutes % 5 != 0) {
                minutes = (minutes / 5) * 5;
                return true;
            }
        } else if (this.action == Canvas.FIRE) {
            shutdownEnabled = !shutdownEnabled;
            return true;
        }
        return false;
    }

    public void onSelect() {
        action = 0;
    }

    public int getContentHeight() {
        return 0;
    }

    
    protected void paintContent(Graphics g) {
        g.setColor(ScrollPanel.textColor);
        
        g.setFont(headerFont);
        // The label starts past the checkbox icon plus a 3 px gap. It is bottom-aligned 2 px above
        // the inner bottom, on the same line as the icon drawn below.
        g.drawString("Shutdown", (getInnerWidth() / 10) + SkinManager.checkedIcon.getWidth() + 3, getInnerHeight()-2,
          Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Play for:", getInnerWidth() / 10, getInnerHeight() / 10,
          Graphics.TOP | Graphics.LEFT);

        // draw arrow outlines
        g.setColor(SkinManager.textColor);
        // The outline triangles reach 2 to 3 pixels beyond the knob triangles painted later, so
        // each knob is left with a visible border.
        g.fillTriangle(
          // left triangle
          (getInnerWidth() / 10) - 3, getInnerHeight() / 2, getInnerWidth() / 7 + 2, (getInnerHeight() << 1) / 5 - 2,
          getInnerWidth() / 7 + 2, (getInnerHeight()*3) / 5 + 2);

        g.fillTriangle(
          // right triangle
          getInnerWidth() - (getInnerWidth() / 10) + 3, getInnerHeight() / 2, getInnerWidth() - getInnerWidth() / 7 - 2,
          (getInnerHeight() << 1) / 5 - 2, getInnerWidth() - (getInnerWidth() / 7) - 2, (getInnerHeight()*3) / 5 + 2);

        // draw nobs
        if (action != Canvas.LEFT) {
            g.setColor(SkinManager.focusColor);
        } else {
            g.setColor(SkinManager.textColor);
        }
        g.fillTriangle(getInnerWidth() / 10, getInnerHeight() / 2, getInnerWidth() / 7,
          (getInnerHeight() << 1) / 5 + 2, getInnerWidth() / 7, (getInnerHeight()*3) / 5 - 2);
        if (action != Canvas.RIGHT) {
            g.setColor(SkinManager.focusColor);
        } else {
            g.setColor(SkinManager.textColor);
        }
        g.fillTriangle(getInnerWidth() - getInnerWidth() / 10, getInnerHeight() / 2, getInnerWidth() - getInnerWidth() / 7,
          (getInnerHeight() << 1) / 5 + 2, getInnerWidth() - (getInnerWidth() / 7), (getInnerHeight()*3) / 5 - 2);

        g.setFont(timeFont);
        g.setColor(SkinManager.focusColor);
        // The hour comes from minutes / 60, and the remainder gets a leading zero when it is below
        // 10. So 65 shows as "1:05:00" and 130 as "2:10:00".
        g.drawString((minutes / 60)
          + ":"
          + ((minutes % 60 < 10) ? "0" + (minutes % 60) : ""
            + (minutes % 60)) + ":00", getInnerWidth() / 2,
          (getInnerHeight() - timeFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

        // Draw device shutdown option
        if (shutdownEnabled) {
            g.drawImage(SkinManager.checkedIcon, getInnerWidth() / 10, getInnerHeight()-2,
              Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(SkinManager.uncheckedIcon, getInnerWidth() / 10, getInnerHeight()-2,
              Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public boolean onPointer(byte eventCode, int x, int y) {
        // A drag is ignored; a release clears the highlighted arrow.
        if (eventCode == BaseScreen.POINTER_DRAGGED) {
            return false;
        }
        // This vertical band matches the knob triangles' height, from 2/5 + 2 to 3/5 - 2 of the
        // inner height.
        if (y > ((getInnerHeight() << 1) / 5 + 2) && y < (getInnerHeight()*3) / 5 - 2) {
            // time adjustment
            if (x > getInnerWidth() / 10 && getInnerWidth() / 7 > x) {
                if (eventCode == BaseScreen.POINTER_PRESSED) {
                    // A press passes the number key on the matching side together with the LEFT
                    // action, so touch reuses the key stepping and leaves the arrow highlighted
                    // until release.
                    this.onKey(Canvas.KEY_NUM4, Canvas.LEFT);
                    return true;
                } else if (eventCode == BaseScreen.POINTER_RELEASED) {
                    this.action = 0;
                    return true;
                }
            } else if (x > getInnerWidth() - (getInnerWidth() / 7) && x < getInnerWidth() - (getInnerWidth() / 10)) {
                if (eventCode == BaseScreen.POINTER_PRESSED) {
                    this.onKey(Canvas.KEY_NUM6, Canvas.RIGHT);
                    return true;
                } else if (eventCode == BaseScreen.POINTER_RELEASED) {
                    this.action = 0;
                    return true;
                }
            }
        } else if (y < getInnerHeight()-2
          && y > getInnerHeight() - 2 - SkinManager.checkedIcon.getHeight()) {
            // Setting action to -1 clears any arrow highlight, and only a press toggles the
            // checkbox, not a release.
            this.action = -1 ;
            if (eventCode == BaseScreen.POINTER_PRESSED) {
            shutdownEnabled = !shutdownEnabled;
            return true;
            }
        } else {
            this.action = -1 ;
        }
        
        

        // This is reached when the event falls outside every target, and also on a release in the
        // checkbox row or on the arrows.
        return false;
    }

}
