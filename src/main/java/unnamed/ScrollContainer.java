/*
 * A widget base for content taller than its box. scrollOffset is the live content offset: 0 at the
 * top and negative once the content has scrolled up. scrollBy (from drags) and scrollTo (keeping a
 * position in view) only set targetOffset and restart a 300 ms animation. setTime then moves
 * scrollOffset linearly from scrollStartOffset to the target. The scrollable flag is recomputed
 * whenever the height or content height changes, and animation runs only while it is set.
 */
package unnamed;

import vn.com.garvador.bigone.BigOneApp;

public class ScrollContainer extends Widget {
    protected boolean scrollable;
    /**
     * Milliseconds left in the current scroll animation, counting down from 300 to 0.
     */
    private int animTime;
    protected int scrollStartOffset;
    protected int targetOffset;
    protected int scrollOffset;
    protected int pressOffset;
    protected int flingOffset;
    protected int contentHeight;

    protected ScrollContainer(int width, int height) {
        this.width = width;
        this.height = height;
        this.scrollable = false;
        this.scrollOffset = 0;
        this.targetOffset = 0;
        this.scrollStartOffset = 0;
        this.pressOffset = 0;
        this.flingOffset = 0;
    }

    public final void setHeight(int height) {
        this.height = height;
        if (this.height < this.contentHeight) {
            this.scrollable = true;
        } else {
            this.scrollable = false;
        }

    }

    public int getHeight() {
        return this.height;
    }

    public final void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        if (this.height < this.contentHeight) {
            this.scrollable = true;
        } else {
            this.scrollable = false;
        }

    }

    /**
     * pos is a content coordinate. If it falls below the visible bottom, the target puts it on the
     * bottom edge; if it falls above the top, the target puts it on the top edge. With height 100,
     * offset 0 and pos 150, the target is -50. The result is not clamped, unlike scrollBy.
     */
    public final void scrollTo(int pos) {
        if (this.height < pos + this.scrollOffset) {
            this.targetOffset = this.height - pos;
        } else if (pos + this.scrollOffset < 0) {
            this.targetOffset = -pos;
        }

        this.scrollStartOffset = this.scrollOffset;
        this.animTime = 300;
    }

    protected final void scrollBy(int delta) {
        this.scrollStartOffset = this.scrollOffset;
        this.targetOffset = this.targetOffset + delta;
        // The target is clamped to the range from height-contentHeight to 0; content 300 in a box
        // of 100 allows -200 to 0.
        if (this.targetOffset > 0) {
            this.targetOffset = 0;
        }

        if (this.targetOffset < -this.contentHeight + this.height) {
            this.targetOffset = -this.contentHeight + this.height;
        }

        this.animTime = 300;
    }

    public void onScrollEnd() {
    }

    public void setTime(long elapsed) {
        super.setTime(elapsed);
        if (this.scrollable && this.animTime > 0) {
            this.animTime = (int) (this.animTime - elapsed);
            if (this.animTime < 0) {
                this.animTime = 0;
            }

            // move linearly from the start offset to the target over 300 ms
            this.scrollOffset = this.targetOffset + (this.scrollStartOffset - this.targetOffset) * this.animTime / 300;
            BigOneApp.resetRepaintTimer();
        }
    }

    public int getValue(int px, int py) {
        // Returns 0 for a point inside the box and -1 otherwise.
        if (BitmapFont2.containsPoint(px, py, this.x, this.y, this.width, this.height)) {
            return 0;
        } else {
            return -1;
        }
    }

    public void setValue(int px, int py) {
        if (BitmapFont2.containsPoint(px, py, this.x, this.y, this.width, this.height) && this.scrollable) {
            // The pointer's distance from BigOneApp.dragStartY is added to the target, so dragging
            // down moves the content down toward offset 0.
            this.scrollBy(py - BigOneApp.dragStartY);
            BigOneApp.resetRepaintTimer();
        }

    }

}
