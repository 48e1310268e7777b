/*
 * STAND-IN for the phone's media engine (JSR-135 Manager). MicroEmulator's own Manager cannot
 * play here; this one hands out DataPlayers, which "play" by consuming their data at a fixed
 * byte rate. It sits ahead of the emulator's jar on the emulator's classpath.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public final class Manager {

	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final String[] TYPES = { "audio/mpeg", "audio/x-wav", "audio/basic", "audio/midi",
			"audio/amr", "audio/aac", "audio/mp4", "video/mp4", "video/3gpp", "video/mpeg" };

	public static String[] getSupportedContentTypes(String protocol) {
		if (protocol != null && !protocol.equals("file") && !protocol.equals("http")) {
			return new String[0];
		}
		return (String[]) TYPES.clone();
	}

	public static String[] getSupportedProtocols(String contentType) {
		return new String[] { "file", "http" };
	}

	/** Reads the locator through the phone's own connections, as a device player would. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		String type = null;
		int dot = locator.lastIndexOf('.');
		if (dot > 0) {
			String ext = locator.substring(dot + 1).toLowerCase();
			type = ext.equals("mp3") ? "audio/mpeg" : ext.equals("wav") ? "audio/x-wav"
					: ext.equals("3gp") ? "video/3gpp" : ext.equals("mp4") ? "video/mp4"
					: ext.equals("mpg") ? "video/mpeg" : null;
			for (int i = 0; i < TYPES.length && type == null; i++) {
				if (TYPES[i].endsWith("/" + ext)) {
					type = TYPES[i];
				}
			}
		}
		if (type == null) {
			throw new MediaException("Unsupported locator " + locator);
		}
		return createPlayer(Connector.openInputStream(locator), type);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		if (type == null) {
			throw new MediaException("content type is null");
		}
		return new DataPlayer(stream, type);
	}

	public static void playTone(int note, int duration, int volume) throws MediaException {
	}
}
