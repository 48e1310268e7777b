/*
 * Shows the playlist manager's current playlist as a list and acts on selections and commands in
 * it. Icon, text, count and index lookups all map rows to items the same way, depending only on
 * whether the current playlist's id is 0. openItem enters a playlist, moves to the parent or hands
 * an item to the player; onItemSelected rebuilds the command set for the selected row.
 * commandAction pushes OptionsForm dialogs marked with a selected-row code (768, 1024, 1792, 2048)
 * and, when a dialog is confirmed, dispatches on that code to start a loader thread or apply a
 * rename.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * List screen over the playlists' current playlist. A playlist whose id is not 0 shows an extra
 * ".." row at index 0, so row indices are one above item indices there.
 */
public final class PlaylistScreen extends ItemList implements CommandListener {
	private PlaylistManager playlists;
	boolean cancelled = false;

	public PlaylistScreen(TabbedCanvas owner) {
		super(owner, "Playlist");

		// The shared playlist manager owns the current-playlist state that every row method below
		// reads.
		playlists = AppContext2.instance.playlists;
		playlists.setScreen(this);

		addCommand(Commands.searchCmd);
		setCommandListener(this);
	}

	/**
	 * Row 0 of a non-root list gets the parent icon and later rows use item id-1. Only playlist
	 * items pass their open state to the icon lookup; every other item passes false.
	 */
	protected final Image getItemIcon(int id) {
		if(playlists.getCurrentPlaylist().id != 0) {
			if(id == 0) return SkinManager.parentIcon;
			id--;
		}

		MediaItem item = (playlists.getCurrentPlaylist().getItem(id));
		return ((item instanceof Playlist)) ? SkinManager.getIcon(item.dataType, playlists.isPlaylistOpen((Playlist) item)) : SkinManager.getIcon(item.dataType, false);
	}

	/**
	 * In a non-root list, row 3 shows the title of item 2.
	 */
	protected final String getItemText(int id) {
		if(playlists.getCurrentPlaylist().id == 0)
			return playlists.getCurrentPlaylist().getItem(id).getTitle();
		else if(id==0)
			return "..";
		else
			return playlists.getCurrentPlaylist().getItem(id-1).getTitle();
	}

	/**
	 * The row count includes the ".." row outside the root, so a sub-list of 4 items shows 5 rows.
	 */
	protected final int getItemCount() {
		if(playlists.getCurrentPlaylist().id == 0)
			return playlists.getCurrentPlaylist().size();
		else
			return playlists.getCurrentPlaylist().size()+1;
	}

	/**
	 * Returns 0 when the view stays put (no selection, or an item sent to the player), 1 when a
	 * playlist is entered and -1 when moving up to the parent.
	 */
	protected final byte openItem(int id) {
		if(id==-1) return 0;
		
		int retval;
		MediaItem selectedItem;

		LogScreen.debug("XMX278XMX"+playlists.getCurrentPlaylist().id+"XMX279XMX"+playlists.getCurrentPlaylist().pid);

		// The root has no ".." row, so the row is the item index and the item is cast to Playlist
		// and made current directly.
		if(playlists.getCurrentPlaylist().id == 0) {
			LogScreen.debug("XMX280XMX"+playlists.getCurrentPlaylist().getItem(id).id);
			playlists.setCurrentPlaylist((Playlist) playlists.getCurrentPlaylist().getItem(id));
			retval = 1;
		} else {
			// Row 0 resolves to the parent playlist through the current playlist's pid.
			if(id == 0)
				selectedItem = playlists.getPlaylistById(playlists.getCurrentPlaylist().pid);
			else
				selectedItem = playlists.getCurrentPlaylist().getItem(id-1);
				
			if(selectedItem instanceof Playlist) {
				// Moving up returns -1 and moving down returns 1, but both make the selected
				// playlist current.
				if(selectedItem.id == playlists.getCurrentPlaylist().pid) {
					retval = -1;
				}
				else {
					Playlist item = (Playlist) selectedItem;
					// An empty podcast channel is asked to refresh before it is entered.
					if(item instanceof PodcastChannel && ((PodcastChannel)item).size()==0) {
						PodcastLoader.getInstance().refreshChannel((PodcastChannel) item);
					}
					
					retval = 1;
				}
				
				playlists.setCurrentPlaylist((Playlist) selectedItem);
			} else {
				// Non-playlist items are passed to the shared player and the current playlist does
				// not change.
				AppContext2.instance.player.play(selectedItem);
				retval = 0;
			}
		}
		
		return (byte) retval;
	}
	
	/**
	 * Rebuilds the commands for the current selection after its open state or the list contents
	 * change.
	 */
	private void refreshCommands() {
		this.onItemSelected(getSelectedIndex());
	}

	/**
	 * Turns the row into an item index first; the ".." row gives -1, which means no item.
	 */
	public final void onItemSelected(int id) {
		clearCommands();
		
		int index;
		
		if(playlists.getCurrentPlaylist().id==0)
			index = id;
		else
			index = id - 1;
		
		MediaItem item = (index >= 0) ? playlists.getCurrentPlaylist().getItem(index) : null;

		// Playlist ids: -10 now playing, 1 own lists, 2 streams, 3 podcasts
		if(item instanceof Playlist) {
			addCommand(Commands.openCmd);

			// Select and deselect are offered only to playlists that are not now-playing, streams
			// or podcasts, nor children of streams or podcasts.
			if (item.id != -10 &&
					item.id != 3 &&
					item.pid != 3 &&
					item.id != 2 &&
					item.pid != 2) {
				if(playlists.isOpen((Playlist)item))
					addCommand(Commands.deselectCmd);
				else
					addCommand(Commands.selectCmd);
			}
		} else if(item != null) {
			// Data types 1 and 3 can be queued; type 5 gets open and download only when it has a
			// path.
			if(item.dataType==1 || item.dataType==3) {
				addCommand(Commands.queueCmd);
			} else if(item.dataType==5 && item.path!=null) {
				addCommand(Commands.openCmd);
				addCommand(Commands.downloadCmd);
			}
		}

		// The add-item submenu lives in a shared static command and is emptied before it is
		// refilled; otherwise sub-commands would pile up on every selection.
		Commands.addItemCmd.subCommands.removeAllElements();
		// The root returns early here, so it never gets back, details or remove.
		if(playlists.getCurrentPlaylist().id==0) {
			addCommand(Commands.searchCmd);
			addCommand(Commands.addItemCmd);

			Commands.addItemCmd.addSubCommand(Commands.podcastCmd);
			Commands.addItemCmd.addSubCommand(Commands.streamCmd);

			// With no row selected there is no item to rename.
			if(item != null) switch(item.id) {
			case -10:
			case 2:
			case 3:break;
			default:			
				addCommand(Commands.renameCmd);
			}
			return;
		} else {
			if(item!=null) {
				// Type 5 rows get refresh, type 99 rows get rename and remove, and all other rows
				// get remove.
				switch(item.dataType) {
				case 5:
					addCommand(Commands.refreshCmd);
					break;
				case 99:
					addCommand(Commands.renameCmd);
					addCommand(Commands.removeCmd);
					break;
				default:
					addCommand(Commands.removeCmd);
				}

			}

			// List-level commands depend on the current playlist: streams add a stream
			// sub-command, podcasts add a podcast sub-command and refresh, now-playing adds
			// nothing, id 1 adds new-list, and any other list gets new-list only if its data type
			// is 99.
			switch(playlists.getCurrentPlaylist().id) {
			case 2:
				addCommand(Commands.searchCmd);
				addCommand(Commands.addItemCmd);

				Commands.addItemCmd.addSubCommand(Commands.streamCmd);
				break;
			case 3:
				addCommand(Commands.searchCmd);
				addCommand(Commands.addItemCmd);

				Commands.addItemCmd.addSubCommand(Commands.podcastCmd);
				
				addCommand(Commands.refreshCmd);
				break;
			case -10:
				break;
			case 1:
				addCommand(Commands.addPlaylistCmd);
				addCommand(Commands.searchCmd);
				break;
			default:
				if(playlists.getCurrentPlaylist().dataType==99)
					addCommand(Commands.addPlaylistCmd);
			}
			
			// Details is offered only when the item has tags, because the details command dumps
			// item.tags.
			if(item!=null && item.tags != null)
				addCommand(Commands.detailsCmd);

			addCommand(Commands.backCmd);
		}
	}

	/**
	 * Order matters: MenuCommand2 links come first, then any dialog on BaseScreen's stack takes
	 * the command before the list's own commands are checked.
	 */
	public final void commandAction(final Command cmd, Displayable disp) {
		if(cmd instanceof MenuCommand2) {
			CommandHandler.openLink(((MenuCommand2)cmd).linkType, ((MenuCommand2)cmd).link);
		}else if(BaseScreen.peekScreen() != null) {
			ScrollPanel d = BaseScreen.peekScreen();

			// Cancel on the 2304 dialog only marks it cancelled and leaves the dialog up.
			if(d.getSelectedRow() == 2304 && cmd == Commands.cancelCmd) {
				cancelled = true;
			} else {
				// The dialog is taken off the stack before its result is used.
				BaseScreen.removeScreen(d);
				// Only add or save act on the form's contents, and any other command just closes
				// it; the selected-row code tells which form it was.
				if(cmd == Commands.addCmd || cmd == Commands.saveCmd) {
					switch(d.getSelectedRow()) {
					case 768: //stream
					{
						// Pushes a busy dialog with cancel and forces a repaint so it shows before
						// the stream URL is loaded on its own thread.
						BaseScreen.pushScreen(Mp3Player.setDialogCommand(Commands.cancelCmd));
						repaint();
						getOwner().serviceRepaints();

						String pl = ((OptionsForm)d).getFieldText(0);
						new Thread(new SongLoader(this, pl)).start();
						break;
					}
					case 1024:
						// The new-list form only shows the full-version hint here; the entered
						// name is not used.
						Mp3Player.instance.showFullVersionHint();
						break;
					case 1792:
						if(d.getSelectedRow() == 1792) {
							String pl = ((OptionsForm)d).getFieldText(0);
							// Podcast URL: same busy-dialog pattern as streams, loaded by
							// PlaylistLoader on its own thread.
							BaseScreen.pushScreen(Mp3Player.setDialogCommand(Commands.cancelCmd));
							repaint();
							getOwner().serviceRepaints();

							new Thread(new PlaylistLoader(this, pl)).start();
						}
						break;
					case 2048:
						// Save on the rename form: the tag is the playlist renamed.
						((Playlist) d.getTag()).name = ((OptionsForm)d).getFieldText(0);
						break;
					}
				}
			}
		}else if(cmd == Commands.searchCmd) {
			Mp3Player.display.setCurrent(new DirectoryScreen(getOwner()));
		} else if(cmd == Commands.backCmd) {
			goBack();
		} else if(cmd == Commands.openCmd) {
			scrollToSelected();
		} else if(cmd == Commands.downloadCmd) {
			// Only RssItem entries with a path can be downloaded. The download runs at minimum
			// priority so it stays behind UI work.
			MediaItem item = playlists.getCurrentPlaylist().getItem(getCurrentIndex());
			if((item instanceof RssItem) && item.path!=null) {
				Thread download = new Thread(new FileDownloader(this, (RssItem) item));
				download.setPriority(Thread.MIN_PRIORITY);
				download.start();
			} 
		} else if(cmd == Commands.queueCmd) {
			// Adds the item's copy() result, not the listed item itself, to the playlist with id
			// -10.
			MediaItem item = playlists.getCurrentPlaylist().getItem(getCurrentIndex()).copy();
			playlists.getPlaylistById(-10).addItem(item, false);
		} else if(cmd == Commands.refreshCmd) {
			PodcastChannel item = null;
			// In the podcasts list the selected row is the channel to refresh; inside a channel
			// the current list itself is refreshed; anywhere else nothing happens.
			if(playlists.getCurrentPlaylist().id == 3)
				item = (PodcastChannel) playlists.getCurrentPlaylist().getItem(getCurrentIndex());
			else if (playlists.getCurrentPlaylist() instanceof PodcastChannel)
				item = (PodcastChannel) playlists.getCurrentPlaylist();
			
			if(item != null) {
				// The selection goes back to row 0 before the refresh starts.
				setSelectedIndex(0);
				PodcastLoader.getInstance().refreshChannel(item);
			}
		} else if(cmd == Commands.selectCmd) {
			playlists.open((Playlist) playlists.getCurrentPlaylist().getItem(getCurrentIndex()));
			// Commands are rebuilt so select turns into deselect, and back again.
			refreshCommands();
		} else if(cmd == Commands.deselectCmd) {
			playlists.close((Playlist) playlists.getCurrentPlaylist().getItem(getCurrentIndex()));
			refreshCommands();
		} else if(cmd == Commands.detailsCmd) {
			MediaItem item = playlists.getCurrentPlaylist().getItem(getCurrentIndex());
			// The panel is 5/6 of the screen in each direction, so a 240x320 screen gives 200x266.
			ScrollPanel form = new TextListPanel("Item details:\n\n"+item.tags.dumpFields(),
					this.getWidth()*5/6,
					this.getHeight()*5/6);
			form.setCommands(Commands.confirmCmd, null);
			form.setCommandListener(this);
			BaseScreen.pushScreen(form);
		} else if(cmd == Commands.searchCmd) {
			Mp3Player.display.setCurrent(new DirectoryScreen(getOwner()));
		} else if(cmd == Commands.removeCmd) {
			// getSelectedIndex()-1 turns the row into an item index; remove is offered only
			// outside the root, where the ".." row exists.
			playlists.getCurrentPlaylist().removeItem(getSelectedIndex()-1);
			// If the selection now points past the last row, it moves up one: with 3 items and row
			// 3 selected, removal leaves size 2, which is below 3, so the selection becomes 2.
			if(playlists.getCurrentPlaylist().size()<getSelectedIndex())
				this.setSelectedIndex(getSelectedIndex()-1);
			
			refreshCommands();
			invalidate();
		} else if(cmd == Commands.streamCmd) {
			// The stream form is 5/6 of the width and half the height, with the URL field
			// prefilled; code 768 sends its add command to SongLoader.
			ScrollPanel form = new OptionsForm(Mp3Player.display ,"New Stream",
					this.getWidth()*5/6,
					this.getHeight()*3/6,
					new String[] {"Url"}, new int[] {0});

			TabRenderer tabr = new TabRenderer();
			// The title tab image is sized from the label's text width plus padding.
			Image bkg = tabr.drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth("New Stream")+5, Fonts.fontPropSmall.getHeight()+3), SkinManager.textColor);
			form.setBackground(bkg);
			((OptionsForm)form).setFieldText(0, "http://");

			form.setSelectedRow(768);
			form.setCommands(Commands.addCmd, Commands.cancelCmd);
			form.setCommandListener(this);
			BaseScreen.pushScreen(form);
		} else if(cmd == Commands.podcastCmd) {
			final int dw = this.getWidth()*5/6;
			final int dh = this.getHeight()*3/6;
			ScrollPanel form = new OptionsForm(Mp3Player.display,"New Podcast",
					dw,
					dh,
					new String[] {"Url"}, new int[] {0});

			TabRenderer tabr = new TabRenderer();
			Image bkg = tabr.drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth("New Podcast")+4, Fonts.fontPropSmall.getHeight()+3), SkinManager.textColor);
			form.setBackground(bkg);
			((OptionsForm)form).setFieldText(0, "http://");

			// Code 1792 sends this form's add command to PlaylistLoader.
			form.setSelectedRow(1792);
			form.setCommands(Commands.addCmd, Commands.cancelCmd);
			form.setCommandListener(this);
			BaseScreen.pushScreen(form);
		} else if(cmd == Commands.addPlaylistCmd || cmd == Commands.playlistCmd) {
			final int dw = this.getWidth()*5/6;
			final int dh = this.getHeight()*3/6;
			ScrollPanel form = new OptionsForm(Mp3Player.display,"New list",
					dw,
					dh,
					new String[] {"Name"}, new int[] {0});

			TabRenderer tabr = new TabRenderer();
			Image bkg = tabr.drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth("New Playlist")+4, Fonts.fontPropSmall.getHeight()+3), SkinManager.textColor);
			form.setBackground(bkg);
			// Code 1024 marks the new-list form, which has no prefilled text.
			form.setSelectedRow(1024);
			form.setCommands(Commands.addCmd, Commands.cancelCmd);
			form.setCommandListener(this);
			BaseScreen.pushScreen(form);
		} else if(cmd == Commands.renameCmd) {
			MediaItem item = playlists.getCurrentPlaylist().getItem(getCurrentIndex());
			// Only playlist items can be renamed; the form carries the playlist as its tag so the
			// 2048 save branch can set its name.
			if(item instanceof Playlist) {
				Playlist list = (Playlist) item;
				ScrollPanel form = new OptionsForm(Mp3Player.display,"Edit list",
						this.getWidth()*5/6,
						this.getHeight()*3/6,
						new String[] {"Name"}, new int[] {0});

				TabRenderer tabr = new TabRenderer();
				Image bkg = tabr.drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth("Edit Playlist")+4, Fonts.fontPropSmall.getHeight()+3), SkinManager.textColor);
				form.setBackground(bkg);
				((OptionsForm)form).setFieldText(0, list.name);

				form.setSelectedRow(2048);
				form.setCommands(Commands.saveCmd, Commands.cancelCmd);
				form.setCommandListener(this);
				form.setTag(list);
				BaseScreen.pushScreen(form);
			} 
		} else if(cmd == Commands.cancelCmd) {
				ScrollPanel d = BaseScreen.peekScreen();
				if(d != null) {
					BaseScreen.removeScreen(d);
				}
		}

		// Every command path ends with invalidate().
		invalidate();
	}
	
	public final int getLocation() {
		return MediaItem2.LOCATION_PLAYLISTS;
	}

	/**
	 * Maps the selected row to an item index by dropping the ".." row outside the root, so row 0
	 * there gives -1.
	 */
	public final int getCurrentIndex() {
		if(playlists.getCurrentPlaylist().id != 0)
			return getSelectedIndex()-1;
		else
			return getSelectedIndex();
	}
}
