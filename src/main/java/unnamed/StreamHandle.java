package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pairs an input stream with the Connection2 it came from so that both are released together.
 */
public final class StreamHandle {

	public InputStream stream;

	public byte mode = -1;

	public String name;

	private Connection2 owner;
	
	public long offset;
	
	public StreamHandle(Connection2 owner, InputStream stream,String name,  byte mode) {
		this(owner, stream, name, 0, mode);
	}
	
	public StreamHandle(Connection2 owner, InputStream stream,String name, long offset,  byte mode) {
		this.stream = stream;
		this.mode = mode;
		this.name = name;
		this.owner = owner;
		this.offset = offset;
	}

	/**
	 * Both closes are always attempted. If both fail, the later exception is the one rethrown, and
	 * the fields are cleared before the throw.
	 */
	public final void close() throws IOException {
		IOException e = null;
		try {
			this.stream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			e = ex;
		}

		try {
			this.owner.close2();
		} catch (IOException ex) {
			ex.printStackTrace();
			e = ex;
		}
		this.owner = null;
		this.stream = null;
		this.name = null;
		System.gc();
		if (e != null) {
			throw StreamHandle.<RuntimeException>rethrowUnchecked(e);
		}
	}

	// rethrows a checked exception without declaring it on the caller
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so the original exception propagates
		// unchanged.
		throw (T) thrown;
	}
}
