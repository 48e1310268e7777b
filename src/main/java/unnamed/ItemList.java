/*
 * Abstract scrolling list widget: subclasses supply the rows (count, text and icon) and react to
 * selection and opening, while this class draws the rows into an off-screen back buffer. It keeps
 * the selected row visible by asking the owner canvas to scroll. An optional banner panel sits
 * above the rows, so row positions, scrolling and taps are offset by its height, which is read
 * under the banner's own monitor. Opening a row, going back or showing a list that is still
 * loading each start a PageLoadTask on a new thread. paintContent draws a Loading box or animates
 * a horizontal slide between slideBuffer and backBuffer, with paintLock serializing painting
 * against run.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ItemList extends Widget2 implements Task,Runnable{
	private static Font itemFont;
	int selectedIndex = 0;
	/**
	 * Row height is the icon height if it exceeds the font height plus one, otherwise the font
	 * height, and then plus one. For example, icon 16 and font 14 give 17, and icon 12 and font 14
	 * give 15.
	 */
	private short itemHeight;
	private Image backBuffer;
	Image slideBuffer;

	/**
	 * A nonzero value means a slide is in progress and keys are ignored; each paint moves it
	 * toward zero by slideStep.
	 */
	int slideOffset = 0;
	private static int slideStep = 3;
	boolean loading=true;
	private boolean needsRepaint=true;
	private long lastPaintTime;
	java.util.Stack selectionStack,scrollStack;
	int scrollY =0;
	
	private InfoPanel banner;
	private static boolean demoNoticeShown;
	Object paintLock =new Object();
	public ItemList(TabbedCanvas owner, String displayName) {
		super(owner, displayName);
		// For example, a width of 240 gives 40 px per frame, so a full-width slide takes six
		// paints.
		slideStep=this.getWidth()/6;
		itemFont=Fonts.fontPropSmall;
		itemHeight=(short)(((SkinManager.playlistIcon.getHeight())>(((itemFont.getHeight()+1)))?
				SkinManager.playlistIcon.getHeight():itemFont.getHeight())+1);
		selectionStack= new Stack();
		scrollStack= new Stack();
	}
	/**
	 * The total content height in pixels: rows times itemHeight plus the banner height.
	 */
	public final int getContentHeight(){
		int total =getItemCount()*itemHeight;
		if ( banner!=null) {
			synchronized (banner) {
				total+= banner.height;
			}
		}
		return total;
	}
	
	/**
	 * Scrolls the owner by just enough to show the row: down when its bottom,
	 * (index+1)*itemHeight+2, lies below the view, and up when its top lies above scrollY. For
	 * example, itemHeight 20, view 100, scrollY 0 and index 5 scroll down by 22.
	 */
	public final void setSelectedIndex(int index ){
		LogScreen.debug("XMX264XMX" +index);
		selectedIndex = index;
		int target =((selectedIndex+1)*(itemHeight)+2);
		if (getScrollY()+getHeight()<target ) {
			int absY =target-(getScrollY()+getHeight());
			getOwner().scrollBy(absY,Canvas.DOWN);
			LogScreen.debug("XMX265XMX"+ getScrollY());
		}else{
			if (selectedIndex*(itemHeight) < (getScrollY()) ) {
				int absY =getScrollY()-(selectedIndex*(itemHeight));
				getOwner().scrollBy(absY,Canvas.UP);
				LogScreen.debug("XMX266XMX" +( getScrollY()) );
			}else
				LogScreen.debug("XMX267XMX" );
		}
	}
	public final void onShow() {
		if (loading) animateTo(-1);
		needsRepaint=true;
		RecordCache.getInstance().setListener(this,DirectoryFilter.getCurrentTags());
		// The static flag limits the notice to once per application run. The dialog is four fifths
		// of the width and two thirds of the height, for example 192 by 213 on a 240 by 320 list.
		if (!demoNoticeShown ) {
			demoNoticeShown =true;
			TextListPanel pa = ( new TextListPanel("Please note, demo version does not save playlists between application start ups, " +
				"so once you close the player, the playlists will be reset. ",(getWidth() <<2)/5,(getHeight() <<1)/3));
			pa.setCommands(Commands.confirmCmd, null);
			pa.setCommandListener(new DismissListener(this,pa));
			BaseScreen.pushScreen(pa);
		}
	}
	public final void onHide() {
		RecordCache.getInstance().clearListener(this,DirectoryFilter.getCurrentTags());
	}
	protected final int getSelectedIndex() {
		return selectedIndex;
	}
	public final void invalidate() {
		needsRepaint=true;
		repaint();
	}
	protected final void paintContent(Graphics g) {
		long start1 =System.currentTimeMillis();
		
		if (banner!=null) {
			synchronized (banner) {
				banner.paint(g);
				g.translate(0,banner.height);
			}
		}
		// Created on the first paint, as tall as the view or all rows, whichever is greater, plus
		// 20 px. For example, 20 rows of 17 px in a 300 px view give 360 px.
		if (backBuffer==null) {
			backBuffer=Image.createImage(getWidth(),
					(getHeight()<getContentHeight()?getContentHeight():getHeight())+20);
			Graphics g2 =backBuffer.getGraphics();
			g2.setColor(SkinManager.textColor);
			g2.fillRect(0,0,getWidth(),backBuffer.getHeight());
		}
		synchronized (paintLock) {
			if (loading) {
				g.drawImage(backBuffer,0, 0,Graphics.LEFT | Graphics.TOP);
				g.setFont(Fonts.fontPropBoldMedium);
				int j =g.getFont().stringWidth("Loading...");
				// The scroll position is added to the middle of the view.
				int itemY =getHeight()/2-2+getScrollY();
				g.setColor(SkinManager.selectedTextColor);
				g.fillRect((getWidth()-j)/2-5,itemY,j+10,Fonts.fontPropBoldMedium.getHeight()+4);
				g.setColor(SkinManager.labelColor);
				g.drawRect((getWidth()-j)/2-5,itemY,j+10,Fonts.fontPropBoldMedium.getHeight()+4);
				g.drawString("Loading...",getWidth()/2,itemY+1,Graphics.TOP|Graphics.HCENTER);
			}
			else if(slideOffset!=0) {
				// slide animation between the old and the new page

				if (slideOffset>0){
					// With a positive offset the new page moves left, while the old buffer is
					// anchored by its right edge at the same offset so the two pages stay side by
					// side.
					slideOffset-=slideStep;
					if (slideOffset<0) slideOffset=0;
					g.drawImage(slideBuffer,slideOffset, 0,Graphics.LEFT | Graphics.TOP);
					g.drawImage(backBuffer,slideOffset, -scrollY,Graphics.TOP | Graphics.RIGHT );
				}
				else {
					if (slideOffset<0){
						// With a negative offset the new page moves right, and the old page
						// follows directly to its right.
						slideOffset+=slideStep;
						if (slideOffset>0) slideOffset=0;
						g.drawImage(slideBuffer,slideOffset, 0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(backBuffer,slideOffset+slideBuffer.getWidth(),  -scrollY,
								Graphics.LEFT | Graphics.TOP);
					}
				}
				// When the slide ends, the new page becomes the back buffer and the view returns
				// to the top. Otherwise run is queued on the UI thread to draw the next frame.
				if (slideOffset==0) {
					backBuffer=slideBuffer;
					slideBuffer=null;
					scrollY=0;
					System.gc();
				}else
					Mp3Player.display.callSerially(this);
			}else
			{
				if (needsRepaint){
					Graphics g2 =backBuffer.getGraphics();
					paintList(g2);
					needsRepaint=false;
				}
				g.drawImage(backBuffer,slideOffset, 0,Graphics.LEFT | Graphics.TOP);
			}
		}

		synchronized (paintLock) {
			long duration =System.currentTimeMillis()-start1;
			this.lastPaintTime=duration;
		}
	}
	/**
	 * Estimates a full slide as frames (width / slideStep) times the last paint time, and above
	 * 200 ms widens the step by 3 px. For example, width 240, step 40 and 50 ms per paint give 300
	 * ms, so the step becomes 43 for every list.
	 */
	public void run() {
		synchronized (paintLock) {
			long delay =this.lastPaintTime;
			long total=(this.getWidth()/this.slideStep)*delay ;
			// speed up the slide when painting is slow
			if (total>200) {
				slideStep+=3;
			}
			this.repaint();
		}
	}
	void paintList(Graphics g) {
		// Top of the visible area in back-buffer coordinates. Once the view has scrolled past the
		// banner, its height is taken off, because the buffer holds rows only.
		int clippingY =getScrollY() ;
		if (this.banner!=null) {
			synchronized (banner) {
				if (getScrollY() >banner.height)
					clippingY-=this.banner.height;
			}
		}
		g.setColor(SkinManager.textColor);
		g.fillRect(0,clippingY,getWidth(),getHeight()+20);
		g.setColor(SkinManager.labelColor);
		int y=0;
		int x =SkinManager.playlistIcon.getWidth()+2;
		Image iconImage;
		for (int i=0;i<getItemCount();i++) {
			if (y+(itemHeight)<clippingY) {y+=itemHeight;continue;}
			
		
			iconImage=getItemIcon(i);
			if (i==selectedIndex) {
				ColorGradient cu =new ColorGradient(SkinManager.borderColor, ColorMath.subtractColor(SkinManager.borderColor, 32),(itemHeight+1) );
				for (int r=0;cu.step<cu.steps;r++){
					g.setColor(cu.nextColor());
					g.drawLine(0,y+r+1,getWidth(),y+r+1);
				}
				g.setColor(SkinManager.labelColor);
			}
			if (iconImage !=null){
				g.drawImage(iconImage,1,y+((itemHeight)-iconImage.getHeight())/2, Graphics.LEFT| Graphics.TOP);
				x=iconImage.getWidth()+2;
			}
			g.drawString(getItemText(i),x,y+(itemHeight-itemFont.getHeight())/2,Graphics.LEFT| Graphics.TOP);
			y+=(itemHeight);
			if ((itemHeight)> this.getScrollY() +this.getHeight()) break;
		}
	}
	protected abstract String getItemText(int index);
	public abstract int getLocation();

	protected abstract Image getItemIcon(int index) ;
	protected abstract void onItemSelected(int index);
	protected abstract int getItemCount();
	
	protected abstract byte openItem(int index);
	private final void animateTo(int newindex) {
		Thread t = new Thread(new PageLoadTask(this,newindex));
		t.start();
	}
	protected final void goBack() {
		if (!scrollStack.isEmpty()) animateTo(  0);
	}
	protected final void scrollToSelected() {
		animateTo(selectedIndex);
	}
	 
	/**
	 * Returns 0 when the key is consumed and -1 otherwise; while a slide runs, every key is
	 * swallowed with 0.
	 */
	protected final int onKey (int keyCode) {
		boolean r =false;
		if (slideOffset!=0) return 0;
		int action = getOwner().getGameAction(keyCode);
		if (action==( Canvas.DOWN  )){
			if (selectedIndex+1<getItemCount() ){
				selectedIndex++;
				// Bottom of the new row plus 2 px and the banner height. For example, itemHeight
				// 17, banner 30 and new index 10 give 219, so a 200 px view at scrollY 0 scrolls
				// down by 19.
				int displayY =(selectedIndex+1)*(itemHeight)+2;
				if (banner!=null) {
					synchronized (banner) {
						displayY+=banner.height;
					}
				}
				if (getScrollY()+getHeight()<displayY ) {
					int absY =displayY-(getScrollY()+getHeight());
					getOwner().scrollBy(absY,action);
				}
				onItemSelected(selectedIndex);
			}
			r =true;
		}
		else
		{
			if (action==( Canvas.UP )){
				if (selectedIndex>0) {
					selectedIndex--;
					int displayY =(selectedIndex*(itemHeight));
					if (banner!=null) {
						synchronized (banner) {
							// The banner offset applies only once the view has scrolled past it
							// and the row is not the first.
							if (getScrollY() >banner.height) 
								if (displayY>0)
									displayY+=banner.height;
						}
					}
					if (displayY<getScrollY()) {
						int absY =(getScrollY()-displayY);
						getOwner().scrollBy(absY,action);
					}
					onItemSelected(selectedIndex);
				}
				r =true;	
			}else{
				if (action == Canvas.FIRE ){
					animateTo(selectedIndex);
					r =true;	
				}
			}
		}
		if ( r ){
			needsRepaint=true;
			repaint();
		}
		return ( r?0:-1);
	}
	
	/**
	 * Dispatches on node type: a banner replaces the info panel, a command is added, and a message
	 * opens a dialog that offers confirm only when the node has a link. The owner is repainted in
	 * every case.
	 */
	public final void attach(XpathItem node) {
		if (node.getType() ==MediaItem2.TYPE_BANNER){
			if (banner!=null) {
				// The swap is made while holding the old banner's monitor, which is the lock that
				// paint and key code take before reading its height.
				synchronized (banner) {
					banner =new InfoPanel(node,getWidth());
				}
			}else
				banner =new InfoPanel(node,getWidth());
		}
		else if (node.getType() ==MediaItem2.TYPE_COMMAND){
			addCommand(CommandHandler.getCommand(node));
		}else
			if (node.getType() ==MediaItem2.TYPE_MESSAGE){
				ScrollPanel panel = new TextBlockItem(node,(getWidth()<<2)/5,getHeight()*3/4);
				panel.setTag(node);
				if (node.getLinkType()!=0)panel.setCommands(Commands.confirmCmd,Commands.dismissCmd);
				else
					panel.setCommands(null,Commands.dismissCmd);
				panel.setCommandListener(new CommandHandler());
				BaseScreen.pushScreen(panel);
			}
		getOwner().repaint();
		
	}
	
	/**
	 * Turns y into a row index below the banner: tapping the selected row opens it, and tapping
	 * another existing row selects it. For example, itemHeight 17, banner 30 and y 70 give row 2;
	 * the method always returns false.
	 */
	public final boolean onPointer(byte eventType,int x,int y) {

		if ( banner!=null) {
			synchronized (banner) {
				y-=banner.height;
			}
		}
		// A tap inside the header above the rows selects nothing.
		if ( eventType == BaseScreen.POINTER_PRESSED && y >= 0 ) {

			if (selectedIndex ==(int)(y/(itemHeight))) 
				animateTo(selectedIndex);
			else 
				if (y /(itemHeight)  <getItemCount())  {
					selectedIndex= y/(itemHeight);
					needsRepaint=true;
					onItemSelected(selectedIndex);
				}
		}
		repaint(); 
		return false;
	}

}
