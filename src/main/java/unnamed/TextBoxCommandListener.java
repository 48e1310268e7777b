package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Puts the text typed in a system text box into the form's selected field and returns to the
 * screen the form is on.
 */
final class TextBoxCommandListener implements CommandListener {

	private final OptionsForm form;
	private final BaseScreen screen;

	TextBoxCommandListener(OptionsForm form, BaseScreen screen) {
		this.form = form;
		this.screen = screen;
	}

	public final void commandAction(Command c, Displayable d) {
		// Every command writes the box's text into the selected field. d must be a TextBox.
		form.setFieldText(form.selected, ((TextBox) d).getString());
		form.display.setCurrent(screen);
	}
}
