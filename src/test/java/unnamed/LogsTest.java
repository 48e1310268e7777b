/*
 * Opens the log viewer with a key sequence, writes more than 100 entries and sends them with a
 * note. It checks the upload's start, an entry and the platform name, then sends again from
 * Settings.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The log viewer behind the hidden keys, and sending the logs with a note, also from Settings. */
public class LogsTest {

	/**
	 * Puts the note into the form's item 1, chooses Send and waits until the received folder holds
	 * count files, one more per send, then dismisses the "Logs sent" alert.
	 */
	static void send(String note, final File received, final int count) throws Exception {
		Form form = (Form) Phone.await(Form.class);
		((TextField) form.get(1)).setString(note);
		Phone.command(form, "Send");
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return received.list() != null && received.list().length == count;
			}
		});
		Alert sent = (Alert) Phone.await(Alert.class);
		assertEquals("Logs sent", sent.getString());
		Phone.command(sent, "OK");
	}

	@Test
	public void hiddenKeysOpenTheLogsWhichAreSentWithANote() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		File received = new File(home, "received");
		Phone.serve(home);
		PlayerScreen main = Phone.startAgreed(home);
		// MIDP number keys have the codes of their digit characters, so each char is passed as its
		// key's code.
		String keys = "7667837";
		for (int i = 0; i < keys.length(); i++) {
			main.keyPressed(keys.charAt(i));
		}
		LogScreen logs = (LogScreen) Phone.await(LogScreen.class);
		// the store starts again after 100 records; what is in memory stays to be sent
		LogScreen.flush();
		// 101 entries, 0 to 100, one more than the store holds.
		for (int i = 0; i <= 100; i++) {
			LogScreen.debug("entry " + i);
		}
		logs.keyPressed(Canvas.KEY_NUM5);
		send("my note", received, 1);
		// ISO-8859-1 maps each byte to one char, so the body compares byte for byte.
		String sent = new String(Files.readAllBytes(received.listFiles()[0].toPath()), "ISO-8859-1");
		assertTrue(sent, sent.startsWith("app=player&s=demo&v=1&st=my"));
		assertTrue(sent, sent.indexOf("] entry 50\n") != -1);
		assertTrue(sent.indexOf("MicroEmulator") != -1);

		logs.keyPressed(Canvas.KEY_STAR); // back
		Phone.await(PlayerScreen.class);
		Phone.menu(main, "Settings");
		SettingsScreen settings = (SettingsScreen) Phone.await(SettingsScreen.class);
		Phone.menu(settings, "Send Logs");
		send("", received, 2);
	}
}
