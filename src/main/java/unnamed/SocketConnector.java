package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Socket connection used for the ICY stream request; checked exceptions are rethrown unchecked
 * from the constructor.
 */
public final class SocketConnector extends StreamConnectionHolder implements Selectable {
	public SocketConnector(final String url, final int mode) {
		try {
			try {
				connection = ((SocketConnection)Connector.open(url, mode));
			}
			catch (final SecurityException securityexception) {
				throw new java.io.IOException("You need to allow access to network!\nGo to "+"http://www.help-pages.example/helpme/"+" for help if unsure what to do.");
			}
		}
		catch (final Throwable __t) {
			throw rethrow(__t);
		}
	}

	/**
	 * Options 0 to 2 map straight to the same SocketConnection option codes; any other value is
	 * ignored.
	 */
	public final void setSocketOption2(final int option, final int value) throws IOException {
		switch (option) {
		case 0:
			((SocketConnection)connection).setSocketOption((byte)0, value);
			break;
		case 1:
			((SocketConnection)connection).setSocketOption((byte)1, value);
			break;
		case 2:
			((SocketConnection)connection).setSocketOption((byte)2, value);
			break;
		}
	}

	/**
	 * Generic trick that throws a checked throwable without declaring it; it never actually
	 * returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable object) throws T { throw (T)object; }
}
