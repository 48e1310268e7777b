/*
 * Popup panel that word-wraps a message to its width minus 20 and shows as many lines as fit,
 * scrolled with the up and down keys. An optional checkbox at the bottom is toggled by fire or by
 * any pointer press and read through isChecked. Resizing or setting a new message rewraps the
 * text, and a hidden key sequence opens the log screen.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPopup extends ScrollPanel {
    private static Font messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Wrapped lines of message, rebuilt whenever the message or the size changes.
     */
    private TextWrapper lines;
    /**
     * Number of wrapped lines that fit; it limits how far down scrolling can go.
     */
    private int visibleLines = 0;
    private int scrollOffset = 0;
    private String message;
    private boolean hasCheckbox;
    private String checkboxLabel;
    private boolean checked = false;
    /**
     * Same hidden key sequence as the settings screen, matched one raw key code at a time.
     */
    private int[] sequence = new int[]{55, 54, 54, 55, 56, 51, 55};
    private int sequenceIndex = 0;

    public TextPopup(String message, int width, int height) {
        this(message, width, height, false, null);
    }

    public TextPopup(String message, int width, int height, boolean hasCheckbox, String checkboxLabel) {
        this(null, message, width, height, hasCheckbox, checkboxLabel);
    }

    public TextPopup(String title, String message, int width, int height) {
        this(title, message, width, height, false, null);
    }

    public TextPopup(String title, String message, int width, int height, boolean hasCheckbox, String checkboxLabel) {
        super(title, width, height);
        // A titled popup gets a tab background sized to the title: its width plus 5 by the font
        // height plus 3.
        if (title != null) {
            super.setBackground((new TabRenderer()).drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth(title) + 5, Fonts.fontPropSmall.getHeight() + 3), SkinManager.backgroundColor));
        }

        this.message = message;
        this.lines = new TextWrapper(this.message, messageFont, width - 20);
        this.hasCheckbox = hasCheckbox;
        this.checkboxLabel = checkboxLabel;
        // A checkbox given no label gets the default text.
        if (this.hasCheckbox && this.checkboxLabel == null) {
            this.checkboxLabel = "Don't show again";
        }

        // visibleLines holds how many text lines fit, leaving room for the checkbox icon when
        // present.
        this.visibleLines = (this.getInnerHeight() - (this.hasCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / messageFont.getHeight();
    }

    /**
     * Rewraps using getInnerWidth() - 20 rather than the constructor's width - 20; visibleLines
     * and scrollOffset are left unchanged.
     */
    public final void setMessage(String message) {
        this.message = message;
        this.lines = new TextWrapper(this.message, messageFont, this.getInnerWidth() - 20);
    }

    /**
     * Recomputes both wrapping and visibleLines; for example, an inner height of 100, a 16 px icon
     * and a 14 px font give (100 - 16) / 14 = 6 lines.
     */
    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.lines = new TextWrapper(this.message, messageFont, width - 20);
        this.visibleLines = (this.getInnerHeight() - (this.hasCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / messageFont.getHeight();
    }

    protected final void paintContent(Graphics graphics) {
        graphics.setColor(SkinManager.labelColor);
        graphics.setFont(messageFont);

        for (int line = this.scrollOffset; line < this.lines.lines.length; ++line) {
            graphics.drawString(this.lines.lines[line], 3, (line - this.scrollOffset) * messageFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            // Stops after a line whose next-but-one line would pass the height, less 30 px when a
            // checkbox is shown; with height 100, a 14 px font and no checkbox, offsets 0 to 6 are
            // drawn, since 8 * 14 = 112 > 100.
            if ((line - this.scrollOffset + 2) * messageFont.getHeight() > this.height - (this.hasCheckbox ? 30 : 0)) {
                break;
            }
        }

        if (this.hasCheckbox) {
            // The checkbox and its label are both anchored by their bottom edge 15 px above the
            // panel's bottom.
            graphics.drawImage(this.checked ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 6, this.height - 15, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(this.checkboxLabel, SkinManager.checkedIcon.getWidth() + 9, this.height - 15, Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Returns false only when the hidden sequence completes; every other key returns true, even
     * when it changed nothing.
     */
    public final boolean onKey(int keyCode, int gameAction) {
        // a completed hidden key sequence opens the log screen
        if (keyCode == this.sequence[this.sequenceIndex]) {
            ++this.sequenceIndex;
        } else {
            this.sequenceIndex = 0;
        }

        if (this.sequenceIndex == this.sequence.length) {
            this.sequenceIndex = 0;
            LogScreen.getLogger().show(Mp3Player.display);
            return false;
        } else {
            // Down scrolls only while lines remain past the window; with 10 lines and visibleLines
            // 6, scrollOffset stops at 4.
            if (gameAction == Canvas.DOWN && this.lines.lines.length > this.scrollOffset + this.visibleLines) {
                ++this.scrollOffset;
            } else if (gameAction == Canvas.UP && this.scrollOffset > 0) {
                --this.scrollOffset;
            } else if (gameAction == Canvas.FIRE && this.hasCheckbox) {
                this.checked = !this.checked;
            }

            return true;
        }
    }

    /**
     * A press toggles the checkbox wherever it lands; without a checkbox, the event is left to the
     * caller.
     */
    public final boolean onPointer(byte type, int x, int y) {
        if (this.hasCheckbox && type == BaseScreen.POINTER_PRESSED) {
            this.checked = !this.checked;
            return true;
        } else {
            return false;
        }
    }

    public final int getContentHeight() {
        return 0;
    }
}
