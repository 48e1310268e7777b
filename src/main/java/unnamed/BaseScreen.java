/*
 * Draws a full-screen MIDP canvas that frames subclass content with a soft-key bar, an optional
 * title bar, a scroll bar, cascading command menus and modal ScrollPanels, and turns key and
 * pointer input into soft-key commands, menu navigation or content scrolling. Subclasses paint
 * through paintContent and can claim keys with consumesKey, report their size through
 * getContentHeight, and take pointer events in onPointer. Commands passed to addCommand are split
 * into one primary command on one soft key and a priority-ordered list on the other, shown either
 * as its single label or as "Options" opening a menu whose open path is kept in the static
 * selectionStack. A static stack of modal panels, shared by every screen, is painted on top and
 * gets key and pointer input first. Layout values (landscape, softKeyHeight, sideBarWidth,
 * measured screen size) are static and are recomputed by updateLayout from the constructor,
 * showNotify and paint whenever the orientation flips.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public abstract class BaseScreen extends Canvas
{
	
	// vertical pointer offset for the Sony Ericsson SDK emulator
	private static int platformOffset;
	
	
	// uicolors
	public static boolean compactMode = false;
	/**
	 * When the two bar colours differ the portrait soft bar is drawn as a gradient, otherwise flat
	 * with two lighter lines; barStartColor also fills menus, the landscape side bar and the
	 * scroll thumb.
	 */
	public static int barStartColor = 0xffffff;
	public static int barEndColor = 0xffffff;
	public static int textColor = 0x000000;
	/**
	 * Colour of the top row of the highlight image behind the selected menu row; each lower row is
	 * darkened by 6, or by 3 in compact mode.
	 */
	public static int gradientSeedColor = 0xaaaaaa;
	public static int highlightColor = 0xffffff;
	public static int shadowColor = 0x000000;
	

	// gui style
	private static int zeroOffset = 0;
	/**
	 * Pixels moved per UP or DOWN key press when the base class scrolls the content.
	 */
	public static int scrollStep = 20;
	

	/**
	 * Modal ScrollPanels shared by all screens; only the top one is painted and receives input.
	 */
	private static java.util.Stack screenStack;
	private static String optionsLabel = "Options";
	private static String selectLabel = "Select";
	private static String backLabel = "Back";
	/**
	 * Multiplier applied to softKeyHeight in compact mode, which the first pointer press turns on.
	 */
	private static int heightScale = 2;
	public static int softKeyHeight;
	/**
	 * In landscape, the width of the right-hand column that holds the soft-key labels and the
	 * title; in portrait updateLayout sets it to the full width.
	 */
	private static int sideBarWidth;

	/**
	 * Picks the pointer offset only when the platform property contains both markers; otherwise
	 * pointer coordinates are used as reported.
	 */
	static
	{
		System.out.println("PLATFORM " + System.getProperty("microedition.platform"));
		if(System.getProperty("microedition.platform") != null &&
		    System.getProperty("microedition.platform").indexOf("JAVASDK") != -1 &&
		    System.getProperty("microedition.platform").indexOf("SonyEricsson") != -1) {
		    platformOffset = 56;
		} else {
		    platformOffset = 0;
		}

		screenStack = new java.util.Stack();
	}
	
	
	/**
	 * Non-primary commands in ascending priority-number order; more than one of them makes the
	 * soft key read "Options" and open a menu.
	 */
	private Vector commands;
	/**
	 * The single command shown alone on the other soft key: a non-navigation command with normal
	 * keys, a navigation command with swapped keys.
	 */
	private Command primaryCommand;

	private static Font menuFont = Font.getDefaultFont();
	private CommandListener commandListener;
	private ListRow titleBar;	// top gradient bar
	/**
	 * Scroll offset of the content, zero or negative: paint shifts the content up by its
	 * magnitude, and getScrollY reports it negated.
	 */
	private int scrollY = 0;
	
	/**
	 * Open menu path as Short indices: element i is the selected row at menu level i+1, and an
	 * empty stack means no menu is open; it is static, so all screens share it.
	 */
	private static java.util.Stack selectionStack = new java.util.Stack();
	
	// menu features
	private static int alignment = Graphics.LEFT;
	/**
	 * Left x of the first menu column, recomputed by updateMenuPosition whenever menuWidth or the
	 * layout changes.
	 */
	private int menuX = 0;
	/**
	 * Width of every menu column: widest command label plus 5, never narrower than the "Options"
	 * label plus 5.
	 */
	private int menuWidth = 0;
	/**
	 * Highlight drawn behind the selected menu row; created by rebuildMenuImage, so it only exists
	 * after a command has been added or the layout refreshed.
	 */
	private Image menuImage;
	
	
	
	private static boolean landscape = false;
	private static boolean landscapeEnabled = true;
	
	/**
	 * Last measured canvas size, used to give modal panels their default and resized dimensions.
	 */
	private static short screenWidth;
	private static short screenHeight;

	/**
	 * Measures a throwaway canvas so that pushScreen has a size to work with before any BaseScreen
	 * is laid out.
	 */
	static
	{
		Displayable canvas = new BlankCanvas3();
		screenWidth = (short)canvas.getWidth();
		screenHeight = (short)canvas.getHeight();
	}
	
	/**
	 * Stops later constructors and paint calls from switching into landscape layout when the
	 * canvas is wider than tall.
	 */
	public static void disableLandscape(boolean disabled)
	{
	    landscapeEnabled = false;
	}
	
	/**
	 * True puts the primary command on the left soft key and the command list on the right; false
	 * swaps them and makes navigation commands primary.
	 */
	private static boolean softKeysNormal = true;

	/**
	 * Switches to swapped soft keys; call it before adding commands, since addCommand picks the
	 * primary command using the current mode.
	 */
	public static void swapSoftKeys(boolean b) 
	{
		softKeysNormal = false;
	}
	
	/**
	 * Default soft-key codes, used until keyPressed sees one of the recognised key pairs and fixes
	 * both codes for the rest of the run.
	 */
	private static int leftKeyCode = -6;
	private static int rightKeyCode = -7;
	
	private static boolean keyCodesSet = false;
	
	/**
	 * Any key press or pointer press cancels this screen's timerTask and clears it.
	 */
	private SettingsScreen helpTimerScreen;
	/**
	 * Enables full-screen mode before measuring, so the sizes used by updateLayout exclude the
	 * system soft-key area.
	 */
	public BaseScreen()
	{
	    this.setFullScreenMode(true);
		commands = new Vector();
		
		// automatically detect landscape screens
		if(!landscape && landscapeEnabled && 
			(super.getWidth() > super.getHeight()) )
		{
			landscape = true;
		}
		updateLayout(true);
		menuWidth = menuFont.stringWidth(optionsLabel) + 5;
	}
	
	/**
	 * The canvas size can change while it is hidden, so full-screen mode is set again and the
	 * layout is redone, including scroll clamping and panel resizing.
	 */
	public void showNotify() { 
	    this.setFullScreenMode(true);
	    updateLayout(false);
	}
	
	/**
	 * Sets sideBarWidth and softKeyHeight for the current orientation, then the menu position;
	 * later calls also clamp scrolling, resize modal panels and rebuild the highlight image, which
	 * the constructor's call skips.
	 */
	private void updateLayout(boolean initial)
	{
		if(landscape)
		{
			
			// Landscape side bar width is the widest of the single command's label, "Options" and
			// the primary label, each plus 5.
			if(commands.size() == 1 && 
			    menuFont.stringWidth(((Command)commands.firstElement()).getLabel()) > menuFont.stringWidth(optionsLabel))
			{
				sideBarWidth = menuFont.stringWidth(((Command)commands.firstElement()).getLabel()) + 5;
			}
			else
			{
				sideBarWidth = menuFont.stringWidth(optionsLabel) + 5;				
			}
			
			if(primaryCommand != null &&
				sideBarWidth < menuFont.stringWidth(primaryCommand.getLabel()) + 5)
				sideBarWidth = menuFont.stringWidth(primaryCommand.getLabel()) + 5;
			
			softKeyHeight = menuFont.getHeight();
		}
		else
		{
			sideBarWidth = getWidth();
			softKeyHeight = menuFont.getHeight();
		}
		
		if(compactMode)
		{
			softKeyHeight *= heightScale;
		}
		
		updateMenuPosition();
		
		// Worked example: content 300, visible height 200, scrollY -150 gives 150+200=350 > 300,
		// so scrollY becomes -100; with content 150 the result +50 is clamped to 0.
		if(!initial)
		{
			// Keep the scroll position inside the content when the
			// visible area grows while scrolled to the bottom
			if(-scrollY + getHeight() > getContentHeight()) {
				scrollY = -(getContentHeight() - getHeight());
				if(scrollY > 0) {
					scrollY = 0;
				}
			}
			
			screenWidth = (short)getWidth();
			screenHeight = (short)getHeight();
			if(!screenStack.isEmpty())
			{
				Enumeration e = screenStack.elements();
				ScrollPanel s;
				while(e.hasMoreElements())
				{
					s = (ScrollPanel)e.nextElement();
					// Every stacked panel is resized to four fifths of the width and two thirds of
					// the height, e.g. 240x320 gives 192x213.
					s.setSize((screenWidth * 4) / 5, (screenHeight * 2) / 3);
				}
			}			
			rebuildMenuImage();
		}
		else
		{
			screenWidth = (short)getWidth();
			screenHeight = (short)getHeight();			
		}
	}
	

	
	// subclasses paint their content here
	protected abstract void paintContent(Graphics g);
	
	
	/**
	 * Shifts by -scrollY, the opposite of the shift paint applies before paintContent, so a
	 * subclass can draw in fixed screen positions; restoreScroll must follow to undo it.
	 */
	public final void translateForScroll(Graphics g)
	{
		g.translate(0, -scrollY);
	}
	
	public final void restoreScroll(Graphics g)
	{
		g.translate(0, scrollY);		
	}
	
	/**
	 * Paints in a fixed order: orientation check, content, scroll bar, top modal panel, soft bar,
	 * labels or open menus, and the title last, so later layers cover earlier ones.
	 */
	protected final void paint(Graphics g)
	{
		if(!landscape && landscapeEnabled && 
				(super.getWidth() > super.getHeight()) )
		{
			landscape = true;
			updateLayout(false);
		}
		else if (landscape && super.getWidth() < super.getHeight()) {
			landscape = false;
			updateLayout(false);
		}
		
		try {
			// Scrolling 
			g.translate(0,  getTitleHeight());
			g.translate(0,scrollY);
			g.setClip(0, -scrollY, getWidth(), getHeight());
			paintContent(g);
			
			// Remove any translation from paintContent
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			
			
			// Scrolling Bar
			if(getHeight() < getContentHeight())
			{
				// The offset works out to the title height plus 2, so the scroll bar starts just
				// below the title and spans the visible content height.
				g.translate(0, super.getHeight() - getHeight() - (landscape ? 0 : softKeyHeight));
				paintScrollbar(g, barStartColor);
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			}
	

			
			// Restore clip
			g.setClip(0, 0, getWidth(), super.getHeight());
			
			
			// If there are any modal panels, paint the topmost one
			if(!screenStack.isEmpty())
			{
				ScrollPanel topMostModalPanel = (ScrollPanel) screenStack.peek();

				// repaint panel now on top
				g.translate(0,  -(topMostModalPanel.height - getHeight()));
				topMostModalPanel.paint(g);
			}

			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, super.getWidth(), super.getHeight());
			g.setFont(menuFont);

			g.setColor(barStartColor);
			g.setFont(menuFont);
			

			if(landscape)
			{
				// Landscape draws the side bar to the right of the content, with two lighter lines
				// along its left edge and filled cells for the top and bottom soft keys.
				g.fillRect(getWidth(), 0, sideBarWidth, super.getHeight());

				// paint reflection
				g.setColor(ColorMath.addColor(g.getColor(),0x11));
				
				g.drawLine(getWidth() - 1, 0, getWidth() - 1, super.getHeight());
				g.setColor(ColorMath.addColor(g.getColor(),0x11));
				g.drawLine(getWidth() - 2, 0, getWidth() - 2, super.getHeight());
				g.setColor(ColorMath.subtractColor(g.getColor(),0x11));
				
				
				// shadows
				g.fillRect(getWidth(), 0, sideBarWidth, softKeyHeight);
				g.fillRect(getWidth(), super.getHeight() - softKeyHeight, sideBarWidth, softKeyHeight);				
			}
			else
			{
				if(barStartColor != barEndColor)
				{
					// The gradient covers softKeyHeight+2 rows, starting two pixels above the bar
					// so it also replaces the reflection lines of the flat style.
					ColorGradient gradient = new ColorGradient(barStartColor, barEndColor, softKeyHeight+2);
					
					for(int i = 0; i < softKeyHeight+2; i++)
					{
						g.setColor(gradient.nextColor());
						g.drawLine(0, super.getHeight() - softKeyHeight - 2 + i, super.getWidth(), super.getHeight() - softKeyHeight - 2 + i);
					}
				}
				else 
				{
					g.fillRect(0, super.getHeight() - softKeyHeight, super.getWidth(), softKeyHeight);
	
					// paint reflection
					g.setColor(ColorMath.addColor(g.getColor(),0x11));
					g.drawLine(0, super.getHeight() - softKeyHeight- 1, super.getWidth(), super.getHeight() - softKeyHeight -1);
					g.setColor(ColorMath.addColor(g.getColor(),0x11));
					g.drawLine(0, super.getHeight() - softKeyHeight- 2, super.getWidth(), super.getHeight() - softKeyHeight -2);					
				}
			}
			
			
			// Labels stay empty when nothing applies, so drawString just draws nothing.
			String leftCommand = "";
			String rightCommand = "";
			
			// Is there a modal panel on the stack, if so then override the default left and right commands
			if(!screenStack.isEmpty()) {
				ScrollPanel topMostModalPanel = (ScrollPanel) screenStack.peek();
				
				if(topMostModalPanel.rightCommand != null)
					rightCommand = topMostModalPanel.rightCommand.getLabel();
				
				if(topMostModalPanel.leftCommand != null)
					leftCommand = topMostModalPanel.leftCommand.getLabel();
			} else {
				// With the menu closed the primary label goes on one side and the command list
				// label on the other, which is the single command's own label or "Options" when
				// there are several.
				if(selectionStack.empty())
				{
					if(this.primaryCommand != null) 
					{		    
						if (softKeysNormal)
							leftCommand = primaryCommand.getLabel();
						else
							rightCommand = primaryCommand.getLabel();
					}
					if(this.commands.size() > 0) {
					    String label = commands.size() > 1 ? optionsLabel : ((Command) commands.elementAt(0)).getLabel(); 
						if (softKeysNormal) {
							rightCommand = label;
						} else {
							leftCommand = label;
						}
					}
					
				}
				else
				{
					// With a menu open the soft keys read Back and Select, and each menu level is
					// drawn as its own column to the right of its parent.
					if(softKeysNormal)
					{
						rightCommand = selectLabel;
						leftCommand = backLabel;
					}
					else
					{
						leftCommand = selectLabel;
						rightCommand = backLabel;
					}
					
					// Vertical padding that centres the label text inside a soft-key row.
					int commandsTranslate = (softKeyHeight - g.getFont().getHeight())/2;
					

					int commandLeft = menuX;
					int subMenuY = getHeight();
					int commandTop;
					for(int i = 1; i <= selectionStack.size(); i++)
					{
					    int selected = ((Short) selectionStack.elementAt(i-1)).shortValue();
					    
					    Vector commands = getCommandsAtLevel(i);
					    
					    
					    int subMenuHeight = commands.size() * softKeyHeight;
					    // Each column starts above the soft bar, but is lowered to the previous
					    // column's selected row when it would sit higher, e.g. a one-row submenu
					    // under a parent whose selected row is at y 200 starts at 200 rather than
					    // at the bottom of the screen.
					    commandTop = super.getHeight() - softKeyHeight - subMenuHeight - 3;
					    
					    if(commandTop > subMenuY)
					        commandTop = subMenuY;
					    
					    // In landscape the menu is pinned to the top with normal keys and to the
					    // bottom with swapped keys, next to the soft key that opened it.
					    if(landscape)
					    {
					        if(softKeysNormal)
					            commandTop = 2;
					        else
					            commandTop = super.getHeight() - subMenuHeight - 3;
					    }											
					    	
					    g.setColor(barStartColor);
					    g.fillRect(commandLeft+2, commandTop, menuWidth, subMenuHeight);
				
						// 3D Effect
				        g.setColor(ColorMath.addColor(g.getColor(),0x11));
				        g.drawRect(commandLeft+1,commandTop - 1, menuWidth + 1, subMenuHeight + 1);
				        g.setColor(ColorMath.addColor(g.getColor(),0x11));				        
				        g.drawRect(commandLeft,commandTop - 2, menuWidth + 2, subMenuHeight + 3);

	    		        g.setColor(textColor);						
						
						for(int j = 0; j < commands.size(); j++)
						{
						    // The highlight is drawn before the label, and its y is saved so that
						    // the next level's column can line up with the selected row.
						    if(j == selected)
						    {
		                        g.drawImage(menuImage, commandLeft+2, commandTop, Graphics.LEFT | Graphics.TOP);
		                        subMenuY = commandTop;
						    }	                        
						    g.drawString(((Command)commands.elementAt(j)).getLabel(), 
						            commandLeft + 3, commandTop + commandsTranslate, Graphics.LEFT | Graphics.TOP);
						    commandTop += softKeyHeight;
						}
						
						// The next level starts one column width plus a 3-pixel gap further right.
						commandLeft += menuWidth + 3;

					}
				}
			}
	
			int commandsTranslate = (softKeyHeight - g.getFont().getHeight())/2;		
			g.setColor(textColor);
			// In landscape both labels are right-aligned in the side bar, one in the top cell and
			// one in the bottom cell, swapped with the key mode.
			if(landscape)
			{
				if(softKeysNormal)
				{
					g.drawString(rightCommand, super.getWidth() - 1, super.getHeight() - 1 - commandsTranslate, Graphics.RIGHT | Graphics.BOTTOM);
					g.drawString(leftCommand, super.getWidth() - 1, commandsTranslate, Graphics.RIGHT | Graphics.TOP);
				}
				else
				{
					g.drawString(leftCommand, super.getWidth() - 1, super.getHeight() - 1 - commandsTranslate, Graphics.RIGHT | Graphics.BOTTOM);
					g.drawString(rightCommand, super.getWidth() - 1, commandsTranslate, Graphics.RIGHT | Graphics.TOP);					
				}
			}
			else
			{
				g.drawString(leftCommand, 1, super.getHeight() - 1 - commandsTranslate, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString(rightCommand, super.getWidth() - 1, super.getHeight() - 1 - commandsTranslate, Graphics.RIGHT | Graphics.BOTTOM);
			}

			// Paint titlebar last on top of all other menus
			paintTitleBar(g);
		} catch(Exception e) {
			// An exception is printed and the rest of that frame's painting is skipped.
			e.printStackTrace();
			System.out.println("Exception from paint:" + e);
		}
	}
	
	/**
	 * Draws a 7-pixel-wide thumb over a one-pixel track, at the left edge in landscape and the
	 * right edge in portrait.
	 */
	private void paintScrollbar(Graphics g, int color)
	{
		int oldColor = g.getColor();
		int barX;
		if(landscape)
			barX = 0;
		else
			barX = getWidth() - 7;
		
		g.setColor(0);
		g.drawLine(barX + 3, 0, barX + 3, getHeight());
		
		int contentHeight = getContentHeight();
		int height = getHeight();
		if(contentHeight < height)
			contentHeight = height;
		
		// Thumb length is proportional to the visible fraction, with a minimum of 10: height 200
		// and content 800 give 50, and scrollY -150 gives a top of 200*150/800 = 37.
		int barHeight = getHeight() * height / contentHeight;
		if(barHeight < 10)
			barHeight = 10;
		int barTop = getHeight() * -scrollY / contentHeight;
		
		g.setColor(color);
		for(int i = 0; i < 7; i++)
		{
			// Outer columns are shortened by their distance from the centre column and each column
			// is drawn 6 darker, giving rounded ends.
			g.drawLine(barX + i, barTop + Math.abs(i - 3), barX + i, barTop + barHeight - Math.abs(i - 3));
			g.setColor(ColorMath.subtractColor(g.getColor(), 6));
		}
		g.setColor(oldColor);
	}
	
	/**
	 * In portrait the title spans the content width at font height plus 2; in landscape it fills
	 * the side bar between the two soft-key cells.
	 */
	private void paintTitleBar(Graphics g)
	{
		if(titleBar == null)
			return;
		
		if(!landscape)
		{
			titleBar.paint(g, getWidth(), titleBar.font.getHeight() + 2);
			return;
		}
		
		// in landscape the title sits in the side bar between the soft keys
		g.translate(getWidth(), softKeyHeight);
		titleBar.paint(g, sideBarWidth, super.getHeight() - 2 * softKeyHeight);
		g.translate(-getWidth(), -softKeyHeight);
	}
	

    /**
     * Converts a content-relative rectangle to canvas coordinates by adding the title height; the
     * scroll offset is not applied.
     */
    public final void repaintRegion(int x_src, int y_src, int width, int height) {
        repaint(x_src, y_src + getTitleHeight(), width, height);
    }
	
    /**
     * Visible content height: canvas height minus 2, the title and, in portrait, the soft bar;
     * e.g. 320 - 2 - 14 - 14 = 290.
     */
    public int getHeight() {	    	    
        return super.getHeight() - 2 - getTitleHeight() - (landscape ? 0 : softKeyHeight);
	}
    
    
    
    /**
     * In landscape the side bar is excluded, so content, menus and hit tests all use the narrower
     * width.
     */
    public int getWidth() {
        if(landscape) 
        {
            return super.getWidth() - sideBarWidth;
        } 
        else
        {
            return super.getWidth();
        }
    }
    
    /**
     * Subclasses report their full content height here; with the default 0 the scroll bar is not
     * drawn and the base class never scrolls.
     */
    public int getContentHeight()
    {
        return 0;
    }
    
    
    public final void setTitleText(String s)
    {
    	titleBar = new GradientLabel(menuFont, s);
    }
    
    /**
     * The title only takes space above the content in portrait; in landscape it lives in the side
     * bar.
     */
    private int getTitleHeight()
    {
		if(titleBar != null && !landscape)
			return titleBar.font.getHeight();
		else
			return 0;
    }


	/**
	 * Routes Displayable titles into the painted title bar, because the canvas runs in full-screen
	 * mode; null leaves the current title unchanged.
	 */
	public void setTitle(String s)
	{
	    if(s != null)
	        this.setTitleText(s);
	}
	
	/**
	 * Walks the menu path from the top command list, where level 1 is the list itself; e.g. stack
	 * [2,0] with level 2 returns the subcommands of entry 2, and every entry on the path must be a
	 * MenuCommand.
	 */
	private Vector getCommandsAtLevel(int level)
	{
	    Vector commands = this.commands;
	    
	    for(int i = 1; i < level; i++)
	    {
	        int selected = ((Short) selectionStack.elementAt(i-1)).shortValue();
	        commands = ((MenuCommand)commands.elementAt(selected)).subCommands;	        
	    }
	    
	    return commands;
	}

	/**
	 * A MenuCommand with subcommands opens its submenu at row 0; any other command closes all
	 * menus and is repainted before the listener runs, so the menu is gone before the action
	 * starts; without a listener the menu stays open.
	 */
	private void activateSelection()
	{
		short selection = ((Short) selectionStack.peek()).shortValue();
			    
		Command command = (Command)getCommandsAtLevel(selectionStack.size()).elementAt(selection);
		
		if(command instanceof MenuCommand)
		{
		    MenuCommand menuCommand = (MenuCommand)command;				    
		    Command[] commands = new Command[menuCommand.subCommands.size()];
		    for(int i = 0; i < menuCommand.subCommands.size(); i++)
		    	commands[i] = (Command)menuCommand.subCommands.elementAt(i);
		    
		    if(commands.length > 0) 
		    {
    			selectionStack.push(new Short((short)0));
    			repaint();
    			return;
		    }
		}
		if(commandListener != null)
		{
		    selectionStack.removeAllElements();
			repaint();
			serviceRepaints();

			commandListener.commandAction(command,this);
		}

		
		repaint();		
	}
	
	/**
	 * Closes the deepest open menu level; with no menu open and swapped keys, the Back key fires
	 * the primary command instead.
	 */
	private void goBack()
	{
		if(!selectionStack.empty())
		{
			selectionStack.pop();
			repaint();
		}
		else if (commandListener != null && !softKeysNormal && primaryCommand != null)
		{
			commandListener.commandAction(primaryCommand, this);
		}
	}
	
	private static boolean isLeftKey(int keyCode) {
		
		if(keyCode == leftKeyCode)
				return true;
		return false;
	}
	
	private static boolean isRightKey(int keyCode) {
		
		if(keyCode == rightKeyCode)
				return true;
		return false;
	}
	
	public final void setHelpTimerScreen(SettingsScreen screen) {
        this.helpTimerScreen=screen;
    }
	
    /**
     * Handles a key in priority order: the top modal panel, then an open menu, then the screen's
     * own soft keys, and finally scrolling of the content.
     */
    protected final void keyPressed(int keyCode)     {
    	
    	
    	// The first press of a recognised pair fixes both soft-key codes; 112 and 113 count only
    	// on platforms whose property names one of the two checked platforms, and there 113 is the
    	// left key.
    	if(!keyCodesSet) {
		switch(keyCode) {
		
				
    	case -21:
    	case -22:
    		leftKeyCode = -21;
    		rightKeyCode = -22;
    		keyCodesSet = true;
    		break;
    	case 21:
    	case 22:
    		leftKeyCode = 21;
    		rightKeyCode = 22;
    		keyCodesSet = true;
    		break;
    	case 112:
    	case 113:
    		if(System.getProperty("microedition.platform") != null && 
    			( (System.getProperty("microedition.platform").toLowerCase().indexOf("blackberry") != -1) ||
    			(System.getProperty("microedition.platform").toLowerCase().indexOf("rim") != -1) ) ) {
    			leftKeyCode = 113;
        		rightKeyCode = 112;
    			keyCodesSet = true;
    		}
    			
    		break;
    	}		
    	}
    	

        // Any key press stops the help timer screen's running timer task.
        if(this.helpTimerScreen!=null) {
            if(helpTimerScreen.timerTask!=null) {
                helpTimerScreen.timerTask.cancel();
                helpTimerScreen.timerTask=null;
            }
        }
    	
    	boolean handled = false;
    	boolean scrolled = false;
        
    	
        // With a panel open, the soft keys fire the panel's commands when it has a listener, and
        // any other key is passed to the panel's scrollBy; the screen itself ignores the key.
        if(!screenStack.isEmpty())
        {
        	ScrollPanel topPanel = (ScrollPanel)screenStack.peek();
        	
        	if(topPanel.commandListener != null) {
        		     	
            	if(isLeftKey(keyCode)&& topPanel.leftCommand != null) {
            		   topPanel.commandListener.commandAction(topPanel.leftCommand, this);
            	} else if(isRightKey(keyCode)&& topPanel.rightCommand != null) {
            		topPanel.commandListener.commandAction(topPanel.rightCommand, this);
            	} else {
            		topPanel.scrollBy(keyCode, getGameAction(keyCode));
            	}
        	}
        	else
        	{
        		topPanel.scrollBy(keyCode, getGameAction(keyCode));
        	}
       		repaint();
       		handled = true;
        }
        else if(!selectionStack.empty())
        {
           int selection = ((Short) selectionStack.peek()).shortValue();
           
           Vector currentCommands = getCommandsAtLevel(selectionStack.size());
           
           
           // The keys that the open menu labels Back and Select: swapped soft keys put Select on
           // the left.
           if(softKeysNormal ? isLeftKey(keyCode) : isRightKey(keyCode))
           {
               goBack();               
           }
           else if((softKeysNormal ? isRightKey(keyCode) : isLeftKey(keyCode)) || getGameAction(keyCode) == Canvas.FIRE)
           {
               activateSelection();
           }
           else if(getGameAction(keyCode) == Canvas.DOWN && selection < currentCommands.size() - 1)
           {           
               selectionStack.pop();
                selectionStack.push(new Short((short)(selection + 1)));
           }
           else if(getGameAction(keyCode) == Canvas.UP && selection > 0)
           {           
               selectionStack.pop();                
                selectionStack.push(new Short((short)(selection - 1)));
           }
           else if(getGameAction(keyCode) == Canvas.LEFT && selectionStack.size() > 1)
           {
           		selectionStack.pop();
           }
           else if(getGameAction(keyCode) == Canvas.RIGHT && ((Command)currentCommands.elementAt(selection)) instanceof MenuCommand)
           {
           	selectionStack.push(new Short((short)0));
           }

           handled = true;
        }
        else // soft keys of the screen itself
        {
            	
        	// With normal keys the right soft key fires a lone command directly or opens the menu
        	// when there are several; with swapped keys it acts as Back through goBack.
        	if(isRightKey(keyCode))
    		{
            	if(softKeysNormal)
            	{
            		if(commands.size() == 1)
            		{
            			if(commandListener != null)
            				commandListener.commandAction((Command)commands.elementAt(0),this);
            		}
            		else if(selectionStack.empty() && commands.size() > 1)
            			selectionStack.push(new Short((short)0));
            	}
            	else
            	{
            		goBack();
            	}
            	handled = true;
    		}
        	else if(isLeftKey(keyCode))
        	{
                // The left key fires the primary command when keys are normal; otherwise it takes
                // the command-list role: a lone command fires, several open the menu.
                if(softKeysNormal && commandListener != null && primaryCommand != null)
    			{
    				commandListener.commandAction(primaryCommand,this);
    			}
                else if(commands.size() == 1 && commandListener != null) 
                	commandListener.commandAction((Command)commands.elementAt(0),this);                	
    			else if(selectionStack.empty() && commands.size() > 1)
    			{
    				selectionStack.push(new Short((short)0));
    			}
                
                
                repaint();
    			handled = true;
    		}
        }
        	
    	// Scrolling only happens when nothing else took the key, no menu is open and the subclass
    	// did not claim it through consumesKey.
    	if(!handled && selectionStack.isEmpty() && !consumesKey(keyCode))
    	{
    	    if(scrollY < 0 && this.getGameAction(keyCode) == Canvas.UP)    	        
    	    {
    	        scrollY += scrollStep;
    	        if(scrollY > 0)
    	            scrollY = 0;
    	        
    	        scrolled = true;	        
    	    }
    	    else if(this.getHeight() < this.getContentHeight() && this.getGameAction(keyCode) == Canvas.DOWN)
    	    {            	    	
    	        if(getContentHeight() > -scrollY + getHeight())
    	        {
    	            scrollY -= scrollStep;
    	            
    	            // Stops at the end of the content: content 300, height 200, scrollY -90 and
    	            // step 20 give -110, and 110+200 > 300 resets it to -100.
    	            if(-scrollY + getHeight() > getContentHeight())
    	                scrollY = getHeight() - getContentHeight();
    	        }
    	            
                    scrolled = true;	                	        	            	        
    	    }
     
    	}
    	
    	if(scrolled || !selectionStack.isEmpty())
    	{
            repaint();
        }
    }
	
    /**
     * A key release goes to the top panel's onSelect when a panel is open, otherwise to the
     * subclass hook.
     */
    protected final void keyReleased(int keyCode)
    {
        if(!screenStack.isEmpty())
        {
        	ScrollPanel topPanel = (ScrollPanel)screenStack.peek();
        	topPanel.onSelect();
        	repaint();
        }
        else
    		onKeyReleased(keyCode);
    }
    
    // Provided by subclasses
    protected void onKeyReleased(int keyCode)
    {
        
    }
    

	/**
	 * Returning true for a key stops the base class from scrolling with it.
	 */
	protected abstract boolean consumesKey(int keyCode);
    

	/**
	 * Cancel, Back, Exit and Stop count as navigation; with swapped keys these become candidates
	 * for the primary slot.
	 */
	private static boolean isNavigationCommand(Command cmd)
	{
		return (cmd.getCommandType() == Command.CANCEL	|| 
               cmd.getCommandType() == Command.BACK 	|| 
               cmd.getCommandType() == Command.EXIT	||
               cmd.getCommandType() == Command.STOP);
	}

	public void addCommand(Command cmd)
	{

		// A command whose type matches the key mode takes the primary slot when it is empty or the
		// new priority number is lower; the replaced primary is re-added and, now losing the
		// comparison, lands in the list.
		if((isNavigationCommand(cmd) == !softKeysNormal) && (this.primaryCommand == null || this.primaryCommand.getPriority() > cmd.getPriority()))
		{
			if(this.primaryCommand != null) 
			{
				Command old = this.primaryCommand;
				this.primaryCommand = cmd;
				addCommand(old);
			}
			else
				this.primaryCommand = cmd;
			
			if(landscape)
			{
			    if(menuFont.stringWidth(this.primaryCommand.getLabel()) + 5 > sideBarWidth)
			    {
			        sideBarWidth = menuFont.stringWidth(this.primaryCommand.getLabel()) + 5;
			    }
			    
			    
			}
		}
		else if(!commands.contains(cmd) && 
				(primaryCommand == null || !primaryCommand.equals(cmd)))
		{
		    boolean inserted = false;
		    for(int i = 0; i < commands.size(); i++)
		    {
		        Command c = (Command)commands.elementAt(i);
		        
		        // insert before anything with higher priority number
		        if(c.getPriority() > cmd.getPriority())
		        {
		            commands.insertElementAt(cmd, i);
		            inserted = true;
		            break;
		        }
		    }

		    if(!inserted)
		        commands.addElement(cmd);
		}
		
		// Widening the menu also moves it, since right and centred alignments depend on menuWidth.
		if(menuFont.stringWidth(cmd.getLabel()) + 5 > menuWidth)
		{ 
			menuWidth = menuFont.stringWidth(cmd.getLabel()) + 5;
			if(menuWidth < menuFont.stringWidth(optionsLabel) + 5)
				menuWidth = menuFont.stringWidth(optionsLabel) + 5;
						
			
			updateMenuPosition();
		}
		
		rebuildMenuImage();
	}
	
	/**
	 * Landscape always right-aligns the menu so it sits next to the side bar; other cases follow
	 * the alignment setting.
	 */
	private void updateMenuPosition()
	{
		if(alignment == Graphics.RIGHT || landscape)
		{
    		menuX = getWidth() - menuWidth;
        } 
        else if (alignment == Graphics.LEFT) 
        {
     		menuX = 0;
        }
        else if (alignment == Graphics.HCENTER) 
        {
    	    menuX = (getWidth() - menuWidth) / 2;
        }
	}
	
	/**
	 * Removing the primary promotes the list command of matching type with the lowest priority
	 * number and takes it out of the list; ties keep the earliest one, and with no candidate the
	 * slot becomes empty.
	 */
	public void removeCommand(Command cmd)
	{
		 if(primaryCommand != null && primaryCommand.equals(cmd))
		 {
		     Command higherPriority = null;

		        // promote the remaining command of the primary kind with the highest priority
		        for(int i = 0; i< commands.size(); i++)
		        {
		        	if(isNavigationCommand((Command)commands.elementAt(i)) == !softKeysNormal)
		        	{	
			            Command candidate = (Command)commands.elementAt(i);
			            if(higherPriority == null || higherPriority.getPriority() > candidate.getPriority())
			            {
			                higherPriority = candidate;
			            }
		        	}
		        }
		        
				primaryCommand = higherPriority;
				
				if(primaryCommand != null)
				{
					commands.removeElement(primaryCommand);
				}
		 }
		 else
		 {
			 commands.removeElement(cmd);
		 }
		 
		 rebuildMenuImage();
	}
	
	public void setCommandListener(CommandListener listener)
	{
		this.commandListener = listener;
	}
	
	private void rebuildMenuImage()
	{
		// The image is one pixel narrower than a column and one row tall; the width falls back to
		// 1 when menuWidth is 0.
		menuImage = Image.createImage(menuWidth == 0 ? 1 : menuWidth - 1, softKeyHeight);
		Graphics g = menuImage.getGraphics();
		
		// background gradient
		
		int gradientColor = gradientSeedColor;
		
		for(int i = 0; i < softKeyHeight; i++)
		{
			g.setColor(gradientColor);
			g.drawLine(0, i, menuWidth - 1, i);
			gradientColor = ColorMath.subtractColor(gradientColor, compactMode ? 3 : 6);			
		}
		

		// Also recomputes the landscape side bar width from the current commands and the primary
		// label.
		if(this.commands.size() > 1) {
			sideBarWidth = menuFont.stringWidth(optionsLabel) + 5;
		}
		else
		{
            if(commands.size() == 1)
            {
            	
                Command singleCommand = (Command)(commands.firstElement());
                
	            sideBarWidth =  menuFont.stringWidth(optionsLabel) > menuFont.stringWidth(singleCommand.getLabel()) ?
	            		menuFont.stringWidth(optionsLabel) :  (menuFont.stringWidth(singleCommand.getLabel()) + 5);
            }        
		}
		// The side bar also holds the primary command's label.
		if(primaryCommand != null && sideBarWidth < menuFont.stringWidth(primaryCommand.getLabel()) + 5)
			sideBarWidth = menuFont.stringWidth(primaryCommand.getLabel()) + 5;
	}

	// give panels without a size a default one
	public static void pushScreen(ScrollPanel screen) {
		
		
		// Panels without a height get the measured width minus 30 and half the height, e.g.
		// 210x160 on a 240x320 screen; a panel already on the stack is not pushed twice.
		if(screen.getInnerHeight() == 0) {
			screen.setSize(screenWidth - 30 , screenHeight / 2);
		}
		
		if(!screenStack.contains(screen)) {
			screenStack.push(screen);
		}
		
	}
	
	/*
	 * Remove the most recent modal panel
	 */
	public static void popScreen() {
		// Does nothing when the stack is empty.
		if(screenStack.size() > 0)
			screenStack.pop();
	}
	
	
	public static void removeScreen(ScrollPanel screen) {
		if(screenStack.contains(screen)) {
			screenStack.removeElement(screen);
		}
	}
	
	public static ScrollPanel peekScreen() {
	    // Returns null when no modal panel is open.
	    if(screenStack.isEmpty()) {
	        return null;
	    }
	    
	    return (ScrollPanel) screenStack.peek();
	}
	
	public static boolean hasScreens() {
		if(!screenStack.empty())
			return true;
		else 
			return false;
	}
	
	public static void clearScreens() {
		screenStack.removeAllElements();
	}

	/**
	 * Convert from "Canvas y" to "Content y" without
	 * any consideration for any modal dialogs drawn on top.
	 */
	public int toContentY(int y) {
	    return y - this.getTitleHeight();
	}
	
	/**
	 * Moves the offset without clamping: UP adds delta and DOWN subtracts it, and other game
	 * actions do nothing.
	 */
	public final void scrollBy(int delta, int game) {
		if(game == Canvas.UP)
			scrollY += delta;
		else if (game == Canvas.DOWN)
			scrollY -= delta;
	}
	
	/**
	 * Takes a positive content offset and stores it negated, matching the sign used for scrollY.
	 */
	public final void scrollTo(int y) {
		this.scrollY = -y;
	}
	
	public final int getScrollY() {
		return -scrollY;
	}
	
	/**
	 * Event types passed to handlePointer and onPointer.
	 */
	static final byte POINTER_PRESSED = 1;
	static final byte POINTER_RELEASED = 2;
	static final byte POINTER_DRAGGED = 4;
	
	/**
	 * Press position in canvas coordinates after the platform offset, reset to -1 on release.
	 */
	private int pressX = -1;
	private int pressY = -1;
	/**
	 * Drag distance already applied to scrollY, so each drag event adds only the new movement; a
	 * nonzero value marks a drag scroll in progress.
	 */
	private int dragOffset = 0;
	
	
	public final void pointerPressed(int x, int y) {
	    if(helpTimerScreen!=null) {
            if(helpTimerScreen.timerTask!=null) {
                helpTimerScreen.timerTask.cancel();
                helpTimerScreen.timerTask=null;
            }
        }
	    
	    y += platformOffset;
	    
	    // The first touch switches to compact mode for all screens, taller soft keys included, and
	    // redoes the layout before the press is hit-tested.
	    if(!compactMode) 
	    {
	    	compactMode = true; 
	    	updateLayout(false);
	    }
	    
	    this.pressX = x;
	    this.pressY = y;
	    dragOffset = 0;
	    // Presses in the soft bar, in the landscape side bar, or anywhere while a menu is open go
	    // to the soft-key handler; others reach the content with title-relative y.
	    if((!landscape && y > (super.getHeight() - softKeyHeight)) ||
	            (landscape && x > this.getWidth()) ||
	            !selectionStack.isEmpty()) {
	        handlePointerSoftKey(POINTER_PRESSED, x , y);
	    } else {
	        this.dispatchPointer(POINTER_PRESSED, 
	                x, 
	                y - this.getTitleHeight(), 
	                this.pressX, 
	                this.toContentY(this.pressY));
	    }
	}
	public final void pointerReleased(int x, int y) {
	    y += platformOffset;
	    
	    dragOffset = 0;
	    
	    // A release is routed by the same regions as a press, and the stored press point is then
	    // cleared.
	    if((!landscape && y > (super.getHeight() - softKeyHeight)) ||
	            !selectionStack.isEmpty())
	    {
	        handlePointerSoftKey(POINTER_RELEASED, x, y);
	    } 
        else if(landscape && (x > super.getWidth() - sideBarWidth)) 
        {
            handlePointerSoftKey(POINTER_RELEASED, x, y);            
        } 
        else 
        {
            this.dispatchPointer(POINTER_RELEASED, 
                    x, 
                    y - this.getTitleHeight(), 
                    pressX, 
                    this.toContentY(pressY));
        }
	    
	        
	    pressX = -1;
	    pressY = -1;
	}
	
	public final void pointerDragged(int x, int y) {
	    y += platformOffset;
	    
	    // Drags are only passed on while no menu is open and the pointer is above the soft bar's
	    // top edge.
	    if (y <= (super.getHeight() - softKeyHeight)
				&& selectionStack.isEmpty()) {
	        this.dispatchPointer(POINTER_DRAGGED, 
	                x, 
	                y - this.getTitleHeight(), 
	                this.pressX, 
	                this.toContentY(pressY));	        
	    }
	}
	
	
	/**
	 * Turns taps on soft-key regions into key codes and taps inside open menus into row selection;
	 * both press and release are forwarded, so keyPressed acts on the press.
	 */
	private void handlePointerSoftKey(byte type, int x, int y) {
	    try {

	        if((!landscape && y > (super.getHeight() - softKeyHeight)) ||
	                (landscape && x > this.getWidth())
	                ) {
	            // Portrait splits the bar into left and right halves; landscape uses the top and
	            // bottom side-bar cells, with the codes swapped in swapped mode to match the
	            // labels drawn there.
	            if((!landscape && x < this.getWidth() / 2) ||
	                    (landscape && y < softKeyHeight)) {
	                int lkc;
	                if(landscape) {
	                    lkc = softKeysNormal ? leftKeyCode : rightKeyCode;
	                } else {
	                    lkc = leftKeyCode;
	                }
	                
	                if(type == POINTER_PRESSED) {
	                    this.keyPressed(lkc);
	                } else if(type == POINTER_RELEASED) {
	                    this.keyReleased(lkc);
	                }
	            } else if((!landscape && x > this.getWidth() / 2) ||
                     (landscape && y > super.getHeight() - softKeyHeight)) {
                    int rkc;
                    if(landscape) {
                        rkc = softKeysNormal ? rightKeyCode : leftKeyCode;
                    } else {
                        rkc = rightKeyCode;
                    }

                    
                    if(type == POINTER_PRESSED) {
                        this.keyPressed(rkc);
                    } else if(type == POINTER_RELEASED) {
                        this.keyReleased(rkc);
                    }
	            }
	        } else {
	            if(!selectionStack.isEmpty() && commandListener != null) {
	                Vector commands = this.getCommandsAtLevel(this.selectionStack.size());
	                
	                
	                // Recomputes the open menu's geometry the same way paint places its column.
	                int subMenuHeight = commands.size() * softKeyHeight;
	                int commandTop = super.getHeight() - softKeyHeight - subMenuHeight - 3;
	                
	                if(landscape) {
	                    if(softKeysNormal) {
	                        commandTop = 2;
	                    } else {
	                        commandTop = super.getHeight() - subMenuHeight - 3;
	                    }
	                }
	                
	                // For a submenu, the top is raised by the parent's row count minus its
	                // selected index minus the submenu's row count when that is positive, e.g. 5
	                // rows, selection 1 and 2 subrows raise it by 2 rows.
	                if(selectionStack.size() > 1) {
	                    short selection = ((Short) selectionStack.elementAt(selectionStack.size() -2 )).shortValue();	                
	                    int commandsAtLevelSize = getCommandsAtLevel(selectionStack.size() - 1).size();
	             
	                    if(commands.size() < (commandsAtLevelSize - selection)) {
	                        commandTop -= (commandsAtLevelSize - selection - commands.size()) * softKeyHeight;
	                    }
	                }
	                
	                if (x > this.menuX && 
	                        x < this.menuWidth * (this.selectionStack.size()) + this.menuX &&
	                        y > commandTop && 
	                        y < commandTop + subMenuHeight)
	                {
	                    // A press in the deepest column highlights the touched row, and a release
	                    // on the already highlighted row activates it; a tap in a parent column
	                    // closes one level.
	                    if(x > this.menuX + (menuWidth * (this.selectionStack.size() - 1))) {
	                        // commit selection
	                        short selected = ((Short) this.selectionStack.peek()).shortValue();
	                        short pressedIndex = (short)((y - commandTop) / softKeyHeight);
	                        
	                        if(type == POINTER_RELEASED) {                                
	                            if(pressedIndex == selected) {
	                                this.activateSelection();
	                            }
	                        } else if(type == POINTER_PRESSED) {
	                            this.selectionStack.pop();
	                            this.selectionStack.push(new Short(pressedIndex));
	                        }
	                    } else {
	                        this.selectionStack.pop();
	                    }

                        this.repaint();
                        this.serviceRepaints();	                    
	                    
	                } else {
	                    // A tap outside the menu columns closes every menu level.
	                    this.selectionStack.removeAllElements();
                        this.repaint();
                        this.serviceRepaints();	                    
	                }
	            }
	        }

            this.repaint();
            this.serviceRepaints();
            return;
	    } catch (Throwable t) {
	        new TextBox("Err", t.getClass() + t.getMessage(), 10000, 0);
	    }
	}
	
	/**
	 * With a panel open, coordinates are made relative to the panel's top, whose offset is
	 * computed the same way paint places it, and the screen repaints when the panel reports it
	 * handled the event.
	 */
	private boolean dispatchPointer(byte type, int x, int y, int pressedX, int pressedY) {
	    if(!screenStack.isEmpty()) {
	        ScrollPanel topPanel = peekScreen();
	        int offset =  this.getHeight() - topPanel.height - this.getTitleHeight();
	        if(topPanel.handlePointer(type, x, y - offset, this.pressX, this.pressY - offset)) {
	            super.repaint(0, offset, this.getWidth(), this.getHeight());
	            super.serviceRepaints();	            
	            return true;	            
	        }
	        return false;
	    }
	    
	    // Once drag scrolling has started, onPointer is no longer consulted; otherwise the
	    // subclass sees each event first, with y converted to content coordinates.
	    if(dragOffset != 0 || (!onPointer(type, x, y - scrollY, pressedX, pressedY) && scrollY + getHeight() < getContentHeight())) {
	        // Only drags that stay within 20 pixels horizontally of the press scroll, and only
	        // when the content is taller than the view.
	        if(type != POINTER_RELEASED 
	                && this.getContentHeight() > this.getHeight()
	                && (type == POINTER_DRAGGED)
	                && Math.abs(x - pressedX) < 20) {
	            if(y > pressedY) {	                
	                if(scrollY < 0) {
	                    // Applies only the new movement: a press at y 100 and drags to 130 then
	                    // 140 add 30 and then 10, toward the top while scrollY is below zero.
	                    scrollY = scrollY + (y - pressedY - dragOffset);
	                    dragOffset = y - pressedY;
	                }
	                
	            } else {
	                if(this.getContentHeight() > -scrollY + getHeight()) {
	                    scrollY = scrollY + (y - pressedY - dragOffset);
	                    dragOffset = y - pressedY;
	                }     	                
	            }
	            
	            this.repaint();
	        }	        
	        
	        this.repaint();
	    }
	    
	    return false;
	}
	
    /**
     * Subclass hook for pointer events with content y; returning true claims the event so that it
     * does not start a drag scroll.
     */
    public boolean onPointer(byte type, int x_pos, int y_pos, int pressedX, int pressedY) {
        return false;
    }
	
	/**
	 * Reports pointer support regardless of the device, so touch handling is always enabled.
	 */
	public boolean hasPointerEvents() {
	    return true;
	}
}
