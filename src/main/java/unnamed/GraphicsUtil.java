/*
 * Static drawing helpers for a horizontal volume slider and a vertical level slider, coloured from
 * SkinManager; the Sony flag is read once, when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtil {
    
    public static boolean isSonyDevice = System.getProperty("microedition.platform").toLowerCase().indexOf("sony") != -1;
    
    public static void drawVolumeSlider(Graphics g, int x, int y, int w, boolean selected) {
        g.drawImage(SkinManager.volumeIcon, x - 5, y, Graphics.VCENTER | Graphics.RIGHT);
        
        g.setColor(SkinManager.trackColor);
        g.drawLine(x, y, x + w, y);
        
        g.setColor(SkinManager.knobColor);
        // The 15-pixel knob is centred on volume percent of w: for volume 50 and w 100 its
        // left edge is x+43.
        g.fillRoundRect(x + (w * Mp3Settings.volume / 100) - 7, y - 3,
                15, 7, 7, 7);
        if (selected) {
            g.setColor(SkinManager.borderColor);
            // The border runs from x-7 to x+w+8, so it encloses the knob at either end of the
            // track.
            g.drawRect(x - 7, y - 3 - 2, w + 15, 10);
            
        }
    }
    public static void drawLevelSlider(final Graphics g, int x, int yStart, int yEnd, int level, final boolean mute) {
        int oldColor = g.getColor();
        g.setColor(SkinManager.trackColor);
        // One fifth of the range, at least 10: a range of 30 gives 6, which is raised to 10.
        int knobHeight = (yEnd - yStart) / 5;
        if (knobHeight < 10) {
            knobHeight = 10;
        }
        
        g.drawLine(x, yStart + (knobHeight / 2), x, yEnd + (knobHeight / 2));
        
        // Level 100 puts the knob at yStart and 0 at yEnd; level 75 over a 40 px range gives
        // yStart+10.
        final int knobY = yStart + ((yEnd - yStart) * Math.abs(level - 100) / 100);
        
        g.setColor(ColorMath.subtractColor(SkinManager.knobColor, 18) );
        
        // Seven columns from x-3 to x+3, each 1 px shorter at both ends per step from the centre;
        // the color passes through addColor with 6 after each, and the caller's color is restored
        // at the end.
        for (int arrowX = 0; arrowX < 7; arrowX++) {
            g.drawLine(x - 3 + arrowX, knobY + Math.abs(arrowX - 3),
                    x - 3 + arrowX, knobY + knobHeight - Math.abs(arrowX - 3));
            g.setColor(ColorMath.addColor(g.getColor(), 6) );
        }
        g.setColor(oldColor);
    }
    
}
