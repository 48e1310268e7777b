package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class CommandHandler implements CommandListener {
	private static Hashtable commandCache;

	public CommandHandler() {
	}

	/**
	 * Only acts when the current screen's tag is a MediaItem2; other commands are ignored.
	 */
	public final void commandAction( final Command cmd, final Displayable disp ) {
		final ScrollPanel textPanel;
		if ( (textPanel = BaseScreen.peekScreen()).getTag() instanceof MediaItem2) {
			final MediaItem2 tag = (MediaItem2)textPanel.getTag();
			if ( cmd instanceof MenuCommand2) {
				final MenuCommand2 menu = (MenuCommand2)cmd;
				openLink(menu.type, menu.url);
				// Menu commands are cached under Integer ids but removed by the command object, so
				// this remove matches no entry.
				commandCache.remove(cmd);
				RecordCache.getInstance().recordPlay(tag);
			}
			else if (cmd == Commands.dismissCmd) {
				BaseScreen.removeScreen(textPanel);
			}
			else if (cmd == Commands.confirmCmd) {
				BaseScreen.removeScreen(textPanel);
				openLink(tag.getLinkType(), tag.getLink());
				RecordCache.getInstance().recordPlay(tag);
			}
		}
	}

	/**
	 * Mode 1 forces an http prefix, mode 2 does nothing, 3 forces "tel:"; other modes pass the id
	 * through unchanged.
	 */
	public static void openLink(final byte mode, String nameId) {
		LogScreen.debug((Object)"XMX197XMX"+nameId);
		switch(mode) {
		case 1: {
			if(!nameId.startsWith("http")) nameId = "http://" + nameId;
			break;
		}
		case 2: {
			return;
		}
		case 3: {
			if(!nameId.startsWith("tel:")) nameId = "tel:" + nameId;
			break;
		}
		}
		try {
			((MIDlet)Mp3Player.instance).platformRequest(nameId);
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * One command per tag id, so repeated menus reuse the same Command instance.
	 */
	public static Command getCommand(final MediaItem2 tag) {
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
