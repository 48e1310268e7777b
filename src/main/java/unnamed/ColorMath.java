/*
 * Shifts each 8-bit channel of a packed RGB int by one shared amount, clamping every channel at
 * its bound instead of carrying into its neighbour.
 */
package unnamed;

public final class ColorMath {
	public static int subtractColor( int a, int b ) {
        b &= 0xFF;
        // Only the low byte of b is used; with a = 0x102030 and b = 0x20, red and green reach zero
        // or less and are cleared, while blue gives 0x10, so the result is 0x000010.
        if( (a & 0xFF0000) - (b << 16 ) > 0 ) a -= (b << 16 );
        else a &= 0x00FFFF;
        if( (a & 0xFF00) - (b << 8 ) > 0 ) a -= (b << 8 );
        else a &= 0xFF00FF;
        if( (a & 0xFF) - b > 0 ) a -= b;
        else a &= 0xFFFF00;
		return a;
	}
    
    public static int addColor( int a, int b ) {
        b &= 0xFF;
        if( ((a >> 16) & 0xFF) + b < 0xFF ) a += (b << 16 );
        else a |= 0xFF0000;
        if( ((a >> 8) & 0xFF) + b < 0xFF ) a += (b << 8 );
        else a |= 0xFF00;
        if( (a & 0xFF) + b < 0xFF ) a += b;
        else a |= 0xFF;
		return a;
	}
}
