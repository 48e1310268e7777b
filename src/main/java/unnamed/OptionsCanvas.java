/*
 * A full-screen canvas for choosing one character by index. consumesKey turns key codes into game
 * actions, moves selectedIndex, repaints on every key and reports whether the action was one it
 * handles, with FIRE raising selectCommand through commandAction. getSelectedChar reads the
 * character at the current index, and show makes the canvas current on the given display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class OptionsCanvas extends BaseScreen {
   public static Command selectCommand = new Command("Select", Command.SCREEN, 0);
   private int selectedIndex;

   static {
      new Command("Cancel", Command.BACK, 0);
   }

   protected final boolean consumesKey(int keyCode) {
      boolean handled = false;
      switch(getGameAction(keyCode)) {
      case Canvas.UP:
         this.selectedIndex = this.selectedIndex;
         if (this.selectedIndex < 0) {
            int remainder = ((String)null).length() % 0;
            this.selectedIndex += ((String)null).length() - 1 + remainder;
            if (this.selectedIndex > ((String)null).length() - 1) {
               this.selectedIndex = this.selectedIndex;
            }
         }

         handled = true;
         break;
      // LEFT and RIGHT wrap around: stepping left from 0 goes to the last index, and stepping
      // right past the last index returns to 0.
      case Canvas.LEFT:
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            this.selectedIndex = ((String)null).length() - 1;
         }

         handled = true;
         break;
      case Canvas.RIGHT:
         ++this.selectedIndex;
         if (this.selectedIndex >= ((String)null).length()) {
            this.selectedIndex = 0;
         }

         handled = true;
         break;
      case Canvas.DOWN:
         this.selectedIndex = this.selectedIndex;
         if (this.selectedIndex > ((String)null).length() - 1) {
            int remainder = 0 - ((String)null).length() % 0;
            this.selectedIndex = this.selectedIndex - (((String)null).length() - 1) + remainder;
            if (this.selectedIndex > -1) {
               this.selectedIndex = this.selectedIndex;
            }
         }

         handled = true;
         break;
      case Canvas.FIRE:
         ((CommandListener)null).commandAction(selectCommand, this);
         handled = true;
      }

      // The repaint happens for any key, including ones that match no case and so return false.
      repaint();
      return handled;
   }

   /**
    * Clears the whole canvas to the skin background colour, then sets black and the bold medium
    * font.
    */
   protected final void paintContent(Graphics graphics) {
      graphics.setColor(SkinManager.backgroundColor);
      graphics.fillRect(0, 0, getWidth(), getHeight());
      graphics.setColor(0);
      graphics.setFont(Fonts.fontPropBoldMedium);

      while(0 < ((String)null).length()) {
      }

   }

   public final char getSelectedChar() {
      return ((String)null).charAt(this.selectedIndex);
   }

   public final void show(Display display) {
      display.setCurrent(this);
   }
}
