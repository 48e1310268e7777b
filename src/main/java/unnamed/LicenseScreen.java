/*
 * A read-only screen that shows a fixed license text, wrapped once to the screen width less 10 px
 * and painted line by line. Nothing on it can be selected and it consumes no keys. Lines may carry
 * <b> and </b> marks, which switch to a bold font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LicenseScreen extends BaseScreen {
    private TextWrapper wrappedText;
    
    public LicenseScreen() {
        super();
        setTitle("License Agreement");
        StringBuffer text = new StringBuffer();
        text.append("<b>End user license agreement</b>\n");
        text.append("\n");
        text.append("This license is non-exclusive, non-transferable license for GlassPlayer, ");
        text.append("this license grants you to install the application to one(1) device. ");
        text.append("Licensee has no right to redistribute, resell or reassign the license.\n");
        text.append("For any redistribution or maluse of the software, the offender can be prosecuted to the fullest extent of applicable law. ");
        text.append("By Agreeing this license agreenment you confirm that you have read and understood the license ");
        text.append("To view full license agreement, go to\n");
        text.append("http://www.player.example/license.html\n");
        
        // Wrapping uses the width at construction; paintContent and getContentHeight both rely on
        // these lines.
        wrappedText = new TextWrapper(text.toString(), Fonts.fontPropSmall, getWidth() - 10);
        getHeight();
        Fonts.fontPropSmall.getHeight();
    }
    
    public final int getContentHeight() {
        // Lines times the small font's height plus 10: 20 lines with a 12 px font give 250 px.
        return wrappedText.lines.length * Fonts.fontPropSmall.getHeight() + 10;
    }
    
    protected final boolean isSelectable(final int index) {
        return false;
    }
    
    protected final void paintContent(final Graphics g) {
        g.setColor(SkinManager.textColor);
        g.setFont(Fonts.fontPropSmall);
        // Fills the visible area from the current scroll offset in textColor, then draws the text
        // in labelColor.
        g.fillRect(0, getScrollY(), getWidth(), getHeight());
        g.setColor(SkinManager.labelColor);
        int lineCount = 0;
        
        
        for (int i = 0; i < wrappedText.lines.length; i++) {
            String line = wrappedText.lines[i];
            boolean boldLine = false;
            // A line beginning with "<b>" switches to bold, which stays on for the following lines
            // until one ends with "</b>".
            if (line.startsWith("<b>")) {
                line = line.substring(3);
                g.setFont(Fonts.fontPropBoldSmall);
            }
            if (line.endsWith("</b>")) {
                line = line.substring(0, line.length() - 4);
                boldLine = true;
            }
            // Bold lines are drawn at x 3 and others at x 10; both use the small font's height for
            // line spacing.
            if (g.getFont() == Fonts.fontPropBoldSmall) {
                g.drawString(line, 3, lineCount * Fonts.fontPropSmall.getHeight(), Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(line, 10, lineCount * Fonts.fontPropSmall.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            
            if (boldLine) {
                g.setFont(Fonts.fontPropSmall);
            }
            lineCount += 1;
        }
    }
    
    protected final boolean consumesKey(int keyCode) {
        return false;
    }
}
