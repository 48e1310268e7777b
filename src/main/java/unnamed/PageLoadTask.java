/*
 * Opens one item of an ItemList and, when the open moves forward or back, prepares the slide
 * animation and restores or resets selection and scroll. It marks the list as loading under
 * paintLock for the whole run and keeps parallel selection and scroll stacks, so going back
 * returns to the position saved on the way in. It then clamps the selection, notifies it and
 * repaints.
 */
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
        synchronized (this.owner.paintLock) {
            this.owner.loading = true;
        }
        // Opening the item gives the slide direction: positive goes forward, negative goes back, zero
        // means no slide.
        byte direction = this.owner.openItem(this.index);
        switch (direction) {
            case -1: {
                this.owner.slideOffset = -this.owner.getWidth();
                break;
            }
            case 1: {
                this.owner.slideOffset = this.owner.getWidth();
            }
        }
        // scrollY first holds the old scroll position and, after the scroll change, becomes old
        // minus new.
        if (direction != 0) {
            this.owner.scrollY = this.owner.getScrollY();
            if (direction > 0) {
                this.owner.selectionStack.push(new Integer(this.owner.selectedIndex));
                this.owner.scrollStack.push(new Integer(this.owner.getScrollY()));
                this.owner.selectedIndex = 0;
                this.owner.getOwner().scrollTo(0);
            } else {
                // Going back pops what an earlier forward move pushed, so both stacks must hold an
                // entry.
                this.owner.selectedIndex = ((Integer)this.owner.selectionStack.pop()).intValue();
                this.owner.getOwner().scrollTo(((Integer)this.owner.scrollStack.pop()).intValue());
            }
            this.owner.scrollY = this.owner.scrollY - this.owner.getScrollY();
            // The buffer is 10 px taller than the larger of view and content, and receives the
            // newly painted list for the slide.
            this.owner.slideBuffer = Image.createImage(this.owner.getWidth(), this.owner.getHeight() < this.owner.getContentHeight() ? this.owner.getContentHeight() + 10 : this.owner.getHeight() + 10);
            this.owner.paintList(this.owner.slideBuffer.getGraphics());
        }
        // Keeps the selection in range after the open; an empty list leaves it at -1 and skips
        // onItemSelected.
        while (this.owner.selectedIndex >= this.owner.getItemCount()) {
            this.owner.selectedIndex--;
        }
        if (this.owner.selectedIndex >= 0) {
            this.owner.onItemSelected(this.owner.selectedIndex);
        }
        synchronized (this.owner.paintLock) {
            this.owner.loading = false;
        }
        this.owner.repaint();
        System.gc();
    }
}
