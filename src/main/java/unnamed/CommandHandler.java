/*
 * Handles commands for the screen on top of the stack, but only when that screen's tag is a media
 * item. A per-item menu command opens its own link; dismiss closes the screen; confirm closes it
 * and then opens the item's link. The menu and confirm paths record a click for the item in
 * RecordCache. getCommand hands out one menu command per item id from a table shared by all
 * instances.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandHandler implements CommandListener {
	private static Hashtable commandCache;

	public CommandHandler() {
	}

	public final void commandAction( final Command cmd, final Displayable disp ) {
		final ScrollPanel textPanel;
		// Screens tagged with anything else are ignored, as are commands other than these three
		// kinds.
		if ( (textPanel = BaseScreen.peekScreen()).getTag() instanceof MediaItem2) {
			final MediaItem2 tag = (MediaItem2)textPanel.getTag();
			if ( cmd instanceof MenuCommand2) {
				final MenuCommand2 menu = (MenuCommand2)cmd;
				openLink(menu.linkType, menu.link);
				commandCache.remove(cmd);
				RecordCache.getInstance().recordClick(tag);
			}
			else if (cmd == Commands.dismissCmd) {
				BaseScreen.removeScreen(textPanel);
			}
			else if (cmd == Commands.confirmCmd) {
				BaseScreen.removeScreen(textPanel);
				openLink(tag.getLinkType(), tag.getLink());
				RecordCache.getInstance().recordClick(tag);
			}
		}
	}

	/**
	 * Link type 1 forces an http prefix, type 2 does nothing, 3 forces "tel:"; other types pass the
	 * link through unchanged.
	 */
	public static void openLink(final byte linkType, String link) {
		LogScreen.debug("XMX197XMX"+link);
		switch(linkType) {
		case 1: {
			if(!link.startsWith("http")) link = "http://" + link;
			break;
		}
		case 2: {
			// Type 2 returns before the platform request, so nothing is opened.
			return;
		}
		case 3: {
			if(!link.startsWith("tel:")) link = "tel:" + link;
			break;
		}
		}
		try {
			// Failures are printed and swallowed, so callers never learn that the link did not
			// open.
			Mp3Player.instance.platformRequest(link);
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	public static Command getCommand(final MediaItem2 tag) {
		// The key is the item id boxed as an Integer, so items sharing an id share one command.
		Command result = (Command)commandCache.get(new Integer(tag.getId()));
		if(result == null) {
			result = new MenuCommand2(tag);
			commandCache.put(new Integer(tag.getId()), result);
		}
		return result;
	}

	static {
		commandCache = new Hashtable();
	}
}
