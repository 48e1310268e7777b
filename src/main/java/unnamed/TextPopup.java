package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Popup showing wrapped text, with an optional checkbox line at the bottom.
 */
public final class TextPopup extends ScrollPanel {
    private static Font font2 = Font.getFont(64, 0, 8);
    private TextWrapper lines;
    private int firstLine = 0;
    private int scrollOffset = 0;
    private String message;
    private boolean hasCheckbox;
    private String checkboxLabel;
    private boolean checked = false;
    /**
     * Same hidden key sequence as the settings screen.
     */
    private int[] sequence = new int[]{55, 54, 54, 55, 56, 51, 55};
    private int sequenceIndex = 0;

    public TextPopup(String message, int width, int height) {
        this(message, width, height, false, (String) null);
    }

    public TextPopup(String message, int width, int height, boolean hasCheckbox, String checkboxLabel) {
        this((String) null, message, width, height, hasCheckbox, checkboxLabel);
    }

    public TextPopup(String title, String message, int width, int height) {
        this(title, message, width, height, false, (String) null);
    }

    public TextPopup(String title, String message, int width, int height, boolean hasCheckbox, String checkboxLabel) {
        super(title, width, height);
        if (title != null) {
            super.setBackground((new TabRenderer()).drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth(title) + 5, Fonts.fontPropSmall.getHeight() + 3), SkinManager.backgroundColor));
        }

        this.message = message;
        this.lines = new TextWrapper(this.message, font2, width - 20);
        this.hasCheckbox = hasCheckbox;
        this.checkboxLabel = checkboxLabel;
        if (this.hasCheckbox && this.checkboxLabel == null) {
            this.checkboxLabel = "Don't show again";
        }

        // firstLine holds how many text lines fit, leaving room for the checkbox icon when
        // present.
        this.firstLine = (this.getInnerHeight() - (this.hasCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / font2.getHeight();
    }

    public final void setMessage(String message) {
        this.message = message;
        this.lines = new TextWrapper(this.message, font2, this.getInnerWidth() - 20);
    }

    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.lines = new TextWrapper(this.message, font2, width - 20);
        this.firstLine = (this.getInnerHeight() - (this.hasCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / font2.getHeight();
    }

    protected final void paintContent(Graphics graphics) {
        graphics.setColor(SkinManager.labelColor);
        graphics.setFont(font2);

        for (int line = this.scrollOffset; line < this.lines.lines.length; ++line) {
            graphics.drawString(this.lines.lines[line], 3, (line - this.scrollOffset) * font2.getHeight(), 20);
            // Stops once the next line would cross the height, reserving 30 px for the checkbox.
            if ((line - this.scrollOffset + 2) * font2.getHeight() > this.height - (this.hasCheckbox ? 30 : 0)) {
                break;
            }
        }

        if (this.hasCheckbox) {
            graphics.drawImage(this.checked ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 6, this.height - 15, 36);
            graphics.drawString(this.checkboxLabel, SkinManager.checkedIcon.getWidth() + 9, this.height - 15, 36);
        }

    }

    public final boolean isChecked() {
        return this.checked;
    }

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
            // Scrolling down stops when the remaining lines fit in the visible count.
            if (gameAction == 6 && this.lines.lines.length > this.scrollOffset + this.firstLine) {
                ++this.scrollOffset;
            } else if (gameAction == 1 && this.scrollOffset > 0) {
                --this.scrollOffset;
            } else if (gameAction == 8 && this.hasCheckbox) {
                this.checked = !this.checked;
            }

            // Every other key is reported as handled, even if nothing changed.
            return true;
        }
    }

    public final boolean onPointer(byte type, int x, int y) {
        // Any press toggles the checkbox, wherever it lands.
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
