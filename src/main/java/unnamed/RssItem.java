package unnamed;

/**
 * A media item read from an RSS item element, with media type 5; it has no data of its own to
 * read.
 */
public final class RssItem extends MediaItem
{
  private String        title;
  private String        pubDate;
  private String        category;
  private int           length;

  /**
   * Creates a nearly blank RSS item.
   */
  private RssItem()
  {
    super((byte) 5);
  }

  /**
   * Copies the properties of an RSS item contained in a parsed XML document.
   */
  public RssItem(XmlNode xml)
  {
    super((byte) 5);

    if (xml.getChild("title") != null)
    {
      title = xml.getChild("title").getText();
    }

    if (xml.getChild("enclosure") != null)
    {
      XmlNode enc = xml.getChild("enclosure");
      path = enc.getAttribute("url");
      // A missing or non-numeric length attribute leaves length at 0.
      try
      {
        length = Integer.parseInt(enc.getAttribute("length"));
      }
      catch (Exception eHandled)
      {
      }
      contentType = enc.getAttribute("type");
    }

    if (xml.getChild("pubDate") != null)
    {
      pubDate = xml.getChild("pubDate").getText();
    }

    if (xml.getChild("category") != null)
    {
      category = xml.getChild("category").getText();
    }
  }

  /**
   * Duplicates this RSS item.
   */
  public final MediaItem copy()
  {
    RssItem item = new RssItem();
    // Strings are shared, as they cannot change; any of them may be absent in the source XML.
    item.title = title;
    item.length = length;
    item.pubDate = pubDate;
    item.category = category;
    item.path = path;
    item.contentType = contentType;
    return item;
  }

  /**
   * Converts this RSS item to a displayable string.
   */
  public final String toDisplayString()
  {
    // Title is preceded by the enclosure URL on its own line.
    return path + "\n" + title;
  }

  /**
   * Returns the RSS item's title.
   */
  public final String getTitle()
  {
    return title;
  }

  /**
   * Does nothing for RSS items.
   */
  public final void readFrom(StreamHandle handle, long length)
  {
  }
}
