/*
 * Reads the bundled /data resource once, at construction, and fills the title, URL and key fields
 * from it. The layout is a version int, a length-prefixed title, a length-prefixed link title, a
 * count of bytes that are skipped, and five UTF strings, with one more int when the version is
 * above 2. Service URLs join the base and a relative path with "/", and the stream and info URLs
 * also get the key as a query.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class SkinConfig
{
	
	private int version; 
	public int extra = 0;
	String streamUrl = null;
	// the station directory
	String cloudUrl = null;
	public String infoUrl = null;
	public String baseUrl = null;
	public String key = null;
	public String title = null;
	private byte[] rawData = null;
	
	public SkinConfig(MIDlet midlet)
	{
    	readData(midlet);
    }
	
	private byte[] readData(MIDlet midlet)
	{
		try
    	{	
    		InputStream is = midlet.getClass().getResourceAsStream("/data");    		
    		DataInputStream dis = new DataInputStream(is);
    		// available() is taken as the size of the whole resource, so the buffer holds the
    		// complete file.
    		byte[] buff = new byte[dis.available()];
    		dis.readFully(buff);
    		dis.close();
    		
    		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buff));
    		version = stream.readInt();
    		int titleSize = stream.readInt();
    		byte[] buffer = new byte[titleSize];
    		stream.read(buffer);
    		
    		int lnkTitleSize = stream.readInt();
    		byte[] lnkTitle = new byte[lnkTitleSize];
    		stream.read(lnkTitle);
    		
    		title = new String(buffer);
    		String lnkTitleStr = new String(lnkTitle);    		
    		
    		int iconPropCount = stream.readInt();
    		for(int i = 0; i < iconPropCount; i ++)
    		{
    			stream.readByte();
    		}    		
    		
    		String base = stream.readUTF();
    		baseUrl = base;
    		// The readUTF calls must follow the file order: stream path, info path, directory
    		// path, then key. With base "h", stream path "s" and key "k", streamUrl becomes
    		// "h/s?k".
    		streamUrl = base+"/"+stream.readUTF();
    		infoUrl = base+"/"+stream.readUTF();
    		cloudUrl = base+"/"+stream.readUTF();
    		key = stream.readUTF();
    		if(version > 2) extra = stream.readInt();
    		
    		streamUrl += "?"+key;
    		infoUrl += "?"+key;    		
    		stream.close();	    
    		
    		// The 12 covers the three int prefixes after the version. With titleSize 5,
    		// lnkTitleSize 3 and 2 skipped bytes, 22 bytes are copied, starting after the
    		// version's 4 bytes.
    		rawData = new byte[titleSize + 12 + lnkTitleSize + iconPropCount];
    		System.arraycopy(buff, 4, rawData, 0, rawData.length);
    		
    		return rawData;
    	}
    	catch(Exception ex)
    	{
    		// On any failure the fields keep their defaults: null strings and extra 0.
    		System.out.println("DataFailed " + ex.getClass().getName() + ":" + ex.getMessage());
    	} 
		return null;
	}
}
