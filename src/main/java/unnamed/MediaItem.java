package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Represents a playable media item.
 * This is an abstract class.  Its derived classes implement different formats
 * of media data.
 */
public abstract class MediaItem
{
  public String            path;           // the file location.
  public TagData             tags;
  public int pid = -1, id = -1;
  public byte dataType;

  private short              bitrate;

  public String              contentType;    // the content type of the file.

  /**
   * Creates a new MediaItem object of the specified type.
   */
  public MediaItem(byte dataType)
  {
    this.dataType = dataType;
  }

  /**
   * Initializes a new MediaItem with the specified properties.
   */
  protected MediaItem(byte dataType, String path)
  {
    this.dataType = dataType;
    this.path = path;
  }

  /** Populates the object's missing properties and fills it with data. */
  public abstract void readFrom(StreamHandle handle, long length) throws IOException;

  /**
   * Sets the identifier of this media item.
   */
  public void setId(int id)
  {
    this.id = id;
  }

  /**
   * Returns the directory in which this media item resides.
   */
  public final String getDirectory()
  {
    // Keeps the trailing slash; a path with no slash gives an empty string.
    return path.substring(0, path.lastIndexOf('/') + 1);
  }

  /**
   * Checks whether this media item points to the same file name as another one.
   */
  public boolean equals(Object otherObj)
  {
    if (otherObj instanceof MediaItem)
    {
      MediaItem other = (MediaItem) otherObj;
      return (this.path.equals(other.path));
    }

    return false;
  }

  /**
   * Calculates a hash code for the media item.
   */
  public int hashCode()
  {
    // From the path, as equals compares.
    return path == null ? 0 : path.hashCode();
  }

  /**
   * Returns this media item in a displayable string format.
   */
  public abstract String toDisplayString();

  /**
   * Returns the title of this media item.
   */
  public abstract String getTitle();

  /**
   * Returns this MediaItem formatted as a String.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getTitle());

    sb.append(" ( PID: " + pid);
    sb.append(" ID: " + id);
    sb.append(" DT: " + dataType);
    sb.append(" PATH: " + path);
    sb.append(" CT: " + contentType);
    sb.append(" BR: " + bitrate + ")");

    return sb.toString();
  }

  /**
   * Returns a copy of this media item.
   */
  public abstract MediaItem copy();

  /**
   * Implements basic copy operations from this to another media item.
   */
  protected final void copyTo(MediaItem item)
  {
    // The copy gets the duplicated tag data when present; otherwise, if Mp3Settings.useId3Tags
    // is set, it reads its properties from the file.
    item.path = new String(this.path);

    if (this.tags != null)
    {
      item.tags = this.tags.duplicate();
    }
    else if (Mp3Settings.useId3Tags)
    {
      // without tag data, the copy reads its data from the file itself
      try
      {
        // Failures are only printed; the copy is still filled with the remaining fields.
        LocalFile lf = ConnectionFactory.openFile(this.path, 1);
        DataInputStream in = lf.openDataInput();
        StreamHandle handle = new StreamHandle(lf, in, "audio/mpeg", (byte) 0);
        item.readFrom(handle, lf.size());

        in.close();
        lf.close();
      }
      catch (IOException ioex)
      {
        ioex.printStackTrace();
      }
    }

    item.dataType = this.dataType;
    item.bitrate = this.bitrate;
    item.contentType = new String(this.contentType);
  }
}
