/*
 * Gives a media item its tags from one of three sources, chosen in readFrom. The first is a header
 * read through StreamUtil.readHeader when the handle's mode is 2. The second is an ID3v2 block
 * found at the stream start. The third is an ID3v1 block read near the stream end in mode 0.
 * getTitle and toDisplayString read whichever tags were stored and fall back to the path when none
 * were. copy builds an empty instance with the protected constructor and fills it through copyTo.
 */
package unnamed;

import java.io.IOException;

public final class Id3Tag3 extends MediaItem
{
    protected Id3Tag3()
    {
        super((byte) 2);
    }

    public Id3Tag3(String url)
    {
        super((byte) 2, url);
    }

    public final String getTitle()
    {
        // Joins the TPE1 and TIT2 frames. TPE1 "A" with TIT2 "B" gives "A B", TPE1 alone gives "A
        // " with a trailing space, and neither frame gives an empty string, not the path.
        if(tags != null)
        {
            StringBuffer buffer = new StringBuffer();
            if(tags.getString("TPE1") != null) buffer.append(tags.getString("TPE1") + " ");
            if(tags.getString("TIT2") != null) buffer.append(tags.getString("TIT2"));
            return buffer.toString();
        }
        else
        {
            return path;
        }
    }

    public final String toDisplayString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(path + "\n");
        if(tags != null) buffer.append(tags.getSummary(3));
        return buffer.toString();
    }
    
    /**
     * The branches are exclusive and tried in order, so a mode-2 handle never has its stream
     * checked for an ID3v2 header.
     */
    public final void readFrom(StreamHandle handle, long length) throws IOException
    {
        //read tag info
        if(handle.mode == 2)
        {
        	TagData tag = new IcyHeader(StreamUtil.readHeader(handle.stream));
        	// A content type that is already set wins over the TCON value, but the parsed tags
        	// replace any earlier ones in every case.
        	if(contentType == null) contentType = tag.getString("TCON");
        	tags = tag;
        }
        else if(TagData.hasId3v2Header(handle.stream))
        {
        	Log.log("XMX77XMX");
            Id3Tag2 id3v2 = new Id3Tag2();
            // When readTags returns false, tags keeps whatever value it had before this call.
            if(id3v2.readTags(handle.stream))tags = id3v2;
        }
        else if(handle.mode == 0)
        {
            // The header check above has already read the first three bytes.
            byte[] id3v1Data = TagData.readId3v1Tag(handle.stream, length - 3);
            if(id3v1Data != null)
            {
            	Log.log("XMX78XMX");
                tags = new Id3Tag(id3v1Data);
            }
        }
        // The handle's content type is the last fallback.
        if(contentType == null) contentType = handle.contentType;
    }

    public final MediaItem copy()
    {
        // Uses the protected constructor so the copy starts empty before copyTo fills it.
        Id3Tag3 copy = new Id3Tag3();
        copyTo(copy);
        return copy;
    }
}
