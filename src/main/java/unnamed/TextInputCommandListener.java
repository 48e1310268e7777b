/*
 * Every command on the text input screen returns the display to returnScreen. Only okCommand first
 * passes the entered text to the owner's sendLogsAsync.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Handles the commands of a text input screen and passes the entered text to its LogScreen.
 */
final class TextInputCommandListener implements CommandListener
{
  private final Command   okCommand;
  private final TextField textField;
  private final Displayable returnScreen;
  private final LogScreen  owner;

  TextInputCommandListener(LogScreen owner, Command okCommand, TextField textField, Displayable returnScreen)
  {
    this.owner = owner;
    this.okCommand = okCommand;
    this.textField = textField;
    this.returnScreen = returnScreen;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == okCommand)
    {
      // A missing text field or text is passed on as null.
      if (textField == null || textField.getString() == null)
      {
        owner.sendLogsAsync(null);
      }
      else
      {
        owner.sendLogsAsync(textField.getString());
      }
    }

    // Runs for every command, including OK, after any send has been started.
    owner.display.setCurrent(returnScreen);
  }
}
