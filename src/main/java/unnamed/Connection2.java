package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream connection interface
 */
public interface Connection2 {
    /**
     * Try to open an input stream
     * 
     * @return The input stream
     */
    InputStream openInputStream() throws IOException;

    /**
     * Try to open a datainput stream
     * 
     * @return The data input stream
     */
    DataInputStream openDataInput() throws IOException;

    /**
     * Try to open an output stream
     * 
     * @return The output stream
     */
    OutputStream openOutputStream() throws IOException;

    /**
     * Try to open a data output stream
     * 
     * @return The data output stream
     */
    DataOutputStream openDataOutput() throws IOException;

    /**
     * Check if this connection is still open
     * 
     * @return true if still open
     */
    boolean isOpen();

    /**
     * Try to close this connection, if it is open
     */
    void close() throws IOException;
}
