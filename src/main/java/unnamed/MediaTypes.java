/*
 * Classifies files by extension into byte codes: 1 for audio, 3 for video, 99 for "pls" and "m3u",
 * 127 for "gsk" and 0 otherwise. loadSupportedTypes, which AppContext2 calls at startup, fills the
 * audio and video extension lists from the player's supported content types; until then the lists
 * are empty. Answers are cached per extension in a static table shared by all calls.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MediaTypes
{
  /**
   * These are empty until loadSupportedTypes replaces them.
   */
  private static String[]  audioTypes = new String[0];
  private static String[]  videoTypes = new String[0];

  /**
   * Maps a lower-case extension to its Byte result.
   */
  private static Hashtable typeCache  = new Hashtable();

  /** Returns the media type of a file. */
  public static byte getMediaType(String filename, boolean deep)
  {
    if (audioTypes == null)
    {
      Log.logError("XMX70XMX");
      return 0;
    }

    String extension = "";

    // An extension exists only when the last dot comes after the last slash, so "/music/a.b/track"
    // yields "".
    if (filename.indexOf('.') != -1 && filename.lastIndexOf('.') > filename.lastIndexOf('/'))
    {
      // Lower-casing lets "MP3" and "mp3" share one cache entry.
      extension = (filename.toLowerCase()).substring(filename.lastIndexOf('.') + 1);
    }

    if (extension.equals("gsk"))
    {
      return 127;
    }

    // Cached answers are returned before the deep check.
    if (typeCache.containsKey(extension))
    {
      // A cache hit wins regardless of the deep flag.
      return ((Byte) typeCache.get(extension)).byteValue();
    }

    if (extension.equals("mp3"))
    {
      typeCache.put(extension, new Byte((byte) 1));
      return 1;
    }

    if (extension.equals("3gp") || extension.equals("mpg"))
    {
      typeCache.put(extension, new Byte((byte) 3));
      return 3;
    }

    // Any other extension is only examined when deep is set or Mp3Settings.detectAllTypes is on.
    if (deep || Mp3Settings.detectAllTypes)
    {
      if (extension.equals("pls") || extension.equals("m3u"))
      {
        // Playlist extensions are answered without being cached.
        return 99;
      }

      // check first for audio types
      String mimeType = MimeTypes.mimeTypeFor(extension);
      // A non-empty MIME mapping counts as audio before the device lists are consulted.
      if (mimeType.length() > 0)
      {
        typeCache.put(extension, new Byte((byte) 1));
        return 1;
      }

      // check video formats
      mimeType = VideoFile.mimeTypeFor(extension);
      if (mimeType.length() > 0)
      {
        typeCache.put(extension, new Byte((byte) 3));
        return 3;
      }

      for (int i = 0; i < audioTypes.length; i++)
      {
        if (audioTypes[i].equals(extension))
        {
          typeCache.put(extension, new Byte((byte) 1));
          return 1;
        }
      }

      for (int i = 0; i < videoTypes.length; i++)
      {
        if (videoTypes[i].equals(extension))
        {
          typeCache.put(extension, new Byte((byte) 3));
          return 3;
        }
      }
    }

    // Only a deep lookup caches "unsupported"; a shallow one would hide the type from later deep
    // lookups.
    if (deep || Mp3Settings.detectAllTypes)
    {
      // Caching 0 here makes later calls for this extension return 0 straight from the cache.
      typeCache.put(extension, new Byte((byte) 0));
    }
    return 0;
  }

  /**
   * Obtains the MIME types supported
   */
  public static void loadSupportedTypes()
  {
    Log.log("XMX71XMX");

    AppContext2 context = AppContext2.instance;
    String[] systemAccept = context.player.getSupportedContentTypes(null);

    Log.log("XMX72XMX");

    Vector audioTypes = new Vector();
    Vector videoTypes = new Vector();

    for (int i = 0; i < systemAccept.length; i++)
    {
      if (systemAccept[i].startsWith("audio/"))
      {
        // The extension is taken after the last hyphen if there is one, otherwise after the
        // prefix: "audio/x-wav" gives "wav", "audio/amr" gives "amr".
        if (systemAccept[i].lastIndexOf('-') != -1)
        {
          // Duplicate extensions are added only once.
          if (!audioTypes.contains(systemAccept[i].substring(systemAccept[i].lastIndexOf('-') + 1)))
          {
            audioTypes.addElement(systemAccept[i].substring(systemAccept[i].lastIndexOf('-') + 1));
          }
        }
        else
        {
          if (!audioTypes.contains(systemAccept[i].substring("audio/".length())))
          {
            audioTypes.addElement(systemAccept[i].substring("audio/".length()));
          }
        }
      }

      if (systemAccept[i].startsWith("video/"))
      {
        if (systemAccept[i].lastIndexOf('-') != -1)
        {
          if (!videoTypes.contains(systemAccept[i].substring(systemAccept[i].lastIndexOf('-') + 1)))
          {
            videoTypes.addElement(systemAccept[i].substring(systemAccept[i].lastIndexOf('-') + 1));
          }
        }
        else
        {
          if (!videoTypes.contains(systemAccept[i].substring("video/".length())))
          {
            videoTypes.addElement(systemAccept[i].substring("video/".length()));
          }
        }
      }
    }

    // The lists are replaced as a whole and lower-cased to match the lower-cased extensions in
    // getMediaType.
    MediaTypes.audioTypes = new String[audioTypes.size()];
    MediaTypes.videoTypes = new String[videoTypes.size()];

    for (int i = 0; i < MediaTypes.audioTypes.length; i++)
    {
      MediaTypes.audioTypes[i] = ((String) audioTypes.elementAt(i)).toLowerCase();
    }

    for (int i = 0; i < MediaTypes.videoTypes.length; i++)
    {
      MediaTypes.videoTypes[i] = ((String) videoTypes.elementAt(i)).toLowerCase();
    }
  }

  /**
   * Appends the identifiers of all supported media file formats.
   */
  public static void appendSupportedTypes(StringBuffer sb)
  {
    // Every entry, including the last, is followed by ", ".
    for (int i = 0; i < audioTypes.length; i++)
    {
      sb.append(audioTypes[i] + ", ");
    }

    for (int i = 0; i < videoTypes.length; i++)
    {
      sb.append(videoTypes[i] + ", ");
    }
  }
}
