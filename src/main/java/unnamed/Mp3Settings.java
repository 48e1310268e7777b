/*
 * Holds the player settings as static fields and persists them as one record in the "mp3settings"
 * record store. save deletes the store and writes every persisted field in a fixed order, and load
 * reads record 1 back in that same order, so the two methods must list fields identically. The
 * playlist-id and notice helpers save at once when they change something, while setFlag only
 * changes memory until the next save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class Mp3Settings {
   public static boolean allowDuplicates = true;
   public static boolean random = false;
   public static boolean repeat = false;
   public static int volume = 50;
   public static boolean showFileNames = false;
   public static boolean useId3Tags = true;
   public static boolean hasEqualizerLevels = false;
   public static boolean detectAllTypes = false;
   public static boolean flagSet = false;
   public static long streamedBytes = 0L;
   private static int flagBits = 0;
   private static int hiddenNotices = 0;
   private static int sortMode = 0;
   public static int[] equalizerLevels = new int[0];
   public static int[] equalizerFrequencies = new int[0];
   private static Vector openPlaylistIds = new Vector();

   /**
    * Deleting first leaves a fresh store, so the single addRecord gets record id 1, the id load
    * reads. A failed delete, such as when no store exists yet, is ignored.
    */
   public static void save() {
      try {
         LocalStorage.deleteStore("mp3settings");
      } catch (StoreException ignored) {
      }

      try {
         RecordStoreWrapper store = LocalStorage.openStore("mp3settings", true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(bytes);
         // The layout is int volume, six booleans, an int count followed by that many playlist
         // ids, long streamedBytes, boolean flagSet, int flagBits, int sortMode and int
         // hiddenNotices, then an int count followed by that many equalizer levels.
         // equalizerFrequencies and hasEqualizerLevels are not written.
         output.writeInt(volume);
         output.writeBoolean(allowDuplicates);
         output.writeBoolean(random);
         output.writeBoolean(repeat);
         output.writeBoolean(showFileNames);
         output.writeBoolean(useId3Tags);
         output.writeBoolean(detectAllTypes);
         output.writeInt(openPlaylistIds.size());

         for(int i = 0; i < openPlaylistIds.size(); ++i) {
            output.writeInt(((Integer)openPlaylistIds.elementAt(i)).intValue());
         }

         output.writeLong(streamedBytes);
         output.writeBoolean(flagSet);
         output.writeInt(flagBits);
         output.writeInt(sortMode);
         output.writeInt(hiddenNotices);
         output.writeInt(equalizerLevels.length);

         for(int i = 0; i < equalizerLevels.length; ++i) {
            output.writeInt(equalizerLevels[i]);
         }

         output.close();
         bytes.close();
         byte[] data = bytes.toByteArray();

         try {
            store.store.addRecord(data, 0, data.length);
         } catch (RecordStoreException e) {
            // The record store error is wrapped in a StoreException, which the outer catch turns
            // into an error log entry, skipping closeStore; save never throws to its caller.
            throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage() + store.storeName);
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

   public static void load() throws IOException, StoreException {
      RecordStoreWrapper store = LocalStorage.openStore("mp3settings", false);
      byte[] data = store.readRecord(1);
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(bytes);
      // Fields are assigned as they are read, so a failure in this required part leaves the
      // earlier fields updated and the later ones unchanged.
      volume = input.readInt();
      allowDuplicates = input.readBoolean();
      random = input.readBoolean();
      repeat = input.readBoolean();
      showFileNames = input.readBoolean();
      useId3Tags = input.readBoolean();
      detectAllTypes = input.readBoolean();
      int count = input.readInt();

      // Entries are appended to openPlaylistIds, not replacing what is already there.
      for(int i = 0; i < count; ++i) {
         openPlaylistIds.addElement(new Integer(input.readInt()));
      }

      // older records end here; the remaining fields are optional
      try {
         streamedBytes = input.readLong();
         flagSet = input.readBoolean();
         flagBits = input.readInt();
         sortMode = input.readInt();
         hiddenNotices = input.readInt();
         equalizerLevels = new int[input.readInt()];

         for(int i = 0; i < equalizerLevels.length; ++i) {
            equalizerLevels[i] = input.readInt();
            // hasEqualizerLevels becomes true when any level is nonzero. Nothing in load clears it.
            if (equalizerLevels[i] != 0) {
               hasEqualizerLevels = true;
            }
         }
      } catch (Exception e) {
         // A short record ends in an exception here. Only streamedBytes is reset to 0, while
         // optional fields read before the failure keep their new values and the rest keep their
         // old ones.
         streamedBytes = 0L;
      }

      input.close();
      bytes.close();
      LocalStorage.closeStore("mp3settings");
      Log.log((Object) "XMX147XMX");
   }

   public static void addOpenPlaylist(int id) {
      // Vector.contains compares with equals, so a new Integer matches a stored one with the same
      // value. An id already present causes no save.
      if (!openPlaylistIds.contains(new Integer(id))) {
         openPlaylistIds.addElement(new Integer(id));
         save();
      }

   }

   public static void removeOpenPlaylist(int id) {
      if (openPlaylistIds.contains(new Integer(id))) {
         openPlaylistIds.removeElement(new Integer(id));
         save();
      }

   }

   /**
    * Clearing uses XOR only after hasFlag, since XOR on an unset bit would set it. hasFlag is true
    * when any bit of the mask is set, so a mask with several bits toggles each one: flagBits 2
    * cleared with flag 6 becomes 4.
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

   /**
    * A notice counts as shown until hideNotice has set any of its bits. hideNotice saves
    * immediately, so the choice is stored in the record store at once.
    */
   public static boolean isNoticeShown(int flag) {
      return (hiddenNotices & flag) == 0;
   }

   public static void hideNotice(int flag) {
      hiddenNotices |= flag;
      save();
   }

   static {
      detectAllTypes = false;
      flagSet = false;
      streamedBytes = 0L;
      flagBits = 0;
      hiddenNotices = 0;
      sortMode = 0;
      equalizerLevels = new int[0];
      equalizerFrequencies = new int[0];
      openPlaylistIds = new Vector();
   }
}
