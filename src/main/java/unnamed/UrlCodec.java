package unnamed;

/**
 * UrlCodec
 * 
 */
public final class UrlCodec {

    /**
     * "Safe" characters; these aren't URL encoded
     */
    private static String reservedString = "-_.!~*'()@";

    /**
     * Return the hex character
     * 
     * @param i
     *            An Integer.
     * @return A char
     */
    private static char toHex(int i) {
        // Takes 0..15 and returns uppercase digits, so 11 gives 'B'.
        if (i < 10) {
            return (char) ('0' + i);
        } else {
            return (char) ('A' + (i - 10));
        }
    }

    /**
     * Return the integer value of a hex string
     * 
     * @param temp
     *            A String.
     * @return An int
     */
    private static int fromHex(String temp) {
        int n = temp.length() - 1;
        temp = temp.toUpperCase();
        int value = 0;
        int power = 1;
        String digits = "0123456789ABCDEF";
        for (int i = n; i >= 0; i--) {
            // Characters that are not hex give indexOf -1 and a wrong value, with no error raised.
            value += digits.indexOf(temp.charAt(i)) * power;
            power = power << 4;
        }
        return value;
    }

    /**
     * URL-encode a string
     * 
     * @param in_str
     *            A String to encode
     * @return The encoded string
     */
    public static String encode(String in_str) {
        StringBuffer sbuf = new StringBuffer();
        int len = in_str.length();
        for (int i = 0; i < len; i++) {
            int ch = in_str.charAt(i);
            // Only ASCII letters, digits and the listed marks pass through unchanged.
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
                    || (ch >= 'A' && ch <= 'Z')) {
                sbuf.append((char) ch);
            } else if (UrlCodec.reservedString.indexOf((char) ch) >= 0) {
                sbuf.append((char) ch);
            } else {
                // Each byte of the character's UTF-8 form is encoded, so a char above 0x7F takes
                // two or three; for example U+0141 comes out as "%C5%81".
                int[] bytes = ch < 0x80 ? new int[] { ch } : ch < 0x800 ? new int[] { 0xC0 | ch >> 6, 0x80 | ch & 0x3F }
                        : new int[] { 0xE0 | ch >> 12, 0x80 | ch >> 6 & 0x3F, 0x80 | ch & 0x3F };
                for (int b = 0; b < bytes.length; b++) {
                    sbuf.append('%');
                    sbuf.append(UrlCodec.toHex((bytes[b] & 0xF0) >> 4));
                    sbuf.append(UrlCodec.toHex(bytes[b] & 0xF));
                }
            }
        }
        return (sbuf.toString());
    }

    /**
     * Decode the URL string.
     * 
     * @param in_str
     *            A String to decode
     * @return The decoded string
     */
    public static String decode(String in_str) {
        StringBuffer sbuf = new StringBuffer();
        int len = in_str.length();
        for (int i = 0; i < len; i++) {
            int ch = in_str.charAt(i);
            if (ch == '%') {
                StringBuffer temp = new StringBuffer();
                // A '%' needs two characters after it, or charAt throws
                // StringIndexOutOfBoundsException.
                temp.append(in_str.charAt(++i)).append("");
                temp.append(in_str.charAt(++i));
                ch = fromHex(temp.toString());
                sbuf.append((char) ch);
            } else {
                sbuf.append((char) ch);
            }
        }
        return (sbuf.toString());
    }

    /**
     * Replace every occurrence of a character with a space
     */
    public static String replaceChar(String string, char toReplace,
            char newChar) {
        // Always writes a space, whatever newChar is.
        while (string.indexOf(toReplace) != -1) {
            string = string.replace(toReplace, ' ');
        }
        return string;
    }

    /**
     * Replace a certain string with another, similar to the replaceAll method
     * of Java 5.
     * 
     * @param string
     *            The String to replace things in
     * @param toReplace
     *            The substring to replace
     * @param newString
     *            The new substring to add
     * @return The new string
     */
    public static String replaceAll(String string, String toReplace,
            String newString) {
        StringBuffer buffer = new StringBuffer();
        int pos = 0;
        // An empty toReplace matches at the same place each time and never ends the loop.
        while (string.indexOf(toReplace, pos) != -1) {
            buffer.append(string.substring(pos, string.indexOf(toReplace, pos)));
            pos = string.indexOf(toReplace, pos) + toReplace.length();
            buffer.append(newString);
        }
        buffer.append(string.substring(pos));
        return buffer.toString();
    }

    public static String formatSize(long size) {
        // convert to appropriate units

        // determine precision
        int style = 0;
        long modulus = 1;
        String precisionString;
        // granularity = 1024
        for (int i = 0; i < 4 && (size / modulus) > (1024); i++) {
            modulus = modulus << 10;
            style++;
        }
        // The fraction is the raw remainder's leading digits, not a decimal fraction. For example,
        // 1536 bytes gives remainder 512 and "1.51 kB".
        precisionString = Long.toString(size % modulus);

        // truncate it to 2 characters
        if (precisionString.length() > 2) {
            precisionString = precisionString.substring(0, 2);
        }

         switch (style) {
        case 0:
            // bytes
             return (size / modulus) + " B";
        case 1:
            return (size / modulus) + "." + precisionString + " kB";
        case 2:
            return (size / modulus) + "." + precisionString + " MB";
        case 3:
            return (size / modulus) + "." + precisionString + " GB";
        default:
            return size + " B";
        }

    }

}
