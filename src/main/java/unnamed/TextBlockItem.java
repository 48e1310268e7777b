/*
 * Dialog panel that shows a media item's description, wrapped to the panel width, below an
 * optional image decoded from the item's image bytes. The item's category is the title, drawn on a
 * tab-shaped background. Keys and taps are left unhandled and return false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows some text, with an optional alert image
 * 
 */
public final class TextBlockItem extends ScrollPanel {
	private TextWrapper lines;
	private Image image;
	public TextBlockItem(MediaItem2 item,int w, int h) {
		super(item.getCategory(),w,h );

	
			// The tab is 6 px wider and 3 px taller than the category text in the small
			// proportional font.
			Image tab1=Image.createImage(Fonts.fontPropSmall.stringWidth(item.getCategory())+6,Fonts.fontPropSmall.getHeight()+3);
			tab1= (new TabRenderer()).drawTabWithBackground(tab1, SkinManager.textColor);
			super.setBackground(tab1);
	
		// Wrapped 8 px narrower than the inner width.
		lines =new TextWrapper(item.getDescription() ,Fonts.fontMonoSmall, getInnerWidth()-8);
		byte[] imageBytes =item.getImage();
		if (imageBytes!=null)image=Image.createImage(imageBytes,0,imageBytes.length);
	}
	public final int getContentHeight() {
		return (image!=null?image.getHeight():0)+lines.lines.length*Fonts.fontMonoSmall.getHeight();
	}	
	public final boolean onKey(int keyCode, int action) {	
		return false;
	}

	protected final void paintContent(Graphics g) { 
		int y =3; 
		g.setFont(Fonts.fontPropSmall);
		if (image!=null) {
			g.drawImage(image, getInnerWidth()/2,3, Graphics.HCENTER |Graphics.TOP);
			y+=image.getHeight()+3;
		}
			
		g.setColor( SkinManager.labelColor);			
		for (int i=0;i<lines.lines.length;i++) {
			g.drawString(lines.lines[i], getInnerWidth()/2,y, Graphics.HCENTER |Graphics.TOP);
			y+=g.getFont().getHeight()+1;
		}
	}

	public final boolean onPointer(byte eventType,int x,int y) {
		return false;
	}
}
