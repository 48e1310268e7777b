/*
 * Abstract base for framed popups painted onto a host canvas. paint centres the frame horizontally
 * at y 0, draws a shaded border padding pixels thick, then clips and translates so a subclass's
 * paintContent draws in inner-frame coordinates shifted by scrollY. scrollY is zero or negative:
 * key and drag scrolling clamp it between innerHeight-contentHeight and 0, and a scroll bar
 * appears when the content is taller than the inner area. Commands and the listener are only
 * stored here. handlePointer converts touch positions to inner-frame coordinates before calling
 * onPointer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollPanel {


    public static int borderColor = 0x999999; 
    public static int backgroundColor = 0xffffff;
    public static int textColor = 0; 


    private Image background = null;
    private Image icon = null;

    private String title;
    public int width, height;

    /**
     * Public and static, so changing it resizes the border and inner area of every panel.
     */
    public static int padding=7;

    public ScrollPanel(String title, int width, int height) {
	this.title = title;
	this.width = width;
	this.height = height;
    }


    public final void setBackground(Image b) {
	background = b;
    }

    public final void setTitle(String title) {
	this.title = title;
    }

    protected void setSize(int width, int height) {
	this.width = width;
	this.height = height;
    }

    protected abstract void paintContent(Graphics g);

    // width of the inner frame
    public final int getInnerWidth() {
	// Example: width 100 with padding 7 gives 100-14+1 = 87.
	return width - 2*padding + 1;
    }

    // height of the inner frame
    public final int getInnerHeight() {
	return height - 2*padding + 1;
    }

    private int selectedRow;

    public final void setSelectedRow(int row) {
	selectedRow = row;
    }

    public final int getSelectedRow() {
	return selectedRow;
    }


    private Object tag;

    public final void setTag(Object tag) {
	this.tag = tag;
    }

    public final Object getTag() {
	return tag;
    }


    /**
     * Vertical content offset, zero or negative; -40 means the content has moved 40 px up.
     */
    private int scrollY = 0;

    Font font = Fonts.fontMonoSmall;

    private Font titleFont = Fonts.fontMonoSmall;

    public final void paint(Graphics g) {
	// A zero size falls back to the clip. Example: a 240x320 clip gives a width of 210 and a
	// height of 180.
	if (width == 0 || height == 0) {
	    width = g.getClipWidth() - 30;
	    height = g.getClipHeight()/2 + 20;
	}
	
	g.setFont(titleFont);
	
	// Paint the frame	
	int x1 = (g.getClipWidth() - width)/2;
	// Remembered so handlePointer can turn screen x into frame x. It is 0 until the first paint.
	this.contentX = x1;
	int y1 = 0;
	
	if (background != null) {
	    // Bottom-anchored at y 0, the background and title sit just above the frame rather than
	    // inside it.
	    g.drawImage(background, x1, y1, Graphics.LEFT|Graphics.BOTTOM);
	}
	
	if (title != null) {
	    g.drawString(title, x1+3, y1-2, Graphics.LEFT | Graphics.BOTTOM);
	}

	g.setColor(ColorMath.addColor(borderColor, 0x12));
	// Each pass draws one ring of four lines, one pixel further in. After each ring the colour is
	// passed through ColorMath.subtractColor, so the rings are shaded from the outside inward.
	for (int i=0; i<padding; i++) {
	    g.drawLine(x1 + i, y1 + i, x1 + i, y1+ height - i);
	    
	    g.drawLine(x1 - padding + i + width + 1, y1 + (padding - i) - 1,
		       x1 - padding + i + width + 1, y1 + height - (padding - i) + 1);
	    g.drawLine(x1 + i, y1+0 + i, x1 + width - i, y1+0 + i);
	    g.drawLine(x1 + (padding - i) - 1, y1 - padding + i + height + 1 ,
		       x1 + width - (padding - i) + 1, y1 - padding + i + height + 1);
	    g.setColor(ColorMath.subtractColor(g.getColor(), 0x000006));
	}

	
	// Paint the content

	g.translate(x1 + padding, y1 + padding);

    	int oldClipWidth = g.getClipWidth();
	int oldClipHeight = g.getClipHeight();
	int oldClipX = g.getClipX();
	int oldClipY = g.getClipY();
	// Clipping to the inner area keeps content and the scroll bar off the border. The saved clip
	// is restored at the end.
	g.setClip(0, 0, getInnerWidth() , getInnerHeight());
	g.translate(0, scrollY);
	int oldTransY = g.getTranslateY();
	g.setColor(backgroundColor);
	// Filling the larger of inner and content height keeps the background under content that is
	// scrolled into view.
	g.fillRect(0, 0, getInnerWidth(), 
		   getInnerHeight() > getContentHeight() ?
		   getInnerHeight() :
		   getContentHeight()
		   );

	paintContent(g);	

	// Cancels any translation paintContent left behind plus the scroll offset, so the scroll bar
	// is drawn at fixed inner-frame positions.
	g.translate(0, -g.getTranslateY() + oldTransY - scrollY);

	// Paint the scroll bar if needed
	if (getInnerHeight() < getContentHeight()) {
	    int oldColor = g.getColor();
	    g.setColor(0x000000);
	    int xscroll = getInnerWidth() - 4;
	    g.drawLine(xscroll, 0, xscroll, getInnerHeight());
	    int ch = getContentHeight(), ih = getInnerHeight();
	    int maxSize = ch < ih ? ih : ch;
	    // Example: inner height 100, content 300 and scrollY -150 give yscroll 100*150/300 = 50
	    // and a thumb length of 100*100/300 = 33.
	    int yscroll = getInnerHeight() * -scrollY / maxSize;
	    int length = getInnerHeight() * ih / maxSize;
	    if(length < 10) {
		length = 10;
	    }

	    g.setColor(BaseScreen.barStartColor);
	    // Seven columns, each shortened by Math.abs(k-3) at both ends, round the thumb's tips.
	    for(int k=0; k<7; k++) {
		g.drawLine(getInnerWidth() - 7 + k, yscroll +  Math.abs(k - 3),
			   getInnerWidth() - 7 + k, yscroll + length - Math.abs(k - 3));
		g.setColor(ColorMath.subtractColor(g.getColor(), 0x000006));
	    }      

	    
	    g.setColor(oldColor);	   
	}
	

	g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	// The y term is only -padding because the frame top y1 is always 0.
	g.translate(-(x1 + padding), -padding);
    }

    Command leftCommand, rightCommand;
    CommandListener commandListener;

    public abstract int getContentHeight();
    
    public abstract boolean onKey(int keyCode, int action);

    public final void scrollBy(int keyCode, int action) {
	if (!onKey(keyCode, action)) {
	    // The subclass gets the key first; scrolling happens only when onKey returns false.
	    // Example: inner 100, content 150, step 30 and DOWN pressed twice: -30, then -60 clamped
	    // to -50.
	    if (action == Canvas.DOWN && getContentHeight() > getInnerHeight() - scrollY) {
		scrollY -= BaseScreen.scrollStep;
		if (-scrollY + getInnerHeight() > getContentHeight()) {
		    scrollY = getInnerHeight() - getContentHeight();
		}	
	    } else if (action == Canvas.UP) {
		scrollY += BaseScreen.scrollStep;
		if (scrollY > 0) {
		    scrollY = 0;
		}
	    }
	}
    }

    /**
     * Returns the scroll distance as a positive number, in the same sign convention that
     * paintContent uses.
     */
    protected final int getScrollY() {
	return -scrollY;
    }
    
    public abstract boolean onPointer(byte type, int x1, int y1);

    public void onSelect() {
    }
    
    public void setCommands(Command cmd1, Command cmd2) {
	leftCommand = cmd1;
	rightCommand = cmd2;
    }

    public void setCommandListener(CommandListener commandListener) {
	this.commandListener = commandListener;
    }

    public final boolean handlePointer(byte type, int x1, int y1, int sx1, int sy1) {
	// A drag: mostly vertical moves under 20 px sideways scroll by the change since the
	// last event, stopping at the top or bottom.
	if (type == BaseScreen.POINTER_DRAGGED) {
	    boolean repaint = false;
	    // lastDrag holds the part of the drag offset already applied, so each event adds only the
	    // new movement. Example: with sy1 100, events at y 110 and then 125 add 10 and then 15.
	    if (Math.abs(x1-sx1) < 20) {
		if (y1 > sy1) {
		    if (scrollY < 0) {
			scrollY += (y1-sy1) - lastDrag;
			scrollY = Math.min(scrollY, 0);
			lastDrag = y1-sy1;
			repaint = true;
		    }
		} else if (getContentHeight() - (-scrollY + getInnerHeight()) > 0) {
		    scrollY += (y1-sy1) - lastDrag;
		    scrollY = Math.max(scrollY, getInnerHeight() - getContentHeight());
		    lastDrag = y1-sy1;
		    
		    repaint = true;
		}
	    }
	    if (repaint) {
		return true;
	    }
	}
	// Any event not used for scrolling resets lastDrag. The coordinates are then made relative to
	// the inner frame: y loses only padding because the frame top is at 0, and x loses contentX
	// and padding. scrollY is not applied.
	lastDrag = 0;
	y1 -= padding;
	x1 -= contentX;
	x1 -= padding;
	return onPointer(type, x1, y1);
    }

    private int lastDrag;
    private int contentX;
}
