package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Persistent index kept in record 1 of the "ADS" store. The record holds the client id, an entry
 * count, and then per entry: id int, record id int, location int, use count short, clicks short.
 * For example, one entry takes 4+4+4+2+2 = 16 bytes after the header. Each id must have matching
 * entries in all four tables, or saving throws on unboxing.
 */
public final class RecordIndex {
	
	private int indexRecordId = 1;
	
	String clientId = "";
	
	Hashtable recordIdById = new Hashtable();

	Hashtable locationByRecordId = new Hashtable();
	
	Hashtable useCountById = new Hashtable();
	
	Hashtable clickCountById = new Hashtable();
	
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
			dos.writeUTF(this.clientId);
			dos.writeInt(this.recordIdById.size());
			Integer id = null;
			Integer recordId = null;
			Short count = null;
			Short clicks = null;
			Enumeration e = this.recordIdById.keys();
			while (e.hasMoreElements()) {
				id = (Integer)e.nextElement();
				recordId = (Integer)this.recordIdById.get(id);
				count = (Short)this.useCountById.get(id);
				clicks = (Short)this.clickCountById.get(id);
				dos.writeInt(id.intValue());
				
				dos.writeInt(recordId.intValue());
				// The location is looked up by record id rather than id, so two ids that share a
				// record write the same location.
				dos.writeInt(((Integer)this.locationByRecordId.get(recordId)).intValue());
				dos.writeShort(count.shortValue());
				dos.writeShort(clicks.shortValue());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] data = buffer.toByteArray();
		// Writes even if serialization stopped partway, in which case the record holds the bytes
		// produced up to that point.
		rs.writeRecord(this.indexRecordId, data, 0, data.length);
		try {
			dos.close();
			buffer.close();
		} catch (Exception ignored) {
		}
		Log.log("XMX27XMX" + this.recordIdById.size() + "XMX28XMX");
	}

	private void loadFromStore(RecordStoreWrapper storage) {
		byte[] data = storage.readRecord(this.indexRecordId);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				data));
		try {
			this.clientId = dis.readUTF();
			int size = dis.readInt();
			Log.log("XMX29XMX" + size + "XMX30XMX");
			int location;
			short count;
			short clicks;
			Integer idInt, recordIdInt;
			// Loading adds to the existing tables without clearing them first, so calling it twice
			// merges the entries.
			for (int i = 0; i < size; i++) {
				idInt = new Integer(dis.readInt());
				recordIdInt = new Integer(dis.readInt());
				location = dis.readInt();
				count = dis.readShort();
				clicks = dis.readShort();
				this.recordIdById.put(idInt, recordIdInt);
				this.locationByRecordId.put(recordIdInt, new Integer(location));
				this.useCountById.put(idInt, new Short(count));
				this.clickCountById.put(idInt, new Short(clicks));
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
	static XpathItem readAd(int id) {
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
	 * Writes the in-memory index to the store.
	 */
	final void save() {
		RecordStoreWrapper rs = null;
		
		try {
			rs = LocalStorage.openStore("ADS", true);
			this.saveToStore(rs);
		} catch (StoreException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Writes id, version, use count and clicks per entry, 12 bytes each, with the version read from
	 * the record named by the index; a record that can't be read gives version 0.
	 */
	final void writeIndexTo(DataOutputStream dws) {
		try {
			MediaItem2 item = null;
			Integer id = null;
			Short count = null;
			Short clicks = null;
			Integer recordId = null;
			StringBuffer line = new StringBuffer();
			dws.writeInt(this.recordIdById.size());
		
			Enumeration e = this.recordIdById.keys();
			while (e.hasMoreElements()) {
				id = (Integer)e.nextElement();
				recordId = (Integer)this.recordIdById.get(id);
				item = readAd(recordId.intValue());
				count = (Short)this.useCountById.get(id);
				clicks = (Short)this.clickCountById.get(id);
				dws.writeInt(id.intValue());
				dws.writeInt(item == null ? 0 : item.getVersion());
				dws.writeShort(count.shortValue());
				dws.writeShort(clicks.shortValue());
				line.append('[');
				line.append(id.intValue()).append(',');
				line.append(item == null ? 0 : item.getVersion()).append(',');
				line.append(count.shortValue()).append(',');
				line.append(clicks.shortValue());
				line.append(']');
							
			}
			Log.log("XMX46XMX" + line.toString());
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
