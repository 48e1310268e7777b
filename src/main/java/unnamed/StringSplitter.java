/*
 * Hands out, one per next call and in order, the pieces of a string between matches of a
 * delimiter. Neighbouring delimiters give empty pieces, so "a,,b," split on "," yields "a", "",
 * "b", "". An empty source yields one empty piece.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class StringSplitter
{

	private String source;
    private String delimiter;
    private int position;
    private int end;
    
    public StringSplitter(String source, String delimiter)
    {
        this.source = source;
        this.delimiter = delimiter;
        position = 0;
        end = this.source.indexOf(this.delimiter, position);
        if(end == -1) end= this.source.length();
    }

    public final boolean hasMore()
    {
        return end != -1 && position <= end;
    }

    public final String next()
    {
        if(!hasMore()) throw new NoSuchElementException();
        final String token = source.substring(position, end);
        // Steps one character past the match. When no delimiter is left, end becomes the string
        // length, so the final piece is still returned before hasMore turns false.
        position = end + 1;
        end = source.indexOf(delimiter, position);
        if(end == -1)end= source.length();
        return token;
    }
	
}
