package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stored media record. readFrom and writeTo must keep the same field order and the same early
 * exits, or stored records stop lining up.
 */
public class MediaItem2 {

	private int id;
	private int version;
	private int location;
	private int trigger;
	private int type;
	private short minInterval;
	private short maxShows;
	private byte[] image;
	private String name;
	private String category;
	private String description;
	private byte linkType;
	
	private String link;
	private String imageUrl;
	private String url;
	
	private boolean valid = true;
	
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_COMMAND = 1 << 1;
	public static final int TYPE_BANNER = 1 << 2;
	
	public static final int LOCATION_NOW_PLAYING = 1;
	public static final int LOCATION_PLAYLISTS = 1 << 1;
	public static final int LOCATION_FILES = 1 << 2;
	public static final int LOCATION_DIRECTORY = 1 << 3;
	
	public static final int TRIGGER_AUDIO_STOPPED = 1;
	public static final int TRIGGER_AUDIO_OPENING = 1 << 1;
	public static final int TRIGGER_AUDIO_PLAYING = 1 << 2;
	public static final int TRIGGER_VIDEO_STOPPED = 1 << 3;
	public static final int TRIGGER_VIDEO_OPENING = 1 << 4;
	public static final int TRIGGER_VIDEO_PLAYING = 1 << 5;
	public static final int TRIGGER_OTHER_STOPPED = 1 << 6;
	public static final int TRIGGER_OTHER_OPENING = 1 << 7;
	public static final int TRIGGER_OTHER_PLAYING = 1 << 8;
	public static final int TRIGGER_SCREEN_SHOWN = 1 << 9;
	public static final int TRIGGER_SCREEN_HIDDEN = 1 << 10;
	
	/**
	 * Only id, version and the valid flag are read for every record. If valid is false, the
	 * remaining fields keep whatever values this object already held.
	 */
	public final void readFrom (DataInputStream dis) throws IOException {
		this.id = dis.readInt();
		this.version = dis.readInt();
		valid = dis.readBoolean();
		if (valid) {
			this.type = dis.readInt();
			this.minInterval = dis.readShort();
			this.maxShows = dis.readShort();
			// A finished record ends after maxShows, so image, strings and the other ints are not
			// replaced.
			if (maxShows == Short.MIN_VALUE) // item marked as finished, nothing more stored
				return;
			
			// A stored length of 0 leaves the current image untouched rather than clearing it.
			int imageLength = dis.readInt();
			byte[] finalImage = new byte[imageLength];
			System.out.println("IMAGE LENGTH:"+finalImage.length);
			if (finalImage.length > 0) {
				dis.readFully(finalImage);
				this.image = finalImage;
			}
			this.name = dis.readUTF();
			this.category = dis.readUTF();
			this.description = dis.readUTF();
			this.linkType = dis.readByte();
			this.location = dis.readInt();
			this.trigger = dis.readInt();
			this.link = dis.readUTF();
			this.imageUrl = dis.readUTF();
			this.url = dis.readUTF();
			
			System.out.println("deserialized:"+getCategory()+" version:"+version);
		}
	}
	
	public final void writeTo (DataOutputStream dos) throws IOException {
		dos.writeInt(this.id);
		dos.writeInt(this.version);
		dos.writeBoolean(valid);
		if (valid) {
			dos.writeInt(this.type);
			dos.writeShort(minInterval);
			dos.writeShort(maxShows);
			if (maxShows == Short.MIN_VALUE) // item marked as finished, nothing more stored
				return;

			final byte[] image = this.image;
			// A null image is written as length 0 with no bytes, matching the length check in
			// readFrom.
			dos.writeInt(image != null ? image.length : 0);
			if (image != null)
				dos.write(this.image);

			// writeUTF cannot write a null string, so name, category, description, link, image url
			// and url must all be set when a valid, unfinished item is written.
			dos.writeUTF(this.name);
			dos.writeUTF(this.category);
			dos.writeUTF(this.description);
			dos.writeByte(this.linkType);
			dos.writeInt(this.location);
			dos.writeInt(this.trigger);
			dos.writeUTF(this.link);
			dos.writeUTF(this.imageUrl);
			dos.writeUTF(this.url);
		}
	}

	public final int getId() {
		return this.id;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final int getVersion () {
		return this.version;
	}
	
	public final byte[] getImage() {
		return this.image;
	}
	
	public final void setImage(byte[] b) {
		this.image = b;
	}
	
	public String getCategory () {
		return this.category;
	}
	
	public String getDescription () {
		return this.description;
	}

	public final boolean isValid() {
		return valid;
	}
	
	public final byte getLinkType() {
		return linkType;
	}
	
	public final int getLocation() {
		return location;
	}
	
	public final int getTrigger() {
		return trigger;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final short getMinInterval() {
		return minInterval;
	}
	
	public final short getMaxShows() {
		return maxShows;
	}
	
	/**
	 * The argument is ignored. Short.MIN_VALUE is the sentinel that makes writeTo and readFrom
	 * stop after maxShows.
	 */
	public final void markFinished(short dummy) {
		maxShows = Short.MIN_VALUE;
	}
	
	/**
	 * A lookup is needed in two cases. The first is an image url with no image yet. The second is
	 * an http url where the link, description or category starts with "xpath:".
	 */
	public final boolean requiresXpathLookup() {
		if ((getImageUrl() != null) && (image == null)) {
			return true;
		}
		if ((url != null) && (url.startsWith("http"))) {
			String[] xpathField = new String[]{getLink(), getDescription(), getCategory()};
			for (int i = 0; i < xpathField.length; i++) {
				if ((xpathField[i] != null) && xpathField[i].startsWith("xpath:")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true whenever no lookup is needed. Otherwise both url and image url must pass the
	 * brace check.
	 */
	public final boolean hasValidTemplates() {
		boolean ret = true;
		if (requiresXpathLookup()) {
			ret = hasNoBraces(url) && hasNoBraces(getImageUrl());
		}
		return ret;
	}

	/**
	 * True unless both "{" and "}" appear somewhere in the string. For example, "a{b" gives true
	 * and "x{y}" gives false; a missing string has none.
	 */
	private static boolean hasNoBraces (String source) {
		return source == null || (source.indexOf("{") == -1) || (source.indexOf("}") == -1);
	}
	
	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append("[NAME:");
		sb.append(name).append("/").append(category);
		sb.append(" ID:").append(id);
		// Location and trigger are printed in binary. For example, 5 prints as "101".
		sb.append(" LOC:").append(Integer.toBinaryString(location));
		sb.append(" TRIG:").append(Integer.toBinaryString(trigger));
		sb.append(" TYPE:").append(type);
		sb.append(" Min_int:").append(minInterval);
		sb.append(" Cycles:").append(maxShows);
		sb.append("]");
		return sb.toString();
	}
}
