/*
 * Scales an image by nearest-neighbour sampling, reading one source row per output row, and
 * returns null if anything throws. The ratios are fixed-point with 12 fractional bits: shrinking
 * 200 pixels to 100 gives xratio 8192, so output x=3 samples source column (3*8192)>>12 = 6.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageScaler {
	public static Image scaleImage(Image original, int newWidth, int newHeight, short quality) {
		try {
			int oldWidth = original.getWidth();
			int oldHeight = original.getHeight();
			int[] pixels = new int[oldWidth];
			int[] newpixels = new int[newWidth*newHeight];
			int xratio = (oldWidth<<12)/newWidth;
			int yratio = (oldHeight<<12)/newHeight;
			long start = System.currentTimeMillis();
			int i=0;
			for(int y=0; y<newHeight; y++) {
				int ypos = (y*yratio)>>12;
				original.getRGB(pixels, 0, oldWidth, 0, ypos, oldWidth, 1);
				for(int x=0; x<newWidth; x++) {
					newpixels[i++] = pixels[(x*xratio)>>12];
				}
			}
			// Prints how long the scaling took, in milliseconds.
			System.out.println("fast: "+(System.currentTimeMillis() - start)+"ms");
			
			return Image.createRGBImage(newpixels, newWidth, newHeight, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
}
