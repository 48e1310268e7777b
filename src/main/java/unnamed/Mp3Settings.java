package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class Mp3Settings {
   public static boolean keepOriginals = true;
   public static boolean deleteAfterCopy = false;
   public static boolean verbose = false;
   public static int threshold = 50;
   public static boolean confirmOverwrite = false;
   public static boolean showProgress = true;
   public static boolean hasFlags = false;
   public static boolean rememberChoices = false;
   public static boolean flagSet = false;
   public static long lastSavedTime = 0L;
   private static int flagBits = 0;
   private static int excludeBits = 0;
   private static int sortMode = 0;
   public static int[] selectedIds = new int[0];
   public static int[] excludedIds = new int[0];
   private static Vector selectedList = new Vector();

   /**
    * Deletes the store, then writes exactly one record, so load can read record 1. A missing store
    * on delete is ignored.
    */
   public static void save() {
      try {
         LocalStorage.deleteStore("mp3settings");
      } catch (StoreException ignored) {
      }

      try {
         RecordStoreWrapper store = LocalStorage.openStore("mp3settings", true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream output = null;
         output = new DataOutputStream(bytes);
         // Field order and types here must match load exactly.
         output.writeInt(threshold);
         output.writeBoolean(keepOriginals);
         output.writeBoolean(deleteAfterCopy);
         output.writeBoolean(verbose);
         output.writeBoolean(confirmOverwrite);
         output.writeBoolean(showProgress);
         output.writeBoolean(rememberChoices);
         output.writeInt(selectedList.size());

         for(int i = 0; i < selectedList.size(); ++i) {
            output.writeInt(((Integer)selectedList.elementAt(i)).intValue());
         }

         // Fields from here on form the tail that load treats as optional.
         output.writeLong(lastSavedTime);
         output.writeBoolean(flagSet);
         output.writeInt(flagBits);
         output.writeInt(sortMode);
         output.writeInt(excludeBits);
         output.writeInt(selectedIds.length);

         for(int i = 0; i < selectedIds.length; ++i) {
            output.writeInt(selectedIds[i]);
         }

         output.close();
         bytes.close();
         byte[] data = bytes.toByteArray();
         int length = data.length;
         int offset = 0;

         try {
            store.store.addRecord(data, 0, length);
         } catch (RecordStoreException e) {
            throw new StoreException(new StringBuffer().append(e.getClass().getName()).append(":").append(e.getClass().getName()).append(":").append(e.getMessage()).append(store.storeName).toString());
         }

         LocalStorage.closeStore("mp3settings");
         Log.log((Object) "XMX144XMX");
      } catch (StoreException e) {
         Log.logError("XMX145XMX");
      } catch (IOException e) {
         Log.logError("XMX146XMX");
      }

   }

   public static void reset() {
      try {
         LocalStorage.deleteStore("mp3settings");
      } catch (StoreException e) {
         e.printStackTrace();
      }

   }

   /**
    * Throws if the store does not exist.
    */
   public static void load() throws IOException, StoreException {
      RecordStoreWrapper store = LocalStorage.openStore("mp3settings", false);
      byte[] data = store.readRecord(1);
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream input = null;
      input = new DataInputStream(bytes);
      threshold = input.readInt();
      keepOriginals = input.readBoolean();
      deleteAfterCopy = input.readBoolean();
      verbose = input.readBoolean();
      confirmOverwrite = input.readBoolean();
      showProgress = input.readBoolean();
      rememberChoices = input.readBoolean();
      int count = input.readInt();

      // Entries are appended to selectedList, not replacing what is already there.
      for(int i = 0; i < count; ++i) {
         selectedList.addElement(new Integer(input.readInt()));
      }

      // older records end here; the remaining fields are optional
      try {
         lastSavedTime = input.readLong();
         flagSet = input.readBoolean();
         flagBits = input.readInt();
         sortMode = input.readInt();
         excludeBits = input.readInt();
         selectedIds = new int[input.readInt()];

         for(int i = 0; i < selectedIds.length; ++i) {
            selectedIds[i] = input.readInt();
            // hasFlags becomes true when any id is nonzero. Nothing in load clears it.
            if (selectedIds[i] != 0) {
               hasFlags = true;
            }
         }
      } catch (Exception e) {
         lastSavedTime = 0L;
      }

      input.close();
      bytes.close();
      LocalStorage.closeStore("mp3settings");
      Log.log((Object) "XMX147XMX");
   }

   /**
    * Duplicates are ignored. Each real change rewrites the whole store.
    */
   public static void addId(int id) {
      if (!selectedList.contains(new Integer(id))) {
         selectedList.addElement(new Integer(id));
         save();
      }

   }

   public static void removeId(int id) {
      if (selectedList.contains(new Integer(id))) {
         selectedList.removeElement(new Integer(id));
         save();
      }

   }

   /**
    * For a single-bit flag, clearing removes exactly that bit and leaves it clear if it was
    * already clear.
    */
   public static void setFlag(int flag, boolean enabled) {
      if (enabled) {
         flagBits |= flag;
      } else if (hasFlag(flag)) {
         flagBits ^= flag;
      }

   }

   public static boolean hasFlag(int flag) {
      return (flagBits & flag) > 0;
   }

   public static boolean isNotExcluded(int flag) {
      return (excludeBits & flag) == 0;
   }

   public static void excludeFlag(int flag) {
      excludeBits |= flag;
      save();
   }

   static {
      rememberChoices = false;
      flagSet = false;
      lastSavedTime = 0L;
      flagBits = 0;
      excludeBits = 0;
      sortMode = 0;
      selectedIds = new int[0];
      excludedIds = new int[0];
      selectedList = new Vector();
   }
}
