package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Persistent index kept in record 1 of the "ADS" store. The record holds the owner name, an entry
 * count, and then per entry: id int, index int, offset int, use count short, flags short. For
 * example, one entry takes 4+4+4+2+2 = 16 bytes after the header. Each id must have matching
 * entries in all four tables, or saving throws on unboxing.
 */
public final class RecordIndex {
	
	private int recordId = 1;
	
	String ownerName = "";
	
	Hashtable idToIndex = new Hashtable();

	Hashtable offsetByIndex = new Hashtable();
	
	Hashtable useCountById = new Hashtable();
	
	Hashtable flagsById = new Hashtable();
	
	/**
	 * If the store is missing it is created and seeded with an empty index before loading, so the
	 * load reads back what was just written.
	 */
	RecordIndex() {
		RecordStoreWrapper rs = null;
		try {
			rs = LocalStorage.openStore("ADS", false);
		} catch (StoreException e) {
			Log.log("XMX26XMX");
			rs = this.createStore();
		}
		try {
			this.loadFromStore(rs);
			LocalStorage.closeStore("ADS");
		} catch (StoreException e) {
			e.printStackTrace();
		}
	}

	
	
	private RecordStoreWrapper createStore() {
		RecordStoreWrapper rs = null;
		try {
			rs = LocalStorage.openStore("ADS", true);
			this.saveToStore(rs);
		} catch (StoreException e) {
			e.printStackTrace();
		}
		return rs;
	}

	void saveToStore(RecordStoreWrapper rs) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(buffer);
		try {
			dos.writeUTF(this.ownerName);
			dos.writeInt(this.idToIndex.size());
			Integer id = null;
			Integer index = null;
			Short count = null;
			Short flags = null;
			Enumeration e = this.idToIndex.keys();
			while (e.hasMoreElements()) {
				id = (Integer)e.nextElement();
				index = (Integer)this.idToIndex.get(id);
				count = (Short)this.useCountById.get(id);
				flags = (Short)this.flagsById.get(id);
				dos.writeInt(id.intValue());
				
				dos.writeInt(index.intValue());
				// The offset is looked up by index rather than id, so two ids that share an index
				// write the same offset.
				dos.writeInt(((Integer)this.offsetByIndex.get(index)).intValue());
				dos.writeShort(count.shortValue());
				dos.writeShort(flags.shortValue());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] data = buffer.toByteArray();
		// Writes even if serialization stopped partway, in which case the record holds the bytes
		// produced up to that point.
		rs.writeRecord(this.recordId, data, 0, data.length);
		try {
			dos.close();
			buffer.close();
		} catch (Exception ignored) {
		}
		Log.log("XMX27XMX" + this.idToIndex.size() + "XMX28XMX");
	}

	private void loadFromStore(RecordStoreWrapper storage) {
		byte[] data = storage.readRecord(this.recordId);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				data));
		try {
			this.ownerName = dis.readUTF();
			int size = dis.readInt();
			Log.log("XMX29XMX" + size + "XMX30XMX");
			int offset;
			short count;
			short flags;
			Integer idInt, indexInt;
			// Loading adds to the existing tables without clearing them first, so calling it twice
			// merges the entries.
			for (int i = 0; i < size; i++) {
				idInt = new Integer(dis.readInt());
				indexInt = new Integer(dis.readInt());
				offset = dis.readInt();
				count = dis.readShort();
				flags = dis.readShort();
				this.idToIndex.put(idInt, indexInt);
				this.offsetByIndex.put(indexInt, new Integer(offset));
				this.useCountById.put(idInt, new Short(count));
				this.flagsById.put(idInt, new Short(flags));
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads record id as an XpathItem. Returns null if the store cannot be opened or the data
	 * cannot be read.
	 */
	static XpathItem readTrackInfo(int id) {
		RecordStoreWrapper rs = null;
		byte[] data = null;
		try {
			rs = LocalStorage.openStore("ADS", false);
			data = rs.readRecord(id);
			XpathItem it = new XpathItem();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			it.readFrom(dis);
			return it;
		} catch (StoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Unknown ids report 0 rather than failing.
	 */
	final short getUseCount(int id) {
		Integer idInt = new Integer(id);
		synchronized (this.useCountById) {
			if (this.useCountById.containsKey(idInt)) {
				return ((Short)this.useCountById.get(idInt)).shortValue();
			}
			return 0;
		}
		
	}
	
	/**
	 * Only ids already in the table are counted; unknown ids are ignored. The short wraps from
	 * 32767 to -32768.
	 */
	final synchronized void incrementUseCount(int id) {
		Integer idInt = new Integer(id);
		synchronized (this.useCountById) {
			if (this.useCountById.containsKey(idInt)) {
				short value = ((Short)this.useCountById.get(idInt)).shortValue();
				this.useCountById.put(idInt, new Short((short)(value+1)));
				Log.log("XMX42XMX" + (value+1) + "XMX43XMX" );
				
			}
		}
	}

	/**
	 * Despite the name, this writes the in-memory index to the store rather than reading from it.
	 */
	final void reload() {
		RecordStoreWrapper rs = null;
		
		try {
			rs = LocalStorage.openStore("ADS", true);
			this.saveToStore(rs);
		} catch (StoreException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Writes id, version, use count and flags per entry, 12 bytes each, with the version read from
	 * the record named by the index; a record that can't be read gives version 0.
	 */
	final void writeIndexTo(DataOutputStream dws) {
		try {
			MediaItem2 item = null;
			Integer id = null;
			Short count = null;
			Short flags = null;
			Integer index = null;
			StringBuffer line = new StringBuffer();
			dws.writeInt(this.idToIndex.size());
		
			Enumeration e = this.idToIndex.keys();
			while (e.hasMoreElements()) {
				id = (Integer)e.nextElement();
				index = (Integer)this.idToIndex.get(id);
				item = readTrackInfo(index.intValue());
				count = (Short)this.useCountById.get(id);
				flags = (Short)this.flagsById.get(id);
				dws.writeInt(id.intValue());
				dws.writeInt(item == null ? 0 : item.getVersion());
				dws.writeShort(count.shortValue());
				dws.writeShort(flags.shortValue());
				line.append('[');
				line.append(id.intValue()).append(',');
				line.append(item == null ? 0 : item.getVersion()).append(',');
				line.append(count.shortValue()).append(',');
				line.append(flags.shortValue());
				line.append(']');
							
			}
			Log.log("XMX46XMX" + line.toString());
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
