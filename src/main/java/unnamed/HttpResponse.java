/*
 * Wraps one HttpConnection that the constructor opens through Connector and keeps in the inherited
 * connection field. Callers set the request method and headers first, because HttpConnection
 * accepts them only before the request is sent. They then read the status and headers of the
 * reply, and close it once.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * An HTTP request and its reply, over the phone's HttpConnection.
 */
public final class HttpResponse extends StreamConnectionHolder {

	private boolean closed;

	public HttpResponse(final String url, final int mode) {
		try {
			connection = (HttpConnection) Connector.open(url, mode);
		} catch (final Throwable t) {
			// rethrow throws the caught Throwable itself, unwrapped, so a checked IOException
			// passes out of the constructor undeclared; its return type only lets this line read
			// as a throw.
			throw HttpResponse.<RuntimeException>rethrow(t);
		}
	}

	private HttpConnection http() {
		return (HttpConnection) connection;
	}

	public final void setHeaders(Hashtable headers) throws IOException {
		for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			http().setRequestProperty(key, (String) headers.get(key));
		}
	}

	/** 1 is GET, any other mode POST. */
	public final void setMode(int mode) throws IOException {
		http().setRequestMethod(mode == 1 ? HttpConnection.GET : HttpConnection.POST);
	}

	public final int getStatusCode() throws IOException {
		return http().getResponseCode();
	}

	public final String getHeader(String name) throws IOException {
		return http().getHeaderField(name);
	}

	public final String getHeaderName(int index) throws IOException {
		return http().getHeaderFieldKey(index);
	}

	/** A second close does nothing. */
	public final void close() throws IOException {
		// The flag makes the superclass close run once.
		if (!closed) {
			closed = true;
			super.close();
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
