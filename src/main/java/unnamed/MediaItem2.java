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
	private short minInt;
	private short cycles;
	private byte[] image;
	private String name;
	private String category;
	private String description;
	private byte mode;
	
	private String nameXpath;
	private String dataXpath;
	private String url;
	
	private boolean valid = true;
	
	public static final int FLAG_A_1 = 1;
	public static final int FLAG_A_2 = 1 << 1;
	public static final int FLAG_A_4 = 1 << 2;
	
	public static final int FLAG_B_1 = 1;
	public static final int FLAG_B_2 = 1 << 1;
	public static final int FLAG_B_4 = 1 << 2;
	public static final int FLAG_B_8 = 1 << 3;
	
	public static final int FLAG_C_1 = 1;
	public static final int FLAG_C_2 = 1 << 1;
	public static final int FLAG_C_4 = 1 << 2;
	public static final int FLAG_C_8 = 1 << 3;
	public static final int FLAG_C_16 = 1 << 4;
	public static final int FLAG_C_32 = 1 << 5;
	public static final int FLAG_C_64 = 1 << 6;
	public static final int FLAG_C_128 = 1 << 7;
	public static final int FLAG_C_256 = 1 << 8;
	public static final int FLAG_C_512 = 1 << 9;
	public static final int FLAG_C_1024 = 1 << 10;
	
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
			this.minInt = dis.readShort();
			this.cycles = dis.readShort();
			// A finished record ends after cycles, so image, strings and the other ints are not
			// replaced.
			if (cycles == Short.MIN_VALUE) // item marked as finished, nothing more stored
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
			this.mode = dis.readByte();
			this.location = dis.readInt();
			this.trigger = dis.readInt();
			this.nameXpath = dis.readUTF();
			this.dataXpath = dis.readUTF();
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
			dos.writeShort(minInt);
			dos.writeShort(cycles);
			if (cycles == Short.MIN_VALUE) // item marked as finished, nothing more stored
				return;

			final byte[] image = this.image;
			// A null image is written as length 0 with no bytes, matching the length check in
			// readFrom.
			dos.writeInt(image != null ? image.length : 0);
			if (image != null)
				dos.write(this.image);

			// writeUTF cannot write a null string, so name, category, description, both xpaths and
			// url must all be set when a valid, unfinished item is written.
			dos.writeUTF(this.name);
			dos.writeUTF(this.category);
			dos.writeUTF(this.description);
			dos.writeByte(this.mode);
			dos.writeInt(this.location);
			dos.writeInt(this.trigger);
			dos.writeUTF(this.nameXpath);
			dos.writeUTF(this.dataXpath);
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
	
	public final byte getMode() {
		return mode;
	}
	
	public final int getLocation() {
		return location;
	}
	
	public final int getTrigger() {
		return trigger;
	}
	
	public String getNameXpath() {
		return nameXpath;
	}
	
	public String getDataXpath() {
		return dataXpath;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final short getMinInt() {
		return minInt;
	}
	
	public final short getCycles() {
		return cycles;
	}
	
	/**
	 * The argument is ignored. Short.MIN_VALUE is the sentinel that makes writeTo and readFrom
	 * stop after cycles.
	 */
	public final void markFinished(short dummy) {
		cycles = Short.MIN_VALUE;
	}
	
	/**
	 * A lookup is needed in two cases. The first is a data xpath with no image yet. The second is
	 * an http url where the name xpath, description or category starts with "xpath:".
	 */
	public final boolean requiresXpathLookup() {
		if ((getDataXpath() != null) && (image == null)) {
			return true;
		}
		if ((url != null) && (url.startsWith("http"))) {
			String[] xpathField = new String[]{getNameXpath(), getDescription(), getCategory()};
			for (int i = 0; i < xpathField.length; i++) {
				if ((xpathField[i] != null) && xpathField[i].startsWith("xpath:")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true whenever no lookup is needed. Otherwise both url and data xpath must pass the
	 * brace check.
	 */
	public final boolean hasValidTemplates() {
		boolean ret = true;
		if (requiresXpathLookup()) {
			ret = hasNoBraces(url) && hasNoBraces(getDataXpath());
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
		sb.append(" Min_int:").append(minInt);
		sb.append(" Cycles:").append(cycles);
		sb.append("]");
		return sb.toString();
	}
}
