/*
 * Base for drawn widgets that holds position, size and font, plus a repaint flag set by
 * requestRepaint and read through consumeRepaint. The palette array is static and shared, so
 * setPaletteColor changes a colour for every widget at once.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public static int instanceCount = 0;
    static final int[] palette = new int[]{255, 33535, 20630, 16777215, 0, 6579455, 255};
    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;
    private boolean hidden = false;
    private boolean repaintPending = true;

    protected Widget(int x, int y, int width, int height, Font font) {
        this.x = x;
        this.y = y;
        this.width = width;
        // The stored height is 4 px more than the argument, so a height of 10 becomes 14.
        this.height = height + 4;
        this.font = font;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void paint(Graphics graphics, boolean focused, boolean forced);

    public final void requestRepaint() {
        this.repaintPending = true;
    }

    /**
     * Returns whether a repaint was requested and clears the request; while the widget is hidden
     * it returns true without clearing, so a pending request is kept until the widget is shown
     * again.
     */
    protected final boolean consumeRepaint() {
        if (this.hidden) {
            return true;
        } else {
            boolean pending = this.repaintPending;
            this.repaintPending = false;
            return pending;
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public static void setPaletteColor(int index, int color) {
        palette[index] = color;
    }

    public final boolean contains(int px, int py) {
        return this.x <= px && this.getWidth() > px && this.y <= py && this.getHeight() > py;
    }
}
