package unnamed;

import java.io.IOException;

/**
 * An audio file on the phone, and the MIME types of audio file extensions.
 */
public final class MimeTypes extends MediaItem
{
  public MimeTypes()
  {
    super((byte) 1);
  }

  public MimeTypes(String url)
  {
    super((byte) 1, url);
    // The text after the last '.', so "a.MP3" gives audio/mpeg. Without a '.' the whole path is
    // tested, which usually gives "".
    contentType = mimeTypeFor(url.substring(url.lastIndexOf('.') + 1));
  }

  /**
   * Unknown extensions map to an empty string, not null.
   */
  public static String mimeTypeFor(String type)
  {
    // Extensions ignore case.
    type = type.toLowerCase();
    if (type.equals("mp3") || type.equals("mpeg3")) return "audio/mpeg";
    if (type.equals("wav")) return "audio/x-wav";
    if (type.equals("au")) return "audio/basic";
    if (type.equals("mid") || type.equals("midi")) return "audio/midi";
    if (type.equals("amr")) return "audio/amr";
    if (type.equals("aac")) return "audio/aac";
    if (type.equals("m4a")) return "audio/mp4";
    if (type.equals("wma")) return "audio/x-ms-wma";
    return "";
  }

  /** Tags from an ID3v2 header, else from an ID3v1 tag at the end of the file. */
  public final void readFrom(StreamHandle handle, long length) throws IOException
  {
    // An Id3Tag3 does the reading, and only its tags are kept.
    Id3Tag3 reader = new Id3Tag3(path);
    reader.contentType = contentType;
    reader.readFrom(handle, length);
    tags = reader.tags;
  }

  public final String getTitle()
  {
    if (tags != null && tags.getString("TIT2") != null)
    {
      // "Artist Title" when both tags are set; without a title tag, the file name.
      return (tags.getString("TPE1") != null ? tags.getString("TPE1") + " " : "") + tags.getString("TIT2");
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public final String toDisplayString()
  {
    return path;
  }

  public final MediaItem copy()
  {
    MimeTypes copy = new MimeTypes();
    copyTo(copy);
    return copy;
  }
}
