package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtil {
    
    /**
     * Evaluated once when the class loads; this would throw if the platform property were null.
     */
    public static boolean isSonyDevice = System.getProperty("microedition.platform").toLowerCase().indexOf("sony") != -1;
    
    public static void drawSeekBar(Graphics g, int x, int y, int w, boolean selected) {
        g.drawImage(SkinManager.volumeIcon, x - 5, y, Graphics.VCENTER | Graphics.RIGHT);
        
        g.setColor(SkinManager.fontStyle);
        g.drawLine(x, y, x + w, y);
        
        g.setColor(SkinManager.titleColor);
        // The 15-pixel knob is centred on threshold percent of w: for threshold 50 and w 100 its
        // left edge is x+43.
        g.fillRoundRect(x + (w * Mp3Settings.threshold / 100) - 7, y - 3,
                15, 7, 7, 7);
        if (selected) {
            g.setColor(SkinManager.borderColor);
            g.drawRect(x - 7, y - 3 - 2, w + 15, 10);
            
        }
    }
    public static void drawVolumeBar(final Graphics g, int x, int yStart, int yEnd, int volume, final boolean mute) {
        int rTmp = g.getColor();
        g.setColor(SkinManager.fontStyle);
        // The knob height is a fifth of the span, but never less than 10 pixels.
        int iY = (yEnd - yStart) / 5;
        if (iY < 10) {
            iY = 10;
        }
        
        g.drawLine(x, yStart + (iY / 2), x, yEnd + (iY / 2));
        
        // Volume 100 puts the knob at yStart and volume 0 at yEnd; abs(volume-100) equals
        // 100-volume for volume from 0 to 100.
        final int yLeft = yStart + ((yEnd - yStart) * Math.abs(volume - 100) / 100);
        
        g.setColor(ColorMath.subtractColor(SkinManager.titleColor, 18) );
        
        // The seven columns form a diamond whose colour lightens by 6 per column; the caller's
        // colour is restored afterwards.
        for (int arrowX = 0; arrowX < 7; arrowX++) {
            g.drawLine(x - 3 + arrowX, yLeft + Math.abs(arrowX - 3),
                    x - 3 + arrowX, yLeft + iY - Math.abs(arrowX - 3));
            g.setColor(ColorMath.addColor(g.getColor(), 6) );
        }
        g.setColor(rTmp);
    }
    
}
