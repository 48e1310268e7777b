package unnamed;

/**
 * A named list of media items; it can hold other playlists.
 */
public class Playlist extends MediaItem
{
  public String name;

  private final VectorList children = new VectorList();

  public Playlist()
  {
    // Type 99, the same code Importer uses for playlist files.
    super((byte) 99);
    path = "";
    contentType = "text/playlist";
  }

  public Playlist(String name)
  {
    this();
    this.name = name;
  }

  public Playlist(int id, String name)
  {
    this(name);
    setId(id);
  }

  public final VectorList getChildren()
  {
    return children;
  }

  public final int size()
  {
    return children.getCount();
  }

  public final boolean isEmpty()
  {
    return size() == 0;
  }

  /**
   * Returns null when the index is out of range.
   */
  public final MediaItem getItem(int index)
  {
    // Out-of-range indexes, negative ones included, give null rather than an exception.
    if (index < 0 || index >= size())
    {
      return null;
    }
    return (MediaItem) children.get(index);
  }

  public final int indexOf(MediaItem item)
  {
    return children.items.indexOf(item);
  }

  /**
   * Appends the item and makes this list its parent.
   */
  public final void addItem(MediaItem item, boolean notify)
  {
    // The item's pid becomes this list's id; an item in two lists keeps the last one.
    item.pid = id;
    children.add(item);
  }

  public final void removeItem(int index)
  {
    children.items.removeElementAt(index);
  }

  /**
   * The item leaves the list: a queued item is dequeued when it starts.
   */
  public final void removeItem(MediaItem item)
  {
    children.items.removeElement(item);
  }

  public final void clearItems()
  {
    children.items.removeAllElements();
  }

  /**
   * Returns the first child that is not a playlist, or null.
   */
  public final MediaItem firstPlayable()
  {
    for (int i = 0; i < size(); i++)
    {
      MediaItem item = getItem(i);
      if (!(item instanceof Playlist))
      {
        return item;
      }
    }
    return null;
  }

  /**
   * Identity only, so indexOf finds a playlist only as the same object. Equal objects share the id
   * hash.
   */
  public final boolean equals(Object other)
  {
    return this == other;
  }

  public final int hashCode()
  {
    return id;
  }

  public String getTitle()
  {
    return name;
  }

  public String toDisplayString()
  {
    // For example "Rock (12)".
    return name + " (" + size() + ")";
  }

  public MediaItem copy()
  {
    // Children are shared, not copied, and keep the same pid, since the copy has the same id.
    Playlist copy = new Playlist(id, name);
    for (int i = 0; i < size(); i++)
    {
      copy.addItem(getItem(i), false);
    }
    return copy;
  }

  public void readFrom(StreamHandle handle, long length)
  {
  }
}
