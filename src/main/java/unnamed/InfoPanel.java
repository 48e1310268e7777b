/*
 * Builds a banner from an XpathItem at a fixed width. The constructor decodes the image, wraps the
 * description and sums the height. paint then stacks image, bold title and wrapped lines in that
 * order, so the drawing fills that height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A banner above a list: the item's image, its title and its text across the width.
 */
final class InfoPanel {

	public int height;

	private final int width;
	private final String title;
	private final TextWrapper lines;
	private Image image;

	InfoPanel(XpathItem item, int width) {
		this.width = width;
		this.title = item.getCategory();
		byte[] imageBytes = item.getImage();
		if (imageBytes != null) {
			image = Image.createImage(imageBytes, 0, imageBytes.length);
		}
		// The 8 pixels taken from the wrap width leave a margin at the sides.
		lines = new TextWrapper(item.getDescription(), Fonts.fontPropSmall, width - 8);
		// 6 is the 3-pixel top and bottom margins; e.g. a 40-pixel image, bold font 14 and two
		// lines of font 12 give 6+43+14+2*13 = 89.
		height = 6 + (image != null ? image.getHeight() + 3 : 0) + Fonts.fontPropBoldSmall.getHeight()
				+ lines.lines.length * (Fonts.fontPropSmall.getHeight() + 1);
	}

	/** Paints at the current origin. */
	void paint(Graphics g) {
		g.setColor(SkinManager.backgroundColor);
		g.fillRect(0, 0, width, height);
		int y = 3;
		if (image != null) {
			g.drawImage(image, width / 2, y, Graphics.HCENTER | Graphics.TOP);
			y += image.getHeight() + 3;
		}
		g.setColor(SkinManager.labelColor);
		g.setFont(Fonts.fontPropBoldSmall);
		g.drawString(title, width / 2, y, Graphics.HCENTER | Graphics.TOP);
		y += Fonts.fontPropBoldSmall.getHeight();
		g.setFont(Fonts.fontPropSmall);
		for (int i = 0; i < lines.lines.length; i++) {
			g.drawString(lines.lines[i], width / 2, y, Graphics.HCENTER | Graphics.TOP);
			y += Fonts.fontPropSmall.getHeight() + 1;
		}
		g.setColor(SkinManager.borderColor);
		g.drawLine(0, height - 1, width, height - 1);
	}
}
