/*
 * Holds an open input stream with its connection, content type, length and mode so they can be
 * closed together. close shuts the stream and then the connection, drops the references and
 * rethrows the last IOException unchecked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamHandle {

	public InputStream stream;

	public byte mode = -1;

	public String contentType;

	private Connection2 connection;
	
	public long length;
	
	/**
	 * Length defaults to 0 in this form.
	 */
	public StreamHandle(Connection2 connection, InputStream stream,String contentType,  byte mode) {
		this(connection, stream, contentType, 0, mode);
	}
	
	public StreamHandle(Connection2 connection, InputStream stream,String contentType, long length,  byte mode) {
		this.stream = stream;
		this.mode = mode;
		this.contentType = contentType;
		this.connection = connection;
		this.length = length;
	}

	public final void close() throws IOException {
		IOException e = null;
		try {
			this.stream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			e = ex;
		}

		try {
			this.connection.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			e = ex;
		}
		this.connection = null;
		this.stream = null;
		this.contentType = null;
		System.gc();
		// If both closes fail, the connection's exception is the one rethrown.
		if (e != null) {
			throw StreamHandle.<RuntimeException>rethrowUnchecked(e);
		}
	}

	// rethrows a checked exception without declaring it on the caller
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
