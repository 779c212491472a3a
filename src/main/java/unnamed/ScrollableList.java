/*
 * Shows Widgets in a vertically scrolling viewport; paint draws only the items that overlap it,
 * shifted by scrollOffset inside a temporary clip. Key codes 221 and 222 go to the focused widget
 * first, and when it does not take them they move focus up or down through scrollFocus.
 * scrollFocus scrolls 25 px at a time while the current item overhangs the edge, then searches
 * with wraparound for the next enabled, done widget. Widgets with needsRepaint set can take focus;
 * focused and selectedIndex track the current one, and getValue focuses the widget under a tap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A sub view which can scroll
 */
public class ScrollableList extends ScrollContainer implements ValueSource {
    /**
     * Child widgets in display order; each widget's y is relative to the list top before
     * scrolling.
     */
    protected Vector items;
    /**
     * Index of the item that scrollFocus starts from; it can point at a widget that holds no
     * focus.
     */
    private int selectedIndex;
    private Widget focused;

    /**
     * The list starts unscrollable at offset 0 and keeps the parent canvas so that it can request
     * partial repaints.
     */
    public ScrollableList(int width, int height, Canvas parent) {
        super(width, height);
        items = new Vector();
        this.height = height;
        this.width = width;
        scrollable = false;
        scrollOffset = 0;
        this.canvas = parent;
    }

    /**
     * Updates the time of the focused item.
     */
    public final void setTime(long time) {
        // Forwards time to the focused widget and flushes its repaint at the list origin shifted
        // by scrollOffset.
        super.setTime(time);

        if (focused == null) {
            return;
        }
        focused.setTime(time);
        focused.flushRepaint(x, y + scrollOffset);
    }

    public void paint(Graphics g) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        g.setClip(x, y, width, height);

        int n = items.size();

        for (int i = 0; i < n; ++i) {
            Widget item = (Widget) items.elementAt(i);
            // An item is drawn only if its scrolled span overlaps 0..height. Example: with height
            // 100 and offset -40, an item at y 30 and height 20 spans -10..10 and is drawn.
            if (!(item.y + scrollOffset < height && item.y + scrollOffset
                    + item.height > 0)) {
                continue;
            }

            ((Widget) items.elementAt(i)).paintAt(g, x, y + scrollOffset);
        }

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Each added item is bound to this list's canvas so its repaints reach the same screen.
     */
    public final void addItem(Widget i) {
        i.setCanvas(canvas);
        items.addElement(i);
    }

    /**
     * Resets focus and index, so scrollFocus never starts from a removed item.
     */
    public final void clearItems() {
        items.removeAllElements();
        focused = null;
        selectedIndex = 0;
    }

    /**
     * Handles the algorithm for vertical scrolling
     */
    public boolean isEnabled(int keyCode) {
        // Returns true when the key was consumed. For up (221) and down (222) the focused widget
        // gets first refusal; other keys go only to the focused widget and return false when
        // nothing is focused.
        switch (keyCode) {
        case 221:
            if (focused != null && focused.isEnabled(keyCode)) {
                return true;
            }

            moveFocus(0);
            break;
        case 222:
            if (focused != null && focused.isEnabled(keyCode)) {
                return true;
            }

            moveFocus(1);
            break;
        default:
            if (focused == null) {
                return false;
            } else {
                return focused.isEnabled(keyCode);
            }
        }
        return true;
    }

    /**
     * move vertical focus
     * 
     * @param dir
     */
    private void moveFocus(int dir) {
        switch (dir) {
        case 0:
            scrollFocus(false);
            break;
        case 1:
            scrollFocus(true);
            break;
        default:
            break;
        }
    }

    /**
     * Moves focus one step, or scrolls the view by 25 px first if the current item still extends
     * past the edge in that direction. An empty list is ignored, otherwise this assumes
     * selectedIndex is in range.
     */
    private void scrollFocus(boolean scrollDown) {
        // An empty list is ignored; otherwise selectedIndex is assumed to be in range.
        int size = items.size();
        if (size == 0) {
            return;
        }
        boolean stop = false;
        int i = selectedIndex;
        Widget w = (Widget) items.elementAt(i);
        int beforMoveY = w.y;

        // check if we need to scroll the screen
        if (scrollDown) {
            // Moving down while the current plain item's bottom passes the viewport scrolls 25 px
            // instead of moving focus; if the list is not scrollable, the key does nothing.
            if (w.y + targetOffset + w.height > height && !w.needsRepaint) {
                if (scrollable) {
                    scrollBy(-25);
                    canvas.repaint(x, y, width, height);
                    return;
                } else {
                    return;
                }
            }
        } else {
            if (w.y + targetOffset < 0 && !w.needsRepaint) {
                if (scrollable) {
                    scrollBy(25);
                    canvas.repaint(x, y, width, height);
                    return;
                } else {
                    return;
                }
            }
        }

        // Steps forward with wraparound and stops after a full lap back at selectedIndex. When
        // nothing is focused, wrapping jumps to the top, leaves i at 0 and ends the search.
        if (scrollDown) {
            while (!stop) {
                ++i;

                if (i == size) {
                    i = 0;
                    if (focused == null) {
                        // force scroll to top
                        scrollTo(0);
                        break;
                    }
                }

                if (i == selectedIndex) {
                    stop = true;
                }

                w = (Widget) items.elementAt(i);
                // Disabled or unfinished widgets are skipped but still count toward the full-lap
                // stop.
                if (!w.enabled || !w.done) {
                    continue;
                }
                // A widget with needsRepaint takes the focus and ends the search, and the previous
                // focus is deactivated.
                if (w.needsRepaint) {
                    stop = true;
                    if (focused != null) {
                        focused.active = false;
                    }
                    focused = w;
                    continue;
                }

                // A plain widget that overhangs the bottom also ends the search, so the scroll
                // below can bring it into view.
                if (w.y + targetOffset + w.height > height) {
                    stop = true;
                }
            }
        } else {
            while (!stop) {
                --i;

                // Wrapping past the top while scrolled down returns the view to offset 0 without
                // moving the selection.
                if (i < 0) {
                    if (targetOffset < 0) {
                        scrollTo(0);
                        canvas.repaint(x, y, width, height);
                        return;
                    }

                    i = size - 1;
                }
                if (i == selectedIndex) {
                    stop = true;
                }
                w = (Widget) items.elementAt(i);
                if (!w.enabled || !w.done) {
                    continue;
                }
                if (w.needsRepaint) {
                    stop = true;
                    if (focused != null) {
                        focused.active = false;
                    }
                    focused = w;
                    continue;
                }

                // A plain widget ends the upward search unless something is focused and the widget
                // is fully below the top edge, in which case the search goes on.
                stop = true;
                if (focused != null && w.y + targetOffset >= 0) {
                    stop = false;
                }
            }
        }

        // If no new focusable widget was found, the existing one is reactivated and gets onFocus
        // again.
        if (focused != null) {
            focused.active = true;
            focused.onFocus();
        }

        // Scrolls to the new item's bottom edge when it lies below the starting item, or to its
        // top edge otherwise.
        if (scrollable) {
            if (beforMoveY < w.y) {
                scrollTo(w.y + w.height);
            } else {
                scrollTo(w.y);
            }
        }

        selectedIndex = i;
        canvas.repaint(x, y, width, height);
    }

    /**
     * auto-select widget at top of the list
     */
    public void resetFocus() {
        // Resets scrolling and change flags, and keeps any existing focus. Otherwise it focuses
        // the first widget with needsRepaint and moves selectedIndex there only if that widget
        // ends within height.
        this.scrollOffset = 0;
        this.clearActive();
        if (focused != null) {
            return;
        }
        int i = 0;
        boolean stop = false;
        int size = 0;
        Widget w;

        if ((size = items.size()) == 0) {
            return;
        }

        while (!stop) {
            w = (Widget) items.elementAt(i);
            if (w.needsRepaint) {
                stop = true;
                w.active = true;
                focused = w;
                if (w.y + w.height <= height) {
                    selectedIndex = i;
                }
            }

            if (++i == size) {
                stop = true;
            }
        }
    }

    /**
     * 
     * @param px
     * @param py
     * @return index of selectable element
     */
    public final int getValue(int px, int py) {
        // Hit-tests each item at its scrolled screen position; the first hit is focused, gets the
        // point, and has its index returned. Returns -1 for a point outside the list or between
        // items.
        if (super.getValue(px, py) == -1) {
            return -1;
        }

        int n = items.size();

        for (int i = 0; i < n; ++i) {
            Widget w = (Widget) items.elementAt(i);
            if (BitmapFont2.containsPoint(px, py, w.x + x, w.y
                    + y + scrollOffset, w.width, w.height)) {
                focusIndex(i);
                if (focused != null) {
                    focused.getValue(px, py);
                }

                return i;
            }
        }

        return -1;
    }

    public final Widget getFocused() {
        return focused;
    }

    /**
     * set focused element in this scrollable list
     * 
     * @param w
     *            might be null
     */
    public final void setFocused(Widget w) {
        // Only replaces the reference; active flags and selectedIndex are left as they are.
        focused = w;
    }

    /**
     * 
     * @param index
     * @return true if the element at index took the focus
     */
    public final boolean focusIndex(int index) {
        // A negative index is refused. Otherwise the old focus is dropped and selectedIndex moves
        // even when the new widget cannot take focus; in that case it returns false and nothing is
        // focused. The index must be below the item count.
        if (index < 0) {
            return false;
        }
        if (focused != null) {
            focused.active = false;
            focused = null;
        }

        selectedIndex = index;
        Widget w = (Widget) items.elementAt(index);
        if (!w.needsRepaint) {
            return false;
        }
        w.active = true;
        focused = w;
        return true;
    }

    /**
     * 
     * @return true if user have input
     */
    public final boolean hasActive() {
        // True as soon as any field, text view, label or choice group reports a change; widgets of
        // other types count as unchanged.
        int n = items.size();
        boolean ret = false;
        Widget w;

        for (int i = 0; i < n; ++i) {
            w = (Widget) items.elementAt(i);

            if (w instanceof MultiTapField) {
                ret = ((MultiTapField) w).isChanged();
            } else if (w instanceof WrappedTextView) {
                ret = ((WrappedTextView) w).isWrapped();
            } else if (w instanceof LabelItem2) {
                ret = ((LabelItem2) w).isSelected();
            } else if (w instanceof ChoiceGroup) {
                ret = ((ChoiceGroup) w).hasSelection();
            }

            if (ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * clear pre-set flag on all sub widget
     */
    public final void clearActive() {
        // Passes false to each widget's clear method to reset its change flag.
        int n = items.size();
        Widget w;

        for (int i = 0; i < n; ++i) {
            w = (Widget) items.elementAt(i);

            if (w instanceof MultiTapField) {
                ((MultiTapField) w).clearChanged(false);
            } else if (w instanceof WrappedTextView) {
                ((WrappedTextView) w).clearWrapped(false);
            } else if (w instanceof LabelItem2) {
                ((LabelItem2) w).clearSelected(false);
            } else if (w instanceof ChoiceGroup) {
                ((ChoiceGroup) w).clearSelection(false);
            }
        }
    }

}
