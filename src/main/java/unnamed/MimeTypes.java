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
    contentType = mimeTypeFor(url.substring(url.lastIndexOf('.') + 1));
  }

  /**
   * Unknown extensions map to an empty string, not null.
   */
  public static String mimeTypeFor(String type)
  {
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

  public static String getMimeType(String type)
  {
    return mimeTypeFor(type);
  }

  /** Tags from an ID3v2 header, else from an ID3v1 tag at the end of the file. */
  public final void readFrom(StreamHandle handle, long length) throws IOException
  {
    Id3Tag3 tags = new Id3Tag3(path);
    tags.contentType = contentType;
    tags.readFrom(handle, length);
    source = tags.source;
  }

  public final String getTitle()
  {
    if (source != null && source.getString("TIT2") != null)
    {
      return (source.getString("TPE1") != null ? source.getString("TPE1") + " " : "") + source.getString("TIT2");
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
