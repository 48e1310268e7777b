/*
 * Paints a list row as a full-width bar behind its label, using colours held in BaseScreen: a
 * vertical gradient when the start and end colours differ, otherwise a solid fill, then the label
 * in BaseScreen.textColor. Nothing is drawn when the label is null.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GradientLabel extends ListRow {
   GradientLabel(Font font, String text) {
      super(font, text);
   }

   public final void paint(Graphics graphics, int width, int height) {
      if (label != null) {
         if (BaseScreen.barStartColor != BaseScreen.barEndColor) {
            // The gradient is built with height steps, and nextColor is called once per pixel row,
            // drawing one horizontal line each.
            ColorGradient gradient = new ColorGradient(BaseScreen.barStartColor, BaseScreen.barEndColor, height);

            for(int y = 0; y < height; ++y) {
               graphics.setColor(gradient.nextColor());
               graphics.drawLine(0, y, width, y);
            }
         } else {
            graphics.setColor(BaseScreen.barStartColor);
            graphics.fillRect(0, 0, width, height);
         }

         graphics.setColor(BaseScreen.textColor);
         // The text is centred on width/2 at the top edge.
         graphics.drawString(label, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
      }

   }
}
