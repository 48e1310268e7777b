/*
 * Network station directory screen with two states: a filter form (search text, category list,
 * language list) and a paged result list. The constructor lays out the form, shows a cancellable
 * progress dialog and asks StationDirectory for the filter options. onResponse fills the two lists
 * from that reply, or for a search reply switches to the result state. Search and page commands
 * rerun searchStations with the current form values, and back returns from results to the form and
 * resets paging.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class DirectoryScreen extends BaseScreen implements Task, CommandListener {
    private InfoPanel banner;
    private Widget[] controls;
    private String[] labels;
    private ListBox resultList;
    private Displayable returnScreen;
    /**
     * focusIndex is the focused form control; editIndex is the list control currently expanded for
     * choosing, or -1 when none is; page is the zero-based result page; pageSize is how many
     * results each search asks for; dragOffset is the row step reached by the last drag event.
     */
    private int focusIndex, editIndex = -1, page = 0, pageSize, dragOffset = 0;
    // state: 0 = filter form, 1 = result list
    private byte mode = 0, listState = 1, state = 0;
    private long requestStartTime = 0;
    private Metadata[] results;
    private StationDirectory directoryService;

    public DirectoryScreen(Displayable returnScreen) {
        super();
        setTitle("Net Directory");
        this.returnScreen = returnScreen;

        controls = new Widget[3];
        labels = new String[3];

        this.setFullScreenMode(true);
        // Screens at least 240 pixels wide get the medium proportional font for labels and lists;
        // narrower ones use the small monospaced font.
        Font f = getWidth() >= 240 ? Fonts.fontPropMedium: Fonts.fontMonoSmall;

        int y = 0 , i = 0;
        labels[i++] = "Search:";
        y+=f.getHeight();
        controls[i-1] = new TextFieldItem("",3,y,this.getWidth()-6,0, Fonts.fontMonoSmall);
        controls[i-1].setHidden(true);

        // y is set to the height of the control just built plus 4, then moved down one label line
        // to give the next control's top.
        y = controls[i-1].getHeight()+4;

        labels[i++] = "Category:";
        y+=f.getHeight();
        controls[i - 1] =  new TextListBox(new String[] {"All"}, 3, y, this.getWidth() - 6, 5, 0, f);
        controls[i-1].setHidden(true);
        y = controls[i-1].getHeight()+4;
   
       LogScreen.debug("XMX247XMX"+controls[i-1].getHeight());

        labels[i++] = "Language:";
        y+=f.getHeight();

        // The language list gets as many rows as fit between its top and one line above the screen
        // bottom; with height 320, y 100 and font height 20 it gets (320-100-20)/20 = 10 rows.
        int itemCount = (this.getHeight() - y - f.getHeight()) / f.getHeight();
        controls[i-1] = new TextListBox(new String[] {"All"}, 3, y, this.getWidth() - 6, itemCount, 0, f);
        controls[i-1].setHidden(true);

        directoryService = StationDirectory.getInstance();
        // A dialog carrying only the cancel command stays up while the filter options load;
        // onResponse removes it through Mp3Player.getDialog().
        ScrollPanel popup = Mp3Player.setDialogCommand(Commands.cancelCmd);
        popup.setCommandListener(this);
        BaseScreen.pushScreen(popup);

        // Rows that fit below three header lines, each row taken as font height plus 4; with
        // height 320 and font height 20 that is (320-60-10)/24 = 10 rows, and each search asks for
        // twice that, 20 results.
        i = (this.getHeight() - f.getHeight()*3-10) / (f.getHeight()+4);
        pageSize = i*2;
        LogScreen.debug("XMX248XMX"+this.getHeight()+"XMX249XMX"+i);

        resultList  = new ListBox(new String[] {"All"}, 3, f.getHeight()*3, this.getWidth()-6, i , 0, Fonts.fontPropSmall);
        resultList.setHidden(true);
        requestStartTime = System.currentTimeMillis();
        RecordCache.getInstance().refreshAll(null);
        directoryService.loadStations(this);


        this.setCommandListener(this);
        addCommand(Commands.searchCmd);
        addCommand(Commands.backCmd);
    }

    /**
     * In the form, UP and DOWN move focus between the three controls unless a list is expanded, in
     * which case they move its selection and the key counts as consumed. FIRE toggles a list's
     * expansion or opens text entry on the search field. In the result list, UP and DOWN move the
     * selection and FIRE shows the selected entry in a popup.
     */
    protected final boolean consumesKey(int keyCode) {
        boolean result = false;
        int keyAction = getGameAction(keyCode);
        if(state == 0) {
            switch (keyAction) {
                case Canvas.UP: {
                    if (editIndex == -1) {
                        if (focusIndex > 0) {
                            focusIndex--;
                        }
                    } else {
                        if (controls[focusIndex] instanceof TextListBox) {
                            ((TextListBox) controls[focusIndex]).moveUp();
                        }
                        result = true;
                    }
                    break;
                }
                case Canvas.DOWN: {
                    if (editIndex == -1) {
                        if (controls.length - 1 > focusIndex) {
                            focusIndex++;
                        }
                    } else {
                        if (controls[focusIndex] instanceof TextListBox) {
                            ((TextListBox) controls[focusIndex]).moveDown();
                        }
                        result = true;
                    }
                    break;
                }
                case Canvas.FIRE: {
                    if (controls[focusIndex] instanceof TextListBox) {
                        if (editIndex == -1) {
                            editIndex = focusIndex;
                            // When the expanded list's preferred height reaches past the visible
                            // bottom, the view scrolls down by that overflow; collapsing it
                            // scrolls back to the top.
                            if ((((TextListBox) controls[focusIndex]).getPreferredHeight(true)) > getScrollY() + this.getHeight()) {
                                scrollBy(((TextListBox) controls[focusIndex]).getPreferredHeight(true) - (getScrollY() + this.getHeight()), Canvas.DOWN);
                            }
                        } else {
                            editIndex = -1;
                            scrollTo(0);
                        }
                    } else if (focusIndex == 0) {
                        showSearchInput();
                    }
                    break;
                }
                // Any key without a matching case, LEFT and RIGHT included, opens text entry while
                // the search field has focus.
                default: {
                    if(focusIndex == 0) {
                       showSearchInput();
                    }
                }
            }
        } else {
            switch (keyAction) {
                case Canvas.DOWN: {
                    resultList.moveDown();
                    result = true;
                    break;
                }
                case Canvas.UP: {
                    resultList.moveUp();
                    result = true;
                    break;
                }
                case Canvas.FIRE: {
                    // results is only assigned by a non-empty search reply, which is also what
                    // switches to this state, so the selected index points into it.
                    Metadata meta = results[resultList.selectedIndex];
                    ScrollPanel popup = new TextListPanel(meta.title + "\n\n" + meta.category, this.getWidth() * 4 / 5, this.getHeight() * 3 / 5);

                    popup.setCommands(Commands.confirmCmd, null);
                    popup.setCommandListener(this);
                    BaseScreen.pushScreen(popup);

                    result = true;
                }
            }
        }

        repaint();
        return result;
    }


    public final void showNotify() {
        // The screen registers with RecordCache under the current track's tags while shown and
        // unregisters with the same tags when hidden.
        RecordCache.getInstance().setListener(this, DirectoryFilter.getCurrentTags());
        super.showNotify();
    }

    public final void hideNotify() {
        RecordCache.getInstance().clearListener(this, DirectoryFilter.getCurrentTags());
        super.hideNotify();
    }

    public final int getViewType() {
        return 0;
    }

    protected final void paintContent(Graphics g) {
        final int w = this.getWidth(), h = this.getHeight();
        g.setColor(SkinManager.backgroundColor);
        g.fillRect(0, getScrollY(), w, h);

        if(state == 0) {
            if (banner != null) {
                synchronized (banner) {
                    banner.paint(g);
                    // The origin moves down by the banner height so the form controls are drawn
                    // beneath the banner.
                    g.translate(0, banner.height);
                }
            }
        }

        g.setColor(0x000000);

        g.setFont(Fonts.fontPropBoldSmall);
        if(state == 0) {
            // Controls are painted from last to first, so an expanded category list is drawn
            // after, and therefore over, the language list; each label is anchored by its bottom
            // at its control's top edge.
            for(int i = controls.length-1; i >= 0; --i){
                g.drawString(labels[i], 3, controls[i].getY(), Graphics.LEFT | Graphics.BOTTOM);
                this.controls[i].paint(g, editIndex == focusIndex, i == focusIndex);
            }
            return;
        } else {

            if(results.length > 0) {
                // The header shows the selected entry: a feed icon for kind "podcast" and a cloud
                // icon otherwise, its title to the right and its category on the next line. The
                // title's x uses the feed icon's width whichever icon was drawn.
                if(results[resultList.selectedIndex].kind.equals("podcast")) {
                    g.drawImage(SkinManager.feedIcon, 3, 3, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(SkinManager.cloudIcon, 3, 3, Graphics.LEFT | Graphics.TOP);
                }

                g.drawString(results[resultList.selectedIndex].title, SkinManager.feedIcon.getWidth()+6, 3, Graphics.LEFT | Graphics.TOP);
                g.drawString(results[resultList.selectedIndex].category, 3,
                             3 + Fonts.fontPropBoldSmall.getHeight(), Graphics.LEFT | Graphics.TOP);

            }


            resultList.paint(g, true, true);
        }
    }

    /**
     * A PlaylistData reply of info type 102 carries filter options, any other PlaylistData is a
     * page of search results, and any other object is shown as a connection error after a cast to
     * String. Each path removes the progress dialog and repaints.
     */
    public final void onResponse(Object result) {
        if(result instanceof PlaylistData) {
           PlaylistData playList = (PlaylistData)result;

            LogScreen.debug("XMX251XMX"+playList.info.type);
            
            requestStartTime = System.currentTimeMillis() - requestStartTime;
            final String took = "took: "+requestStartTime+"ms";

            if(playList.info.type == 102) {
                if(playList.languages != null && playList.languages.length > 0) {
                    // "All" is prepended, so index 0 of each list means no filter; for 3 languages
                    // the list holds 4 entries, "All" then the three names in order.
                    String[] items = new String[playList.languages.length + 1];
                    items[0] = "All";
                    for(int i = 1; i< playList.languages.length+1; i++) {
                        items[i] = playList.languages[i-1].name;
                    }
                    ((TextListBox)controls[2]).setItems(items);
                }

                if(playList.categories != null && playList.categories.length > 0) {
                    String[] items = new String[playList.categories.length + 1];
                    items[0] = "All";
                    for(int i = 1; i< playList.categories.length+1; i++) {
                        items[i] = playList.categories[i-1].name;
                    }
                    ((TextListBox)controls[1]).setItems(items);
                }
            } else {
                if(playList.items!= null && playList.items.length != 0) {
                    // Only a non-empty page moves to the result state; an empty one shows a "No
                    // Results" popup and returns, leaving the form and its commands unchanged.
                    state = listState;

                    if(playList.items != null) {
                        String[] items = new String[playList.items.length];
                        for(int i = 0; i< playList.items.length; i++) {
                            items[i] = playList.items[i].title;
                            LogScreen.debug(playList.items[i].title+"XMX252XMX"+playList.items[i].url);
                        }
                        results = playList.items;
                        resultList.setItems(items);
                        LogScreen.debug("XMX253XMX"+playList.items.length);
                        if(results.length > 0) {
                            resultList.setSelectedIndex(0);
                            resultList.setTopIndex(0);

                            addCommand(Commands.addCmd);
                        }
                    }
                    // On page 0 of 3 the title reads "Results (1/3)", next is added and previous
                    // removed; search is removed while results are shown.
                    setTitle("Results ("+(page+1)+"/"+playList.info.pages+")");

                    if(playList.info.pages > page+1) {
                        addCommand(Commands.nextPageCmd);
                    } else {
                        removeCommand(Commands.nextPageCmd);
                    }
                    if(page > 0) {
                        addCommand(Commands.prevPageCmd);
                    } else {
                        removeCommand(Commands.prevPageCmd);
                    }
                    removeCommand(Commands.searchCmd);
                } else {
                    BaseScreen.removeScreen(Mp3Player.getDialog());
                    ScrollPanel popup = new TextListPanel("No Results", this.getWidth() * 4 / 5, this.getHeight() * 2 / 3);
                    popup.setCommandListener(this);
                    popup.setCommands(Commands.confirmCmd, null);
                    BaseScreen.pushScreen(popup);
                    repaint();
                    return;
                }
            }
            BaseScreen.removeScreen(Mp3Player.getDialog());
        } else {
            BaseScreen.removeScreen(Mp3Player.getDialog());
            TextPopup error = new TextPopup("Connection error\n "+((String)result), getWidth()*5/6, getHeight()/2);
            error.setCommands(null, Commands.backCmd);
            error.setCommandListener(this);
            BaseScreen.pushScreen(error);
        }
        repaint();
    }

    /**
     * Back closes any overlay screen first. Then, in the form, it either collapses an expanded
     * list or returns to the constructor's returnScreen; in the result list it restores the form's
     * title and commands and resets page to 0, so the next search starts at the first page.
     */
    public final void commandAction(Command c, Displayable d) {

         if(c instanceof MenuCommand2) {
            CommandHandler.openLink(((MenuCommand2)c).linkType, ((MenuCommand2)c).link);
         } else if(c == Commands.backCmd) {
            if(hasScreens()) {
                 popScreen();
            }
            if(state  == 0) {
                if(editIndex != -1 ) {
                    editIndex = -1;
                } else {
                    Mp3Player.display.setCurrent(returnScreen);
                }
            } else {
                setTitle("Net Directory");
                addCommand(Commands.searchCmd);
                removeCommand(Commands.addCmd);
                removeCommand(Commands.prevPageCmd);
                removeCommand(Commands.nextPageCmd);
                page = 0;
                state = 0;
            }
        } else if(c == Commands.searchCmd || c == Commands.nextPageCmd || c == Commands.prevPageCmd) {
            // Previous never goes below page 0; next is only offered while more pages remain, as
            // set in onResponse.
            if(c == Commands.prevPageCmd) {
                if(page > 0) {
                    page--;
                }
            } else if(c == Commands.nextPageCmd) {
                page++;
            }

            final ScrollPanel popup = Mp3Player.setDialogCommand(Commands.cancelCmd);
            popup.setCommandListener(this);
            pushScreen(popup);
            this.requestStartTime = System.currentTimeMillis();

            // The query always reads the current form values, so paging repeats the same search
            // while the form is unchanged.
            String text = ((TextFieldItem)controls[0]).getText();
            String category = ((TextListBox)controls[1]).getSelectedItem();
            String language = ((TextListBox)controls[2]).getSelectedItem();

            directoryService.searchStations(text, language, category, (byte) 2, page, pageSize, this);
        } else

            if(c == Commands.addCmd) {
                final Metadata meta = results[resultList.selectedIndex];
                ScrollPanel popup = Mp3Player.setDialogCommand(Commands.cancelCmd);
                popup.setCommandListener(this);

                new Thread(new AddToLibraryTask(this,popup,meta)).start();

            } else if(c == Commands.confirmCmd) {
                BaseScreen.popScreen();
        }
        else if(c == Commands.cancelCmd) {
            if(hasScreens()) {
                 popScreen();
            }
        }
        repaint();
    }

    /**
     * Search text is edited in a system TextBox holding up to 1024 characters, seeded with the
     * field's text and input mode; UrlBoxListener receives its confirm and cancel commands.
     */
    private void showSearchInput() {
        TextFieldItem textItem = (TextFieldItem)controls[0];
        Displayable displayable = new TextBox(labels[0], textItem.getText(), 1024, textItem.inputMode);
        displayable.addCommand(Commands.confirmCmd);
        displayable.addCommand(Commands.cancelCmd);
        displayable.setCommandListener(new UrlBoxListener(this, textItem));
        Mp3Player.display.setCurrent(displayable);
    }
    
    public final boolean onPointer(final byte type, int x, int y, int dragY, int releaseY) {
        // Pointer y is shifted by the banner height so it matches the translated coordinates used
        // when painting the controls, the only state painted below the banner.
        if(banner != null && state == 0) {
            y-= banner.height;
        }

        if(state == 0) {
            // While a category or language list is expanded, a drag becomes single-row steps: drag
            // distance divided by the bold small font height gives a row index, and each change of
            // that index moves the selection one row. With a 12 pixel font a 30 pixel drag gives
            // index 2; if the last index was 1 the list moves up.
            if(type == POINTER_DRAGGED) {
                if(editIndex == 2 || editIndex == 1) {
                    int index = (releaseY - y) / Fonts.fontMonoBoldSmall.getHeight();
                    if(dragOffset != index) {
                        if(dragOffset > index) {
                            ((TextListBox)controls[editIndex]).moveDown();
                        } else {
                            ((TextListBox)controls[editIndex]).moveUp();
                        }
                    }
                    dragOffset = index;
                }
            } else {
                // A release on an unfocused control only moves focus and clears editing; a release
                // on the already focused control opens text entry or expands the list, so
                // activating takes two taps.
                if(editIndex == -1) {
                    for(int i = 0; i < controls.length; i++) {
                        if(controls[i].contains(x,y)) {
                            switch (i) {
                                case 0:
                                    if (type == POINTER_RELEASED) {
                                        if (focusIndex == 0) {
                                            showSearchInput();
                                        }
                                    }
                                    break;
                                case 1:
                                    if (type == POINTER_RELEASED) {
                                        if (focusIndex == 1) {
                                            editIndex = i;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (type == POINTER_RELEASED) {
                                        if (focusIndex == 2) {
                                            editIndex = i;
                                            // Only the language list scrolls on expansion, by the
                                            // amount its preferred height extends past the visible
                                            // bottom.
                                            if ((((TextListBox) controls[focusIndex]).getPreferredHeight(true)) > getScrollY() + this.getHeight()) {
                                                scrollBy(((TextListBox) controls[focusIndex]).getPreferredHeight(true) - (getScrollY() + this.getHeight()), Canvas.DOWN);
                                            }
                                        }
                                    }
                                    break;
                            }

                            if(focusIndex != i) {
                                editIndex = -1;
                            }
                            focusIndex = i;
                            break;
                        }
                    }

                } else {
                    // While a list is expanded, a press moves its selection to the touched row and
                    // the following release collapses it and scrolls back to the top. editIndex is
                    // never 0 here, because only list controls enter edit mode.
                    if (type == POINTER_PRESSED && editIndex != 0) {
                        LogScreen.debug("XMX254XMX"+((TextListBox) controls[editIndex]).selectedIndex);
                        ((TextListBox) controls[editIndex]).pointerAction(x,y);
                        LogScreen.debug("XMX255XMX"+((TextListBox) controls[editIndex]).selectedIndex);
                    }

                    if (type == POINTER_RELEASED) {
                        editIndex = -1;
                        scrollTo(0);
                    }
                }



            }
            repaint();
        } else if(state  == listState){
            if(type == POINTER_PRESSED) {
                LogScreen.debug("XMX256XMX"+resultList.selectedIndex);
                resultList.pointerAction(x, y);
                LogScreen.debug("XMX257XMX"+resultList.selectedIndex);
            } else if(type == POINTER_DRAGGED) {
                int index = (dragY - y) / Fonts.fontMonoBoldSmall.getHeight();
                if(dragOffset != index) {
                    if(dragOffset > index) {
                          resultList.moveDown();
                    } else {
                          resultList.moveUp();
                    }
                }
                dragOffset = index;
            }
            repaint();
        }
        return false;
    }

    public final int getLocation() {
        return MediaItem2.LOCATION_DIRECTORY;
    }

    /**
     * A banner item replaces the banner drawn above the form, a command item adds a menu command,
     * and a message item opens a popup that always offers dismiss and also offers confirm when its
     * link type is not 0.
     */
    public final void attach(XpathItem source) {
        if( source.getType() == MediaItem2.TYPE_BANNER) {
            this.banner = new InfoPanel(source,this.getWidth());
        } else if(source.getType() == MediaItem2.TYPE_COMMAND) {
            this.addCommand(CommandHandler.getCommand(source));
        } else if(source.getType() == MediaItem2.TYPE_MESSAGE) {
            ScrollPanel popup = new TextBlockItem(source, getWidth()*4/5, getHeight()*3/4);
            popup.setTag(source);
            if(source.getLinkType() != 0) {
                popup.setCommands(Commands.confirmCmd, Commands.dismissCmd);
            } else {
                popup.setCommands(null, Commands.dismissCmd);
            }
            popup.setCommandListener(new CommandHandler());
            BaseScreen.pushScreen(popup);
        }

        repaint();
    }
}
