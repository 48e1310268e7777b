package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * ID3v1 tag
 * 
 */
public final class Id3Tag extends TagData {

    public Id3Tag() {
        super(1);
        // "TYER", Year
        // "TCON", Genre
    }

    /**
     * @param body
     *            The raw tag body
     * @throws UnsupportedEncodingException
     */
    public Id3Tag(byte[] body) throws UnsupportedEncodingException {
        super(1);
        // load up the properties
        // One character a byte, so the fields stay at their fixed offsets.
        String s = new String(body, 0, 125, "ISO-8859-1");
        this.fields.put("TIT2", s.substring(0, 30).trim());
        this.fields.put("TPE1", s.substring(30, 60).trim());
        this.fields.put("TALB", s.substring(60, 90).trim());
        this.fields.put("TYER", s.substring(90, 94).trim());
        // The comment field takes 29 characters to offset 123, so in v1.1 it still includes the
        // zero byte at 122.
        this.fields.put("COMM", s.substring(94, 123).trim());
        // track num
        if (s.charAt(122) == 0) { // v1.1
            // The track and genre bytes become signed numbers, so 200 shows as "-56".
            this.fields.put("TRCK", (new Byte((byte) s.charAt(123))).toString());
        } else {
            this.fields.put("TRCK", "0");
        }

        // genre
        this.fields.put("TCON", (new Byte((byte) s.charAt(124))).toString());
    }

    /**
     * @see unnamed.TagData#getSummary(int)
     */
    public String getSummary(int i) {
        // The index is ignored; the result is always title, album, artist and year on separate
        // lines.
        StringBuffer metaData = new StringBuffer();
        metaData.append(getString("TIT2") + "\n");
        metaData.append(getString("TALB") + "\n");
        metaData.append(getString("TPE1") + "\n");
        metaData.append(getString("TYER"));
        return metaData.toString();
    }

    /**
     * @see unnamed.TagData#duplicate()
     */
    public TagData duplicate() {
        Id3Tag n = new Id3Tag();
        super.copyTo(n);
        return n;
    }
}
