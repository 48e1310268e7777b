/*
 * Wraps one RMS record store opened at construction and turns each RecordStoreException into a
 * StoreException carrying the exception class and message, and in most cases the store name.
 * writeRecord lets callers write to any record ID by padding the store up to it.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A class for representing an RMS store.
 */
public final class RecordStoreWrapper
{
  public RecordStore store;
  public String      storeName;

  /**
   * Initializes a new connection to the specified Record Store.
   */
  public RecordStoreWrapper(RecordStoreManager manager, String name, boolean create)
  {
    this.storeName = name;

    try
    {
      // With create false, a missing store fails here and surfaces as a StoreException.
      store = RecordStore.openRecordStore(name, create);
    }
    catch (RecordStoreException e)
    {
      Log.log((create ? "XMX0XMX" : "XMX1XMX"));
      throw new StoreException(e.getClass().getName() + ":" + e.getMessage() + this.storeName + " create:" + create);
    }
  }

  /**
   * Returns the ID of the next record to be added.
   */
  public final int nextRecordId()
  {
    try
    {
      return store.getNextRecordID();
    }
    catch (RecordStoreException e)
    {
      throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage() + this.storeName);
    }
  }

  /**
   * Obtain a record.
   */
  public final byte[] readRecord(int id)
  {
    try
    {
      return store.getRecord(id);
    }
    catch (RecordStoreException e)
    {
      throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage() + this.storeName);
    }
  }

  /**
   * Add a record or replace existing record's data.
   */
  public final void writeRecord(int id, byte[] data, int offset, int length)
  {
    try
    {
      boolean added = false;

      // RMS assigns IDs in sequence, so writing ID 7 when the next ID is 5 adds 2-byte
      // placeholders as records 5 and 6, then the data as record 7. After that the next ID passes
      // 7 and the loop ends.
      while (id >= store.getNextRecordID())
      {
        if (id == store.getNextRecordID())
        {
          store.addRecord(data, 0, length);
          added = true;
        }
        else
        {
          store.addRecord(new byte[]
          { 0, 0 }, 0, 2);
        }
      }

      // An ID that already exists is overwritten in place.
      if (!added)
      {
        store.setRecord(id, data, 0, length);
      }
    }
    catch (RecordStoreException e)
    {
      throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage());
    }
  }
}
