/*
 * Shows a fixed help text on a scrollable screen. The constructor builds the text with inline bold
 * tags, wraps it to the screen width and registers itself for its own commands. paintContent draws
 * one wrapped line per small-font height, and getContentHeight reports the matching total height.
 * The back command returns to the main screen.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen implements CommandListener{
	private TextWrapper helpText;
	
	public HelpScreen(){
		super.setTitle("Help");
		
		StringBuffer helpText = new StringBuffer();
		
		helpText.append("<b>FastTrack:</b>\n");
		helpText.append(" FastTrack is a temporary list for queueing only\n");
		helpText.append("\n");
		
		helpText.append("<b>Playing problems:</b>\n");
		helpText.append(" 1. Check sounds are enabled for applications\n");
		helpText.append(" 2. Remove any special characters from your file and directory names\n");
		helpText.append(" 3. Check the integrity of the files\n");
		helpText.append("\n");
		
		helpText.append("<b>Streaming problems:</b>\n");
		helpText.append(" 1. Check your data connection is working\n");
		helpText.append(" 2. Exit other applications to free memory\n");
		helpText.append("\n");
		
		helpText.append("<b>Skins:</b>\n");
		helpText.append(" To get a new skin:\n");
		helpText.append(" 1. Go to http://www.player-vendor.example/player to create/select a skin\n");
		helpText.append(" 2. In GlassPlayer, go to settings and select \"GetSkin\"");
		helpText.append("\n");
		helpText.append("\n");
		
		helpText.append("For further help, please contact\n");
		helpText.append("<b>support@player-vendor.example</b>\n");
		
		// The wrap width leaves an 8-pixel margin on each side, so a 240-pixel-wide screen wraps
		// at 224.
		this.helpText = new TextWrapper( helpText.toString(), Fonts.fontPropSmall, getWidth() - 2*8);
		
		this.addCommand( Commands.backCmd);
		this.setCommandListener(this);
	}
	
	protected boolean consumesKey(int keyCode) {
		return false;
	}
	
	public int getContentHeight(){
		// Line count times font height plus 10 pixels of padding, so 30 lines at 14 pixels give
		// 430.
		return ( Fonts.fontPropSmall.getHeight()*helpText.lines.length + 10);
	}
	
	protected void paintContent(Graphics g){
		g.setColor(SkinManager.textColor);
		g.setFont(Fonts.fontPropSmall);
		// Fills from the current scroll offset, so the visible area gets the text-colour
		// background wherever the view has scrolled.
		g.fillRect(0, getScrollY(), getWidth(), getHeight());
		
		g.setColor(SkinManager.labelColor);
		
		for ( int i = 0; i < helpText.lines.length; i++){
			String text = helpText.lines[i];
			
			// lines may open and close a bold section with <b> ... </b>
			boolean boldFont = false;
			// The bold font stays set across lines until one ends with the closing tag, so a
			// heading that wraps stays bold.
			if ( text.startsWith("<b>")){
				g.setFont(Fonts.fontPropBoldSmall);
				text = text.substring(3);
			}
			if ( text.endsWith("</b>")){
				boldFont = true;
				text = text.substring(0,text.length()-4);
			}
			// Bold lines start at x 3 and others at x 10, which indents body text under its
			// headings.
			if ( g.getFont() == Fonts.fontPropBoldSmall){
				g.drawString(text, 3, i*Fonts.fontPropSmall.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString(text, 10, i*Fonts.fontPropSmall.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
			
			if ( boldFont)
				g.setFont(Fonts.fontPropSmall);
		}
	}
	
	public void commandAction(Command cmd, Displayable dis){
		if(cmd == Commands.backCmd){
			Mp3Player.instance.showMainScreen();
		} else if(cmd == Commands.sendLogsCmd){
			LogScreen.getLogger("XMX262XMX").sendLogs();
		}
	}
}
