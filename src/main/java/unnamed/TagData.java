/*
 * Base for tag metadata, kept as a Hashtable of named fields plus a tag type number, with
 * getSummary and duplicate left to subclasses. copyTo copies the type and fields into another
 * instance. The static helpers check an MP3 stream for an ID3v1 trailer or an ID3v2 header.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class TagData {
   private int tagType = 0;
   public Hashtable fields = new Hashtable();

   public TagData(int tagType) {
      this.tagType = tagType;
   }

   public final String dumpFields() {
      StringBuffer buffer = new StringBuffer();

      for(Enumeration values = this.fields.elements(); values.hasMoreElements();) {
         buffer.append(values.nextElement() + "\n");
      }

      return buffer.toString();
   }

   public abstract String getSummary(int index);

   /**
    * Skips to the last 128 bytes of a stream of the given length, checks for the "TAG" marker and
    * returns the 125 bytes after it. For a length of 5000 it skips 4872 bytes, then reads 3 marker
    * bytes and 125 tag bytes. A stream shorter than 129 bytes, a failed skip or a short marker
    * read closes the stream and returns null. On success the stream is left open.
    */
   public static byte[] readId3v1Tag(InputStream stream, long length) throws IOException {
      byte[] tag = null;
      Log.log((Object) "XMX67XMX");
      if (stream == null) {
         return null;
      } else if (length < 129L) {
         stream.close();
         return null;
      } else {
         long skipCount = length - 128L;

         try {
            long skipped;
            // skip may move fewer bytes than asked, so it is repeated until the count reaches 0 or
            // a call skips nothing.
            while (skipCount > 0 && (skipped = stream.skip(skipCount)) > 0) {
               skipCount -= skipped;
            }
         } catch (Exception e) {
            stream.close();
            return null;
         }

         byte[] marker = new byte[3];
         int markerRead = stream.read(marker, 0, 3);
         if (markerRead != 3) {
            stream.close();
            return null;
         } else {
            if (!new String(marker, 0, 3, "UTF-8").equals("TAG")) {
               return null;
            } else {
               tag = new byte[125];
               new java.io.DataInputStream(stream).readFully(tag, 0, 125);
               return tag;
            }
         }
      }
   }

   /**
    * Consumes up to three bytes, so the caller's stream position moves past them. A read returning
    * fewer than three bytes gives false.
    */
   public static boolean hasId3v2Header(InputStream stream) throws IOException {
      Log.log((Object) "XMX68XMX");
      byte[] header = new byte[3];
      int read = stream.read(header);
      Log.log((Object) ("XMX69XMX" + read));
      if (read < 3) {
         return false;
      } else {
         String headerText = new String(header, 0, 3);
         System.out.println("ID3? " + "ID3".equals(headerText) + " " + headerText);
         return "ID3".equals(headerText);
      }
   }

   /**
    * Values that are not Strings read as null, just like missing keys.
    */
   public final String getString(String key) {
      return this.fields.get(key) != null && this.fields.get(key) instanceof String ? (String)this.fields.get(key) : null;
   }

   public String toString() {
      StringBuffer buffer = new StringBuffer();
      Enumeration keys = this.fields.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         buffer.append(key + "=" + this.fields.get(key) + "\n");
      }

      return buffer.toString();
   }

   public abstract TagData duplicate();

   /**
    * Entries are added with put, so keys already in the target that the source lacks are kept. The
    * values are shared, not copied.
    */
   public final void copyTo(TagData target) {
      target.tagType = this.tagType;
      Enumeration keys = this.fields.keys();

      while(keys.hasMoreElements()) {
         Object key = keys.nextElement();
         target.fields.put(key, this.fields.get(key));
      }

   }
}
