package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A file or folder of the phone's file system.
 */
public interface FileAccess extends Connection2 {

	Enumeration list2() throws IOException;

	String getFullPath();

	boolean exists2();

	boolean isDirectory2();

	boolean canRead2();
}
