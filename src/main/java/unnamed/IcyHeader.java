/*
 * Parses a Shoutcast or Icecast response header into tag fields and stream settings. Text is
 * parsed only if it contains "ICY 200 OK", and each known key's value runs to the end of its line.
 * Name, genre and content type go into the inherited fields as TIT2, TGEN and TCON, while URL,
 * bitrate and metadata interval go into this class's own fields. getSummary shows title, bitrate
 * and artist, and duplicate copies everything into a new instance.
 */
package unnamed;

/**
 * The <code>IcyHeader<code> class is a container for
 * shoutcast/icecast headers, like bitrate, stream title, etc.
 */
public final class IcyHeader extends TagData {
	
	private String streamUrl;
	private int bitrate;
	public int metaInterval = 0;//0 = not assigned.
	
	private String[] icyKeys = new String[]{
			"icy-notice1:", "icy-notice2:", "icy-name:", "icy-genre:",
			"icy-url:", "content-type:", "icy-pub:", "icy-metaint:", "icy-br:"
	};
	
	public IcyHeader() {
		super(3);
	}
	
	public IcyHeader(String str) {
		super(3);
		
		// Without the status line the object stays empty, with metaInterval at 0.
		if(str.indexOf("ICY 200 OK") == -1) return;
		for(int i=0; i < icyKeys.length; i++) {
			if (str.indexOf(icyKeys[i]) != -1) {
				int begin = str.indexOf(icyKeys[i]) + icyKeys[i].length();
				int endl = str.indexOf('\n', begin);
				int endr = str.indexOf('\r', begin);
				// The value ends at the nearer of the first '\n' or '\r' that is there.
				int end = (endr == -1 || endl != -1 && endl < endr) ? endl : endr;
				
				if(icyKeys[i].equals("icy-url:")) {
					streamUrl = str.substring(begin, end);
				} else if(icyKeys[i].equals("icy-br:")) {
					// A value that fails to parse, such as " 128" with a leading space, sets
					// bitrate to 0.
					try { bitrate = Integer.parseInt(str.substring(begin, end)); }
					catch(Exception e) { bitrate = 0; }
				} else if(icyKeys[i].equals("icy-name:")) {
					fields.put("TIT2", str.substring(begin, end));
				} else if (icyKeys[i].equals("icy-genre:")) {
					fields.put("TGEN", str.substring(begin, end));
				} else if(icyKeys[i].equals("content-type:")) {
					fields.put("TCON", str.substring(begin, end));//mime/? not much use
				} else if(icyKeys[i].equals("icy-metaint:")) {
					try {
						metaInterval = Integer.parseInt(str.substring(begin, end));
					} catch (Exception e) {
						metaInterval = 0;
					}
				}
			}
		}
		System.out.println("IcyHeader created :"+toString());
	}
	
	public final String getSummary(int index) {
		StringBuffer buf = new StringBuffer();
		// A missing title prints as "null", because string concatenation keeps the null.
		buf.append(""+getString("TIT2")+"\n");
		buf.append(""+bitrate+"bps\n");
		
		if(getString("TPE1") != null) {
			buf.append(""+getString("TPE1")+"\n");
		}
		return buf.toString();
	}
	
	public final TagData duplicate() {
		IcyHeader d = new IcyHeader();
		super.copyTo(d);
		
		d.streamUrl = (streamUrl == null) ? null : new String(streamUrl);
		d.bitrate = this.bitrate;
		d.metaInterval = metaInterval;
		
		d.icyKeys = new String[this.icyKeys.length];
		for(int i=0; i < icyKeys.length; i++) {
			d.icyKeys[i] = new String(icyKeys[i]);
		}
		return d;
	}
}
