package unnamed;

import javax.microedition.lcdui.Image;

final class PageLoadTask
implements Runnable {
    private final ItemList owner;
    private final int index;

    PageLoadTask(ItemList owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final void run() {
        // The loading flag is set under the paint lock so painting sees a consistent state while
        // the list changes.
        synchronized (this.owner.paintLock) {
            ItemList.setLoading(this.owner, true);
        }
        // The item flag gives the slide direction: positive goes forward, negative goes back, zero
        // means no slide.
        byte direction = this.owner.getItemFlags(this.index);
        switch (direction) {
            case -1: {
                ItemList.setSlideOffset(this.owner, -ItemList.getWidth(this.owner));
                break;
            }
            case 1: {
                ItemList.setSlideOffset(this.owner, ItemList.getViewWidth(this.owner));
            }
        }
        if (direction != 0) {
            ItemList.setScrollY(this.owner, ((BaseScreen)ItemList.getOwner(this.owner)).getScrollY());
            if (direction > 0) {
                // Going forward saves the selection and scroll position so that going back can
                // restore them; the two stacks must stay paired.
                ItemList.getBackStack(this.owner).push(new Integer(ItemList.getSelected(this.owner)));
                ItemList.getForwardStack(this.owner).push(new Integer(((BaseScreen)ItemList.getHostCanvas(this.owner)).getScrollY()));
                ItemList.setSelected(this.owner, 0);
                ((BaseScreen)ItemList.getHost(this.owner)).setSelection(0);
            } else {
                ItemList.setSelected(this.owner, ((Integer)ItemList.getBackStack(this.owner).pop()).intValue());
                ((BaseScreen)ItemList.getHostScreen(this.owner)).setSelection(((Integer)ItemList.getForwardStack(this.owner).pop()).intValue());
            }
            ItemList.setScrollY(this.owner, ItemList.getScrollY(this.owner) - ((BaseScreen)ItemList.getHostWindow(this.owner)).getScrollY());
            ItemList.setSlideImage(this.owner, Image.createImage(ItemList.getPanelWidth(this.owner), ItemList.getHeight(this.owner) < this.owner.getItemCount() ? this.owner.getItemCount() + 10 : ItemList.getPanelHeight(this.owner) + 10));
            ItemList.paintListFor(this.owner, ItemList.getSlideImage(this.owner).getGraphics());
        }
        // Clamps the selection to the new item count; it can reach -1 when the list is empty,
        // which skips the selection callback below.
        while (ItemList.getSelected(this.owner) >= this.owner.getItemCount2()) {
            ItemList.getAndDecrementSelected(this.owner);
        }
        if (ItemList.getSelected(this.owner) >= 0) {
            this.owner.onItemSelected(ItemList.getSelected(this.owner));
        }
        synchronized (this.owner.paintLock) {
            ItemList.setLoading(this.owner, false);
        }
        this.owner.repaint();
        // Requests collection after the slide image is allocated, which can take a lot of memory.
        System.gc();
    }
}
