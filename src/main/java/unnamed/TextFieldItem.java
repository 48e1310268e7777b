/*
 * Single-line input box with an optional length limit, password masking, and a decimal mode in
 * which typed digits are always appended before a trailing point. Painting fills the box from the
 * Widget palette and draws the text into an off-screen image 4 px smaller than the box, so the
 * text is clipped to the interior. Long text is right-aligned so its end stays visible.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextFieldItem extends TextInputField {
	public int inputMode =0;
	public TextFieldItem(String name,int x,int y,int width,int inputMode,Font font) {
		super(name,x,y,width, font.getHeight(),font);
		cursor=name.length();
		this.inputMode=inputMode;
	}
	public final void insertChar(char c) {
		// Decimal mode relies on text containing a '.'. For example, '0.' plus '5' becomes '5.',
		// and '12.' plus '3' becomes '123.'.
		if (inputMode==javax.microedition.lcdui.TextField.DECIMAL) {
			// move the decimal point back to the end and strip leading zeros
			StringBuffer buf = new StringBuffer();
			buf.append(text);
			buf.deleteCharAt(text.indexOf('.'));
			buf.append(c);
			buf.insert(buf.length(),'.');
			while(buf.charAt(0)=='0' && buf.charAt(1)!='.') buf.deleteCharAt(0);
			super.setText(buf.toString());
		} else if (maxLength==0 || this.text.length()<maxLength)super.insertChar(c);
	}

	public final void deleteChar() {
		// Drops the last digit before the point and puts a 0 back when none remain, so '123.'
		// becomes '12.' and '5.' becomes '0.'.
		if (inputMode==javax.microedition.lcdui.TextField.DECIMAL) {
			StringBuffer buf = new StringBuffer();
			buf.append(text);
			buf.deleteCharAt(text.indexOf('.'));
			buf.deleteCharAt(buf.length()-1);
			buf.insert(buf.length(),'.');
			if (buf.charAt(0)=='.') buf.insert(0,'0');
			setText(buf.toString());
		}else super.deleteChar();
	}
	public final void setText(String text) {
		// With a limit set, only strings strictly shorter than maxLength are taken, for example at
		// most 7 characters for a limit of 8.
		if (maxLength==0 || text.length()<maxLength)super.setText(text);
	}
	public final int getWidth() {
		// Returns the right edge rather than the width; getHeight likewise returns the bottom
		// edge.
		return getX()+width;
	}
	public final int getHeight() {
		return getY()+height;
	}
	public final void paint(Graphics g,boolean focus,boolean selected) {
		if (this.consumeRepaint()) {
			int h=height;
			int color =g.getColor();
			Font currentFont = g.getFont();
			g.setFont(font);
			String inputBuffer =null;
			if (inputBuffer==null)inputBuffer="";
			if (selected)	g.setColor(Widget.palette[0]);
			else g.setColor(Widget.palette[2]);
			g.fillRect(x,y,width,h);
	
			g.setColor(Widget.palette[4]);
			g.drawRect(x+1,y+1,width-3,h-3);
			if (selected) {
				g.setColor(Widget.palette[6]);
				g.drawRect(x,y,width-1,this.height-1);
				g.drawRect(x-1,y-1,width+1,this.height+1);
			}
			
			Image entireBuffer;
			Graphics localBuffer;
			entireBuffer =Image.createImage(width-4,height-4);
			localBuffer =entireBuffer.getGraphics();
			localBuffer.setFont(g.getFont());
			if (selected) localBuffer.setColor(Widget.palette[0]);
			else localBuffer.setColor(Widget.palette[2]);
			localBuffer.fillRect(0,0,width,h);
		
			localBuffer.setColor(Widget.palette[3]);
			String printableText=text.substring(0,cursor)+inputBuffer+text.substring(cursor);
			
			// In password mode every character is shown as '*'.
			if (this.inputMode==javax.microedition.lcdui.TextField.PASSWORD) {
				String stars="";
				int adj=0;
				if (inputBuffer.length()!=0) adj++;
				for (int itr=0;itr<printableText.length()-adj;itr++) stars+="*";
				printableText=stars+(printableText.substring(printableText.length()-adj));
			}
			int inputOffset = 0;
			if (inputBuffer.length() ==0)inputOffset=3;
			if (localBuffer.getFont().stringWidth(printableText)>width-8) {		
				// too wide: draw right-aligned so the end of the text stays visible
				printableText=this.truncateToFit(printableText);
				// The anchor sits at width-8, which is 4 px inside the right edge of the width-4
				// image.
				localBuffer.drawString(printableText,width-(inputOffset+5),1, Graphics.RIGHT | Graphics.TOP);
			} else localBuffer.drawString(printableText,2,1, Graphics.LEFT | Graphics.TOP);
			g.drawImage(entireBuffer,x+2,y+2,Graphics.LEFT|Graphics.TOP);
			g.setFont(currentFont);
			g.setColor(color);
		}
	}
	/**
	 * Cuts characters off the end until the part from the cursor onward fits in width-4 pixels;
	 * the cursor must not exceed the text length.
	 */
	private String truncateToFit(String text) {
		String st=text;
		while (font.stringWidth(st.substring(cursor,st.length()))>width-4) st=st.substring(0,st.length()-1);
		return st;
	}
}
