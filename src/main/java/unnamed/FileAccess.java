package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A file or folder of the phone's file system.
 */
public interface FileAccess extends Connection2 {

	/**
	 * Importer.collect takes names ending in '/' as folders.
	 */
	Enumeration list() throws IOException;

	String getFullPath();

	boolean exists();

	boolean isDirectory();

	boolean canRead();
}
