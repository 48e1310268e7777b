/*
 * Each open method sets the open flag before it casts the held connection to InputConnection or
 * OutputConnection, so the flag becomes true even when the cast or the open throws. close clears
 * the flag only when connection.close returns without throwing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

/**
 * Wraps a StreamConnection and tracks whether any stream has been opened from it since the last
 * close.
 */
public class StreamConnectionHolder implements Connection2 
{	
	/**
	 * Nothing in this class assigns this field, so it must be set before any method is called.
	 */
	protected StreamConnection connection;
	private boolean open;
	
	public void close() throws IOException
	{
		connection.close();
		// If close throws, this line is skipped and isOpen keeps returning true.
		open = false;
	}
	
	public final DataInputStream openDataInput() throws IOException
	{
		open = true;
		return ((InputConnection) connection).openDataInputStream();
	}
	
	public final DataOutputStream openDataOutput() throws IOException
	{
		open = true;
		return ((OutputConnection) connection).openDataOutputStream();
	}
	
	public final InputStream openInputStream() throws IOException
	{
		open = true;
		return ((InputConnection) connection).openInputStream();	
	}
	
	public final OutputStream openOutputStream() throws IOException
	{
		open = true;
		return ((OutputConnection) connection).openOutputStream();
	}

	public boolean isOpen() 
	{
		return open;
	}

}
