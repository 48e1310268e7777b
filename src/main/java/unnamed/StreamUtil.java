package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reading helpers for raw stream connections.
 */
final class StreamUtil {

	/**
	 * Reads a reply header up to and including the empty line, and not a byte further: the
	 * media data follows it.
	 */
	static String readHeader(InputStream in) throws IOException {
		StringBuffer header = new StringBuffer();
		int c;
		// One byte at a time, so nothing past the header is consumed; each byte becomes one char.
		while ((c = in.read()) != -1) {
			header.append((char) c);
			int n = header.length();
			// Ends at "\n\n" or "\n\r\n". At end of stream, whatever was read is returned.
			if (c == '\n' && ((n >= 2 && header.charAt(n - 2) == '\n')
					|| (n >= 4 && header.charAt(n - 2) == '\r' && header.charAt(n - 3) == '\n'))) {
				break;
			}
		}
		return header.toString();
	}
}
