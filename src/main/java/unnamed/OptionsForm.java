/*
 * A form of labelled text fields stacked vertically, one per label, whose selected field is edited
 * in a full-screen TextBox. Digit keys, FIRE and pointer taps open the editor, and UP/DOWN move
 * the selection. refreshCommands runs after every change and shows the left command only while all
 * fields hold text. The form registers itself as the base listener: it handles returns from an
 * OptionsCanvas and clearCmd, and forwards other commands to the listener given through
 * setCommandListener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class OptionsForm extends ScrollPanel implements CommandListener {


    private static Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
    private Command clearCmd = new Command("Clear", Command.BACK, 0);
    private Command leftCmd, rightCmd;
    private CommandListener formListener;
    Display display;
    TextFieldItem fields[];
    String labels[];
    /**
     * selected indexes both fields and labels. Key handling keeps it within 0 to fields.length-1.
     */
    int selected = 0;

    public OptionsForm(Display display, String label, int width, int height, String[] labels, int[] inputModes) {
	super(label, width, height);
	this.display = display;
	this.labels = labels;
	fields = new TextFieldItem[labels.length];
	for (int i=0; i<fields.length; i++) {
	    // Each field starts a sixth of the inner width from the left. Its y is the previous
	    // field's getHeight() plus one label line, and the first field gets 10 more. Example: with
	    // a 12 px label font, the first field's y is 0+12+10 = 22.
	    int x = getInnerWidth()/6, y = (i>0 ? fields[i-1].getHeight() : 0) + labelFont.getHeight();
	    if (i==0) {
		y +=10;
	    }
	    fields[i] = new TextFieldItem("", x, y, 2*getInnerWidth()/3, inputModes[i], labelFont);
	    fields[i].setHidden(true);
	}

	// Grow the form so the last field fits inside the padding
	if (fields[fields.length-1].getHeight() > height-2*padding) {
	    // Example: padding 7 and height 100 give 86 usable pixels. If the last field's getHeight()
	    // is 95, the height becomes 109.
	    this.height = fields[fields.length-1].getHeight() + 2*padding;
	}
	// The form listens to its own commands and forwards the rest to formListener.
	super.setCommandListener(this);
	// leftCmd and rightCmd are still null here, so this sets both base commands to null until
	// setCommands is called.
	refreshCommands();
    }

    /**
     * Only stores the pair; refreshCommands decides whether the left one is actually shown.
     */
    public final void setCommands(Command cmd1, Command cmd2) {
	leftCmd = cmd1;
	rightCmd = cmd2;
	refreshCommands();
    }

    protected final void paintContent(Graphics g) {
	
	g.setColor(0);
	// The indicator mirrors the shared CharInput case state, which a tap in the top-right corner
	// toggles in onPointer.
	if (CharInput.uppercase) {
	    g.drawString("ABC", getInnerWidth() - 5, 0, Graphics.RIGHT | Graphics.TOP);	   
	} else {
	    g.drawString("abc", getInnerWidth() - 5, 0, Graphics.RIGHT | Graphics.TOP);
	}

	g.setFont(Fonts.fontPropBoldSmall);
	
	for (int i=0; i<fields.length; i++) {
	    // Labels are drawn bottom-anchored one pixel above their field's y, in the gap the
	    // constructor leaves.
	    g.drawString(labels[i], getInnerWidth()/6, fields[i].getY()-1, Graphics.BOTTOM|Graphics.LEFT);
	    fields[i].paint(g, selected==i, selected==i);
	}
	
    }


    /**
     * Overrides the base so an outside listener is kept separately, and the form stays the base's
     * own listener.
     */
    public final void setCommandListener(CommandListener commandListener) {
	this.formListener = commandListener;
    }

    /**
     * Returning 0 means the content never exceeds the inner height, so the base never draws a
     * scroll bar for this form.
     */
    public final int getContentHeight() {
	return 0;
    }

    /**
     * Always returns true, so the base scrollBy never scrolls this form.
     */
    public final boolean onKey(int keyCode, int action) {
	int digit = keyCode - Canvas.KEY_NUM0;
	if ((digit >= 0 && digit <= 9) || action == Canvas.FIRE) {
	    openEditor();
        } else if (action == Canvas.DOWN && selected < fields.length-1) {
	    selected++;
        } else if (action == Canvas.UP && selected > 0) {
	    selected--;
	}
	refreshCommands();
	return true;
    }

    public final void refreshCommands() {
	boolean okay = true;
	for (int i=0; i<fields.length; i++) {
	    if (fields[i].getText().length() == 0) {
	    	okay = false;
	    }
	}
	// Example: with two fields, one of them empty, the left slot becomes null and the right
	// command stays.
	super.setCommands(okay ? leftCmd : null, rightCmd);
    }

    public final String getFieldText(int i) {
	return fields[i].getText();
    }

    public final void setFieldText(int i, String text) {
	fields[i].setText(text);
	refreshCommands();
    }

    public final void commandAction(Command cmd, Displayable disp) {
	// Coming back from an OptionsCanvas: only selectCommand inserts its character, but either way
	// the canvas is shown and this form is pushed back on the stack.
	if (disp instanceof OptionsCanvas) {
	    if (cmd == OptionsCanvas.selectCommand) {
		fields[selected].insertChar(((OptionsCanvas)disp).getSelectedChar());
	    }
	    ((OptionsCanvas)disp).show(display);
	    BaseScreen.pushScreen(this);	    
	} else if (cmd == clearCmd) {
	    fields[selected].deleteChar();
	} else if (formListener != null) {
	    formListener.commandAction(cmd, disp);
	}
	refreshCommands();
    }

    private void openEditor() {
	// The cast assumes the current displayable is a BaseScreen. The TextBox listener receives it
	// along with the form.
	Displayable current = display.getCurrent();
	
	TextFieldItem field = fields[selected];
	
	    BaseScreen dialog = (BaseScreen)current;
	    TextBox box = new TextBox(labels[selected],
				      fields[selected].getText(),
				      1024,
				      field.inputMode);
	    // The TextBox allows up to 1024 characters and uses the selected field's input mode. Its
	    // Ok command goes to a TextBoxCommandListener rather than to this form.
	    box.addCommand(new Command("Ok", Command.OK, 1));
	    box.setCommandListener(new TextBoxCommandListener(this, dialog));
	    display.setCurrent(box);
    }


    public final boolean onPointer(byte type, int x1, int y1) {
	// Only a press is handled; a tap on the case indicator toggles uppercase.
	if (type == BaseScreen.POINTER_PRESSED) {
	    // The case toggle zone is the first label-font line at the top, within the rightmost 30 px
	    // of the inner width.
	    if (y1 < labelFont.getHeight() && x1 > getInnerWidth()-30) {
		CharInput.setUppercase(!CharInput.uppercase);
		return true;
	    } else if (x1 > getInnerWidth()/6 && x1 < 5*getInnerWidth()/6) {
		for (int i=0; i<fields.length; i++) {
		    TextFieldItem f= fields[i];
		    // A field is hit when y lies strictly between its getY() and its getHeight().
		    if (y1 > f.getY() && y1 < f.getHeight()) {
			selected = i;
			openEditor();
			break;
		    }
		}
	    }
	}
	// A field tap still returns false; only the case toggle reports the press as consumed.
	return false;
    }

    
}
