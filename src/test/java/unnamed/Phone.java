package unnamed;

import java.io.File;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import fi.seldato.player.javame.Mp3Player;

/**
 * Starts the MIDlet in MicroEmulator inside the test JVM, with the record stores and the file
 * system under one folder, and waits on what it shows.
 */
final class Phone {

	static final File JAD = new File("target/player.jad");

	/** The stand-in server on 127.0.0.1, and the phone's proxy setting pointing at it. */
	static stubs.StandInServer serve(File home) throws java.io.IOException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18080");
		return new stubs.StandInServer(18080, 18000, new File("../stubs/data"), new File(home, "received")).start();
	}

	/** The head of the last request that {@link #answer} got. */
	static volatile String lastRequest;

	/**
	 * A server on 127.0.0.1 that answers every request with the same reply, "${port}" in it
	 * standing for its own port, and then hangs up; returns the port.
	 */
	static int answer(final String reply) throws java.io.IOException {
		// Port 0 takes any free port, bound to loopback only.
		final java.net.ServerSocket server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		// "${port}" is replaced before listening, so a reply can point back at this server.
		final byte[] bytes = reply.replace("${port}", "" + server.getLocalPort()).getBytes("UTF-8");
		Thread t = new Thread() {
			public void run() {
				while (true) {
					try {
						java.net.Socket s = server.accept();
						java.io.InputStream in = s.getInputStream();
						StringBuilder head = new StringBuilder();
						// Reads byte by byte up to the blank line that ends the head, or to end of
						// stream. Any body is left unread.
						for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1;) {
							head.append((char) c);
						}
						lastRequest = head.toString();
						s.getOutputStream().write(bytes);
						s.close();
					} catch (java.io.IOException e) {
						// An IOException on any connection ends the thread, and the daemon flag
						// keeps it from holding the JVM open.
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** Starts the player with its stores and files under home. */
	static void start(File home) throws Exception {
		// The emulator keeps its stores and file system under user.home/.microemulator.
		System.setProperty("user.home", home.getAbsolutePath());
		final String[] args = { "--usesystemclassloader", "--rms", "file", "--impl",
				"org.microemu.cldc.file.FileSystem", "--propertiesjad", JAD.getAbsolutePath(),
				Mp3Player.class.getName() };
		// Only a new instance ends the wait, not one left from an earlier start.
		final Mp3Player before = Mp3Player.instance;
		Thread t = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(args);
			}
		};
		t.setDaemon(true);
		t.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ready once something is shown and either the main screen exists or the licence
				// is asked for.
				return Mp3Player.instance != before && Mp3Player.display != null && Mp3Player.display.getCurrent() != null
						&& (Mp3Player.instance.mainScreen != null || Mp3Player.display.getCurrent() instanceof LicenseScreen);
			}
		});
	}

	/** Starts the player and agrees to the licence when asked; returns the main screen. */
	static PlayerScreen startAgreed(File home) throws Exception {
		start(home);
		// The licence is asked for only while it has not been agreed to in this home.
		if (current() instanceof LicenseScreen) {
			Mp3Player.instance.commandAction(Commands.agreeCmd, current());
		}
		PlayerScreen main = (PlayerScreen) await(PlayerScreen.class);
		// the permission notices
		while (BaseScreen.peekScreen() instanceof TextPopup) {
			softKey(main, -6);
		}
		return main;
	}

	/** A folder of the phone's file system, made if missing. */
	static File folder(File home, String path) {
		File dir = new File(home, ".microemulator/filesystem/" + path);
		dir.mkdirs();
		return dir;
	}

	/** Presses and releases the key of a game action. */
	static void press(BaseScreen screen, int gameAction) {
		int code = screen.getKeyCode(gameAction);
		screen.keyPressed(code);
		screen.keyReleased(code);
	}

	/** Presses a soft key: -6 left, -7 right. */
	static void softKey(BaseScreen screen, int code) {
		screen.keyPressed(code);
		screen.keyReleased(code);
	}

	/** Chooses the command of that label in the screen's Options menu, as a user would. */
	static void menu(BaseScreen screen, String label) throws Exception {
		// The commands are read from BaseScreen's private field. With duplicate labels, the last
		// match wins.
		java.lang.reflect.Field f = BaseScreen.class.getDeclaredField("commands");
		f.setAccessible(true);
		java.util.Vector commands = (java.util.Vector) f.get(screen);
		int index = -1;
		for (int i = 0; i < commands.size(); i++) {
			if (((javax.microedition.lcdui.Command) commands.elementAt(i)).getLabel().equals(label)) {
				index = i;
			}
		}
		if (index < 0) {
			throw new AssertionError("no command " + label + " in " + commands);
		}
		// The left soft key opens the menu, and DOWN is pressed index times from its first entry
		// before FIRE.
		softKey(screen, -6);
		for (int i = 0; i < index; i++) {
			press(screen, javax.microedition.lcdui.Canvas.DOWN);
		}
		press(screen, javax.microedition.lcdui.Canvas.FIRE);
	}

	/** Chooses a command of a system screen (a Form, a TextBox) by its label. */
	static void command(javax.microedition.lcdui.Displayable screen, String label) throws Exception {
		// Displayable's own non-public methods give its commands and listener. Only the first
		// command with the label is invoked.
		Class c = javax.microedition.lcdui.Displayable.class;
		java.lang.reflect.Method commands = c.getDeclaredMethod("getCommands");
		java.lang.reflect.Method listener = c.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		java.util.Vector all = (java.util.Vector) commands.invoke(screen);
		for (int i = 0; i < all.size(); i++) {
			javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) all.elementAt(i);
			if (command.getLabel().equals(label)) {
				((javax.microedition.lcdui.CommandListener) listener.invoke(screen)).commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Waits until the list has loaded its page. */
	static void loaded(final ItemList list) throws Exception {
		// The pause gives the load time to start, so a list that is not yet loading does not pass
		// at once.
		Thread.sleep(100);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !list.loading && list.slideOffset == 0;
			}
		});
	}

	static Displayable current() {
		return Mp3Player.display.getCurrent();
	}

	/** Waits until the phone shows a screen of that type, and returns it. */
	static Displayable await(final Class type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(current());
			}
		});
		return current();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 20000);
	}

	static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// Polls every 50 ms. Past the deadline, an AssertionError fails the test.
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}
}
