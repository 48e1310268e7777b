package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Read ID3v2 tags
 *
 */
public final class Id3Tag2 extends TagData {
	public byte[] pictureData = null;

	public Id3Tag2() {
		super(2);
	}
	
	public final boolean readTags(InputStream input) {
		try {
			//Try to read the flags
			byte[] firstBlock = new byte[7]; //First 7 bytes
			int dataLen = input.read(firstBlock);
			if(dataLen>=firstBlock.length) {
				int majorVersion = firstBlock[0];
				int minorVersion = firstBlock[1];
				Log.log("XMX58XMX"+majorVersion+"XMX59XMX"+minorVersion);
	
				switch(majorVersion) {
				case 3:
				{
					int flags = firstBlock[2];
					//Check flags
	
					boolean hasExtHeader = ((flags & 0x40) != 0);
	
					int zeroByteCheck = flags & 0x0F;
	
					if(zeroByteCheck != 0) {
						Log.logDebug("XMX60XMX");
						return false;
					}
					byte[] tagLen = new byte[4];
					System.arraycopy(firstBlock, 3, tagLen, 0, tagLen.length);
					// The tag size is syncsafe: seven bits of each byte.
					int tagLength = (tagLen[0] & 0x7F) << 21 | (tagLen[1] & 0x7F) << 14 | (tagLen[2] & 0x7F) << 7 | (tagLen[3] & 0x7F);
	
					int bytesLeft = tagLength;
	
					if(hasExtHeader) {
						byte[] extHeaderLen = new byte[4];
						int bytesRead = input.read(extHeaderLen);
						int charsSkip = bytesToInt(extHeaderLen) - extHeaderLen.length;
	
						bytesLeft -= bytesRead + input.skip(charsSkip);
					}
	
					try {
						// Frames are read whole, however the stream splits its reads.
						DataInputStream frames = new DataInputStream(input);
						while(bytesLeft>0) {
							final byte[] tagIdBlock = new byte[10];
							frames.readFully(tagIdBlock);
	
							String tagId = new String(tagIdBlock, 0, 4);
	
							if(!isFrameId(tagId)) {
								break; //Done
							}
	
							byte[] tagSizeBlock = new byte[]{0,0,0,0};
							System.arraycopy(tagIdBlock, 4, tagSizeBlock, 0, 4);
							int tagSize = bytesToInt(tagSizeBlock);
	
							if(tagSize < 0 || tagSize > bytesLeft - tagIdBlock.length) {
								break; //Frame does not fit in the tag
							}
	
							byte[] tagData = new byte[tagSize];
							frames.readFully(tagData);
							bytesLeft -= tagIdBlock.length + tagData.length;
	
							if(!parseFrame(tagId, tagData)) {
								break; //Done
							} else
								System.gc();
						}
					} catch(OutOfMemoryError exc) {
						Log.logError("XMX61XMX");
					}
					return true;
				}
				}
			}
		} catch(IOException exc) {} finally {
			input = null;
		}

		return false;
	}

	private boolean parseFrame(String tagId, byte[] tagData) {
		if(tagData.length<1) return false;

		if(tagId.equals("APIC")) {
			try {
				int offset = 0;
				long textEncoding = readUnsigned(tagData, offset, 1);
				offset += 1;
				String mimeType = readString(tagData, offset);
				if(mimeType != null) offset += mimeType.length()+1;
				long pictureType = readUnsigned(tagData, offset, 1);
				offset += 1;
				String description = readString(tagData, offset);
				if(description != null) offset += description.length()+1;

				//Rest is picture data
				if(tagData == null)
					throw new NullPointerException("Byte array is null");
				else if(offset<0 || offset>=tagData.length)
					throw new IndexOutOfBoundsException("Offset to byte array is out of bounds: offset = " + offset + ", array.length = " + tagData.length);
				byte[] copy = new byte[tagData.length-offset];
				System.arraycopy(tagData, offset, copy, 0, copy.length);
				
				if(Mp3Settings.hasFlag(4)) {
					this.pictureData = copy;
					fields.put("APIC", "Yes");
				}
			} catch(Exception e) {
				Log.logError("XMX62XMX"+e.getMessage());
				e.printStackTrace();
			}
			return true;
		}

		String value;
		if((tagId.charAt(0) == 'T' || tagId.charAt(0) == 'C') && tagData[0]==0x01) {
			boolean unicode = true;
			int charsetOffset = 0;
			byte[] chbyte = new byte[2];
			chbyte[0] = tagData[1];
			chbyte[1] = tagData[2];
			try {
				if(chbyte[0] == (byte)0xFE && chbyte[1] == (byte)0xFF) {
					charsetOffset = 3;
					value = new String(tagData, charsetOffset, tagData.length-charsetOffset, "UTF-16BE");
				} else if(chbyte[0] == (byte)0xFF && chbyte[1] == (byte)0xFE) {
					charsetOffset = 3;
					value = new String(tagData, charsetOffset, tagData.length-charsetOffset, "UTF-16LE");
				} else { //Assume UTF-8
					unicode = false;
					Log.logDebug("XMX63XMX" + Integer.toHexString(chbyte[0]) + "XMX64XMX" + Integer.toHexString(chbyte[1]));
					value = new String(tagData, "UTF-8");
				}
			} catch(Exception e) {
				Log.log(unicode+"XMX65XMX"+ e.getClass().getName() + "XMX66XMX" + e.getMessage());
				e.printStackTrace();
				byte[] data = new byte[tagData.length-3];
				System.arraycopy(tagData, 3, data, 0, data.length);
				value = decodeUtf16(data);
			}

			value = UrlCodec.replaceChar(UrlCodec.replaceChar(value, '\n', ' '), '\r', ' ');
		} else {
			try {
				value = new String(tagData, "ISO-8859-1");
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
				value = new String(tagData);//Assume DefaultCharset...
			}
		}

		fields.put(tagId, value.trim());
		return true;
	}

	private static String decodeUtf16(byte[] tagData) {
		char[] chars = new char[tagData.length/2];
		for(int i=0; i<chars.length; i++) {
			chars[i] = (char)((0xFF & tagData[i*2]) + ((0xFF & tagData[i*2+1])<<8));
		}
		
		return new String(chars);
	}

	private static int bytesToInt(byte[] value) {
		int val = 0;
		for(int i=0; i<value.length && i<4; i++) {
			val = (val<<8) + (value[i] &0xFF);
		}
		return val;
	}
	
	public final String getSummary(int index) {
		int assigned = 0;
		StringBuffer buff = new StringBuffer();

		if(getString("TIT2")!=null) {
			buff.append(getString("TIT2") + "\n");
			assigned++;
		}

		if(getString("TALB")!=null) {
			buff.append(getString("TALB") + "\n");
			assigned++;
		}

		if(getString("TPE1")!=null) {
			buff.append(getString("TPE1") + "\n");
		} else if(getString("TOPE")!=null) {
			buff.append(getString("TOPE") + "\n");
		}

		assigned++;

		if(getString("TYER")!=null && assigned<3) {
			buff.append(getString("TYER") + "\n");
		}

		return buff.toString();
	}
	
	/** Check if the given string conforms to the format for id3 tags */
	private static boolean isFrameId(String id) {
		boolean isId = true;
		for(int i=0; i<id.length(); i++) {
			char c = id.charAt(i);
			if(!((c>='A' && c<='Z') || (c>='0' && c<='9'))) {
				isId = false;
			}
		}
		return isId;
	}
	
	private static long readUnsigned(byte[] array, int offset, int length) {
		if(array == null)
			throw new NullPointerException("Byte array is null");
		else if(offset<0 || offset>=array.length)
			throw new IndexOutOfBoundsException("Offset to byte array is out of bounds: offset = " + offset + ", array.length = " + array.length);

		long value = 0;

		for(int i=offset; i<offset+1; i++)
			value = (value<<8) + (array[i]);

		return value;
	}

	private static String readString(byte[] array, int offset) {
		String string = new String(array);

		if(offset<0 || offset>=string.length())
			throw new IndexOutOfBoundsException("Offset to String is out of bounds: offset = " + offset + ", string.length()" + string.length());
		else {
			int end = string.indexOf('\u0000', offset);
			if(end>=0)
				return string.substring(offset, end);
			else
				return string.substring(offset);
		}
	}

	public final TagData duplicate() {
		Id3Tag2 result = new Id3Tag2();
		super.copyTo(result);
		result.pictureData = pictureData;
		
		return result;
	}
}
