package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the vendor's service whether this copy is the newest and may still be used.
 * The reply: int status (1 newest, 2 a new version, 3 usage rights revoked); with 2, UTF message
 * and UTF upgrade URL.
 */
final class UrlResolver {

	static String resolvedUrl;
	static String resolvedMessage;

	static byte resolve(SkinConfig config) throws IOException {
		HttpResponse response = HttpFetcher.fetch(config.streamUrl, null);
		try {
			DataInputStream in = response.openDataInput();
			// The status arrives as an int and is narrowed to a byte.
			byte status = (byte) in.readInt();
			// Only status 2 reads the message and URL. With any other status, the values from an
			// earlier call stay.
			if (status == 2) {
				resolvedMessage = in.readUTF();
				resolvedUrl = in.readUTF();
			}
			in.close();
			return status;
		} finally {
			// The response is closed even when reading fails.
			response.close();
		}
	}
}
