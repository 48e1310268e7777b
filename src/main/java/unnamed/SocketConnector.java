/*
 * Opens a socket through the connection framework and keeps it in the inherited connection field.
 * A security refusal becomes an IOException that tells the user to allow network access. Anything
 * thrown leaves unchecked through rethrow, because the constructor declares no exceptions.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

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
		catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * DELAY, LINGER and KEEPALIVE are passed on to the SocketConnection; any other option is
	 * ignored.
	 */
	public final void setSocketOption(final int option, final int value) throws IOException {
		switch (option) {
		case SocketConnection.DELAY:
			((SocketConnection)connection).setSocketOption(SocketConnection.DELAY, value);
			break;
		case SocketConnection.LINGER:
			((SocketConnection)connection).setSocketOption(SocketConnection.LINGER, value);
			break;
		case SocketConnection.KEEPALIVE:
			((SocketConnection)connection).setSocketOption(SocketConnection.KEEPALIVE, value);
			break;
		}
	}

	/**
	 * The cast to T is unchecked, so the throwable is thrown as is, checked or not; the return
	 * type only lets callers write "throw".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable object) throws T { throw (T)object; }
}
