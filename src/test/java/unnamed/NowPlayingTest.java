/*
 * Goes through the Now playing tab's menu. It opens Help, reaches Help from an open error's right
 * soft key, and opens and closes About. It then sets a Sleep Timer with Shutdown on and waits for
 * the MIDlet to end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import fi.seldato.player.javame.Mp3Player;

/** The Now playing tab's own commands: Help, About, Sleep Timer and Exit. */
public class NowPlayingTest {

	@Test
	public void helpAboutSleepTimerAndExit() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		PlayerScreen main = Phone.startAgreed(home);
		ExitCommand nowPlaying = (ExitCommand) main.getSelectedTab();

		Phone.menu(main, "Help");
		HelpScreen help = (HelpScreen) Phone.await(HelpScreen.class);
		Phone.softKey(help, -7);
		Phone.await(PlayerScreen.class);
		// an open error offers Help too
		Mp3Player.showOpenError(4);
		Phone.softKey(main, -7);
		Phone.await(HelpScreen.class);
		Phone.softKey((HelpScreen) Phone.current(), -7);
		Phone.await(PlayerScreen.class);

		Phone.menu(main, "About");
		assertTrue(BaseScreen.peekScreen() instanceof AboutForm);
		Phone.softKey(main, -6);
		assertFalse(BaseScreen.hasScreens());

		Phone.menu(main, "Sleep Timer");
		SleepTimerScreen sleep = (SleepTimerScreen) BaseScreen.peekScreen();
		Phone.press(main, Canvas.RIGHT);
		Phone.press(main, Canvas.FIRE);
		assertEquals(5, sleep.minutes);
		assertTrue(sleep.shutdownEnabled);
		// Set directly so the wait below, 70000 ms, covers one minute with a margin.
		sleep.minutes = 1;
		Phone.softKey(main, -6);
		assertNotNull(nowPlaying.sleepTimer);
		// with Shutdown on, the program ends when the time is up
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof Mp3Player);
			}
		}, 70000);
	}
}
