/*
 * Browses the device file system as a list. reload reads the folder at the static currentPath into
 * entries, putting ".." first, then folders, then files, each group ordered by lower-cased name.
 * openItem either moves through folders with changeDirectory, which updates currentPath and
 * reloads, or imports a supported file into a playlist and may show a notice. onItemSelected
 * rebuilds the menu and the shared add-new submenu from the selected entry and from the hasAudio
 * flag set by the last reload. commandAction carries out menu commands and dialog confirmations.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class FileBrowser extends ItemList implements CommandListener {

	/**
	 * Folder being shown. It is static, so all instances share it. changeDirectory keeps it ending
	 * in '/', and reload replaces it with the full path that the file connection reports.
	 */
	static String currentPath;
	/**
	 * Entry names as the folder listing returns them, with folders marked by a trailing '/'. The
	 * getters and reload synchronize on this vector.
	 */
	private Vector entries;
	/**
	 * True when the last successful reload found any name with a supported media type;
	 * onItemSelected uses it to offer the add-all commands.
	 */
	private boolean hasAudio = false;
	/**
	 * Cleared before each scan starts and set by Cancel while the scan dialog is on top; the scan
	 * callback is given this browser.
	 */
	boolean scanCancelled = false;

	public FileBrowser(TabbedCanvas canvas) {

		super(canvas, "Files");

		currentPath = "/";
		entries = new Vector();

		this.setCommandListener(this);
	}

	/**
	 * Picks the icon by name alone: the parent icon for "..", the folder icon for a trailing '/',
	 * otherwise the skin icon for the file's media type.
	 */
	protected final Image getItemIcon(int index) {
		String name;
		synchronized (entries) {
			name = (String) entries.elementAt(index);
		}

		if(name.equals("..")) return SkinManager.parentIcon;
		if(name.endsWith("/")) return SkinManager.folderIcon;
		return SkinManager.getIcon(MediaTypes.getMediaType(name, true), false);
	}

	protected final String getItemText(int index) {
		String name;
		synchronized (entries) {
			name = (String) entries.elementAt(index);
		}

		return name;
	}

	protected final int getItemCount() {
		synchronized (entries) {
			return entries.size();
		}
	}

	/**
	 * Returns -1 after going to the parent and 1 after entering a folder. It returns 0 in every
	 * other case, including reloads, imports, unsupported files and failures.
	 */
	protected final byte openItem(int index) {

		if (index == -1) {
			// index -1 reloads the current folder
			reload();
			return 0;
		}
		String name;
		if ((name = (String) entries.elementAt(index)).equals("..")) {
			changeDirectory(name);
			return -1;
		}
		if (name.endsWith("/")) {
			changeDirectory(name);
			return 1;
		}
		
		try {
			byte mediaType;
			// media type 0: not a supported file
			if ((mediaType = MediaTypes.getMediaType(name, false)) != 0) {
				
				MediaItem item = null;
				LogScreen.debug("XMX271XMX" + currentPath + "" + name);

				// A mediaType of 99 asks for the playlist found by true, any other supported type
				// by false; targets with id 0, 2 or 3 or data type 4 are swapped for playlist 1.
				Playlist target = AppContext2.instance.playlists.selectPlaylist(mediaType == 99);
				if(target.id == 3 || target.id == 2 || target.id == 0 || target.dataType == 4) {
					target = AppContext2.instance.playlists.getPlaylistById(1);
				}
				// A null import result means nothing was added, so no notice is shown.
				if((item = Importer.importFile(currentPath, name, target)) != null) {
					LogScreen.debug("XMX272XMX");

					if(Mp3Settings.isNoticeShown(1)) {
						StringBuffer msg = new StringBuffer();
						msg.append("Added ");
						if(item instanceof Playlist) {
							msg.append("New playlist '" + item.getTitle()
									+ "' with " + ((Playlist) item).size() + " items");
						} else {
							msg.append("one file to " + target.name);
						}
						ScrollPanel popup = new TextPopup(msg.toString(),
								this.getWidth() * 5/6, this.getHeight() * 3/6, true, "Do w/o confirmation");
						popup.setCommands(Commands.confirmCmd, null);
						popup.setCommandListener(this);
						// Row 1 tags this popup so that commandAction's confirm case can read its
						// checkbox and hide notice 1 from then on.
						popup.setSelectedRow(1);
						BaseScreen.pushScreen(popup);
						repaint();
					}
				}
			}
		
		} catch(Exception e) {
			// Import failures are only printed, so the method still returns 0.
			e.printStackTrace();
		}
		return 0;
	}

	private void changeDirectory(String name) {

		// Going up from "/" does nothing; otherwise the last segment is cut. For example, "/a/b/"
		// loses its final slash to give "/a/b", whose last '/' is at index 2, leaving "/a/". A
		// path with no other slash becomes "/". Any other name, which ends in '/', is appended, so
		// "/a/" plus "c/" gives "/a/c/".
		if (name.equals("..")) {
			if (currentPath.equals("/")) return;
			int cut;
			if((cut = currentPath.substring(0, currentPath.length() - 1).lastIndexOf('/')) != -1) {
				currentPath = currentPath.substring(0, cut + 1);
			} else { currentPath = "/"; }
		} else {
			currentPath = currentPath + name;
		}
		LogScreen.debug("XMX273XMX" + currentPath);
		reload();
	}

	/**
	 * Rebuilds the menu for the selected entry. Scan is always added. The add-new submenu is
	 * shared through Commands, so it is emptied first to stop subcommands from the previous
	 * selection from piling up.
	 */
	protected final void onItemSelected(int index) {
        
		String name;
		synchronized (entries) {
			name = (String) entries.elementAt(index);
		}
		
        byte mediaType = MediaTypes.getMediaType(name, true);

        Commands.addNewCmd.subCommands.removeAllElements();

        this.clearCommands();
        this.addCommand(Commands.scanFilesCmd);

        // For ".." the menu ends here: scan, back, and add-all only when the folder holds audio.
        if (name.equals("..")) {

        	if(hasAudio) {
        		Commands.addNewCmd.addSubCommand(Commands.allCmd);
        		Commands.addNewCmd.addSubCommand(Commands.allToNewListCmd);
            	this.addCommand(Commands.addNewCmd);
        	}
            this.addCommand(Commands.backCmd);
            return;
        }
        if (name.endsWith("/")) {
            this.addCommand(Commands.openCmd);
            Commands.addNewCmd.addSubCommand(Commands.asListCmd);
            this.addCommand(Commands.addNewCmd);
        } else {
            this.removeCommand(Commands.openCmd);
        }
        // Media types 1 and 3 offer play and the add-to-playlist choices. Type 99, which openItem
        // sends to the playlist chosen with true, gets add-all directly, without play.
        switch (mediaType) {
        case 1:
        case 3:
        	this.addCommand(Commands.playCmd);
    		Commands.addNewCmd.addSubCommand(Commands.singleCmd);
    		Commands.addNewCmd.addSubCommand(Commands.allCmd);
    		Commands.addNewCmd.addSubCommand(Commands.allToNewListCmd);
        	this.addCommand(Commands.addNewCmd);
        	break;
        case 99:
        	this.addCommand(Commands.allCmd);
        	this.removeCommand(Commands.allToNewListCmd);
        	this.removeCommand(Commands.playCmd);
        	break;
        default:
        	break;
        }
        
        // Back is offered only below the root.
        if (!currentPath.equals("/")) {
            this.addCommand(Commands.backCmd);
        } else {
            this.removeCommand(Commands.backCmd);
    	}

    	// Folders holding audio also offer adding everything, whichever entry is selected.
    	if(hasAudio) {
    		Commands.addNewCmd.addSubCommand(Commands.allCmd);
    		Commands.addNewCmd.addSubCommand(Commands.allToNewListCmd);
        	this.addCommand(Commands.addNewCmd);
    	}
    }

    /**
     * Builds a fresh entries vector from the folder listing, putting ".." first below the root and
     * inserting each name in order with findInsertIndex.
     */
    private void reload() {
        // Retrieve folder content
    	synchronized (entries) {
    		try {
                entries = new Vector();

                LogScreen.debug("XMX274XMX" + currentPath);
                
                boolean foundAudio = false;
                FileAccess file = ConnectionFactory.openFile(currentPath, 1);
                
                String info = "[" + file.getFullPath() + ", " + file.exists() + ", " + file.isDirectory() + ", " + file.canRead() + "]";
                LogScreen.debug("XMX275XMX" + info);

                // Later parent steps and the new-list name both work on the path the connection
                // reports.
                currentPath = file.getFullPath();
                Enumeration list = file.list();
                // ".." goes in before any name. findInsertIndex skips it, so it stays at index 0.
                if (!currentPath.equals("/")) {
                    entries.addElement("..");
                }
                
                while (list.hasMoreElements()) {
                    String name = (String) list.nextElement();

                    // Check if folder has playable audio files
                    if (!foundAudio &&
                            MediaTypes.getMediaType(name, false) != 0) {
                        foundAudio = true;
                    }

                    // Add file to list
                    int insertAt;
                    // Lower-casing the new name, while findInsertIndex lower-cases the stored
                    // ones, makes the order case-insensitive.
                    if ((insertAt = findInsertIndex(name.toLowerCase())) != -1) {
                        entries.insertElementAt(name, insertAt);
                    } else {
                        entries.addElement(name);
                    }

                }

                // This line is only reached when listing succeeds, so after a failure hasAudio
                // keeps the value from the previous reload.
                hasAudio = foundAudio;

                // Close the connection
                // and release resources.
                if (file != null && file.isOpen()) {
                    file.close();
                }
                
            } catch (IOException e) {
            	// The row is not set to 1536 here, so confirming this error does not move to the
            	// parent folder.
            	ScrollPanel dialog = new TextPopup("ERROR\n" + e.getMessage(),
            			this.getWidth() * 5/6, this.getHeight() * 3/6);
            	dialog.setCommands(null, Commands.confirmCmd);
            	dialog.setCommandListener(this);
            	BaseScreen.pushScreen(dialog);

            } catch (SecurityException e) {
            	ScrollPanel dialog = new TextPopup("You need to allow access to file system!\n" +
            			"Restart the application to continue.\n" +
            			"Go to http://www.vendor.example/helpme/ for help if unsure what to do.",
            			this.getWidth() * 5/6, this.getHeight() * 3/6);
            	// Row 1536 makes confirming this dialog step up to the parent folder in
            	// commandAction.
            	dialog.setSelectedRow(1536);
            	dialog.setCommands(Commands.confirmCmd, null);
            	dialog.setCommandListener(this);
            	BaseScreen.pushScreen(dialog);
            	 
            } catch (Throwable e) {
            	ScrollPanel dialog = new TextPopup("Can't open directory",
            			this.getWidth() * 5/6, this.getHeight() * 3/6);
            	dialog.setSelectedRow(1536);
            	dialog.setCommands(Commands.confirmCmd, null);
            	dialog.setCommandListener(this);
            	BaseScreen.pushScreen(dialog);
            	
                // Any other failure is shown, logged and swallowed, so the caller carries on with
                // whatever entries were added so far.
                LogScreen.error("XMX276XMX" + e.getMessage());
                LogScreen.error(e);

                // don't throw
                e.printStackTrace();
            }
			LogScreen.debug("XMX277XMX" + entries.size());
        }
    }

    /**
     * Finds the index where the given file name should be inserted
     * in order to keep folders in top of the list and otherwise
     * sort files by name.
     * 
     * @return
     *          File name should be inserted just before 
     *          element at returned index; -1 means file name
     *          should be appended at the end
     */
    private int findInsertIndex(String name) {
        // Check if file name represents a folder
        boolean isFolder = name.endsWith("/");

        // Find the insert index
        for (int i = 0; i < entries.size(); i++) {
            String str = ((String) entries.elementAt(i)).toLowerCase();

            // get current item and make sure it's not ".."
            if (str.equals("..")) {
                continue;
            }

            // Example: with ["..", "b/", "a.mp3"], the folder "c/" passes "b/" and stops at the
            // first file, returning 2. The file "0.mp3" skips the folders and stops before
            // "a.mp3", also returning 2.
            if (isFolder) {
                if (!str.endsWith("/")) {

                    // file is folder => insert before first file
                    return i;
                }

                // compare file name and current list item (folder)
                if (str.compareTo(name) > 0) {
                    return i; // insert before
                }

            } else { // file is not a folder
                
                // skip folders; they have been added already
                if (str.endsWith("/")) {
                    continue;
                }

                // compare file name and current list item(file)
                if (str.compareTo(name) > 0) {
                    return i; // insert before
                }
            }
        }

        // -1 when no entry in the name's group sorts after it, so the caller appends the name.
        return -1;
    }

	/**
	 * Handles menu and dialog commands.
	 * ScrollPanel ids: 1 import notice, 1024 new list form,
	 * 1536 folder access error, 2304 file scan progress.
	 */
	public final void commandAction(Command cmd, Displayable t) {

		if (cmd instanceof MenuCommand2) {
			CommandHandler.openLink(((MenuCommand2) cmd).linkType, ((MenuCommand2) cmd).link);

		} else if (cmd == Commands.backCmd) {
			this.goBack();
		} else if (cmd == Commands.playCmd) {
			// Play imports the selected file into playlist -10 and plays the resulting item at
			// once.
			MediaItem item = Importer.importFile(currentPath, getItemText(getSelectedIndex()), AppContext2.instance.playlists.getPlaylistById(-10));
			AppContext2.instance.player.play(item);
		} else if (cmd == Commands.scanFilesCmd) {
			TextListPanel dlg1 = new TextListPanel("Scanning files...",
					this.getWidth()*4/5, this.getHeight()/2);
			dlg1.setCommandListener(this);
			dlg1.setCommands(null, Commands.cancelCmd);
			dlg1.setSelectedRow(2304);
			// Cleared before the dialog shows, so an earlier cancel does not stop this scan.
			scanCancelled = false;
			BaseScreen.pushScreen(dlg1);

			// The scan runs on its own thread; scanCancelled is the flag Cancel sets to end it.
			new Thread(new ScanTask(currentPath, new ScanCallback(this, dlg1), true)).start();
		} else if (cmd == Commands.confirmCmd) {

			// Confirm acts on the top dialog according to its row tag and then removes it; a
			// dialog with no matching tag is just removed.
			if(BaseScreen.peekScreen() != null) {
				ScrollPanel dialog = BaseScreen.peekScreen();
				switch(dialog.getSelectedRow()) {

				case 1:
					if(((TextPopup)dialog).isChecked()) {
						Mp3Settings.hideNotice(1);
					}
					break;

				case 1536:
					// Row 1536 dialogs come from folder errors, so confirming steps up to the
					// parent folder and reloads.
					changeDirectory("..");
					break;

				case 1024:
					Mp3Player.showFullVersionNotice();
					break;
				}
				BaseScreen.removeScreen(dialog);
			}
		} else if (cmd == Commands.allToNewListCmd || cmd == Commands.asListCmd) {
			OptionsForm form = new OptionsForm(Mp3Player.display, "New List",
					this.getWidth() * 5/6, this.getHeight() * 3/6, new String[]{"Name"}, new int[] {0});
			form.setBackground(new TabRenderer().drawTabWithBackground(Image.createImage(Fonts.fontPropSmall.stringWidth("Add To New") + 4, Fonts.fontPropSmall.getHeight() + 3), SkinManager.textColor));
			form.setSelectedRow(1024);
			LogScreen.debug(currentPath);

			String name;
			synchronized(entries) {
				 name = (String) entries.elementAt(this.getSelectedIndex());
			}
			// The default list name is the selected folder's name without its '/'. Otherwise it is
			// the current folder's last segment: "/music/rock/" gives lastIndexOf at 6, so
			// substring(7, 11) is "rock".
			if(name.endsWith("/")) {
				form.setFieldText(0, name.substring(0, (name.length() -1)));
			} else {
				form.setFieldText(0, currentPath.substring(currentPath.lastIndexOf('/', currentPath.length() - 2) + 1, currentPath.length() - 1));
			}
			form.setCommands(Commands.confirmCmd, Commands.cancelCmd);
			form.setCommandListener(this);
			BaseScreen.pushScreen(form);
		} else if (cmd == Commands.allCmd) {
			Mp3Player.showFullVersionNotice();

		} else if (cmd == Commands.cancelCmd) {
			if (BaseScreen.hasScreens()) {
				ScrollPanel dialog = BaseScreen.peekScreen();
				// On the scan dialog, row 2304, Cancel only raises scanCancelled and does not pop
				// the dialog; any other dialog is popped.
				if(dialog.getSelectedRow() == 2304) {
					scanCancelled = true;
				} else {
					BaseScreen.popScreen();
				}
			}
		} else if (cmd == Commands.openCmd || cmd == Commands.singleCmd) {
			this.scrollToSelected();
		}
		this.repaint();
	}

	public final int getLocation() {
		return MediaItem2.LOCATION_FILES;
	}
}
