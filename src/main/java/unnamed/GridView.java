/*
 * Lays out a Vector of Drawable items in a row-major grid of fixed-size cells, paints the visible
 * rows with the selected cell highlighted, and moves that selection by key codes or pointer taps.
 * refresh must follow setItems: setItems only clears scroll and selection, while refresh selects
 * the first cell and sets the content height the scroll container uses. Key codes enter through
 * isEnabled, which maps them to navigate and the row and column movers. Each move updates selCol
 * and selRow, scrolls the selected row into view when scrolling is on, and passes the flat index
 * to the optional listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class GridView extends ScrollContainer implements ValueSource
{
    /**
     * Selected cell as column and row; both are -1 when nothing is selected, and the flat index is
     * selCol + selRow * columns.
     */
    private int selCol;
    private int selRow;

    private Vector items;
    
    private Selectable listener;
    /**
     * firstRow and itemCount bound what paint draws: the first visible row and how many rows
     * follow when scrolling, or row 0 and the item count otherwise.
     */
    private int firstRow = 0;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private boolean wrapEnabled;
    private int gapX;
    private int gapY;

    private int itemCount;

    public GridView(int width, int height, int cellWidth, int cellHeight, Canvas canvas)
    {
        super(width, height);
        items = null;
        selCol = -1;
        selRow = -1;
        gap = 20;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.canvas = canvas;
        wrapEnabled = true;
        // Columns fit with at least three pixels per cell for gaps, and the leftover width is
        // shared out as gapX; width 176 and cellWidth 40 give 176 / 43 = 4 columns and gapX (176 -
        // 160) / 4 = 4. A width below cellWidth + 3 gives zero columns, and the gapX division
        // throws ArithmeticException.
        columns = (width / (cellWidth + 3));
        gapX = (width - cellWidth * columns) / columns;
        gapY = 2;
    }

    public final void setWrapEnabled(boolean wrap)
    {
        wrapEnabled = wrap;
    }

    public final void setGapX(int gapX)
    {
        this.gapX = gapX;
    }

    public final void setGapY(int gapY)
    {
        this.gapY = gapY;
    }

    /**
     * Changing columns does not recompute gapX or the content height; call refresh afterwards.
     */
    public final void setColumns(int count)
    {
        columns = count;
    }

    public final void setItems(Vector items)
    {
        // Only resets scroll and selection; the grid keeps its old content height until refresh
        // runs.
        scrollOffset = 0;
        scrollStartOffset = 0;
        targetOffset = 0;
        selCol = -1;
        selRow = -1;
        this.items = items;
    }

    public final void refresh()
    {
        if (items == null || items.size() == 0)
        {
            firstRow = 0;
            this.itemCount = 0;
            selCol = -1;
            selRow = -1;
            setContentHeight(0);
            scrollable = false;
            return;
        }
        selCol = 0;
        selRow = 0;
        // Row count rounds up so a partial last row counts; 10 items in 4 columns give 3 rows, and
        // with cellHeight 40 and gapY 2 the content is 3 * 42 - 2 = 124 pixels, with no gap after
        // the last row.
        int rows = items.size() / columns;
        if (items.size() % columns != 0)
            rows++;
        setContentHeight(rows * (cellHeight + gapY) - gapY);
        // scrollable is read after setContentHeight; in the scrolling case firstRow and itemCount
        // are worked out in paint instead.
        if (!scrollable)
        {
            firstRow = 0;
            itemCount = items.size();
        }
    }

    public final void paint(Graphics graphics)
    {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // The caller's clip is saved before narrowing it to the grid and restored after drawing,
        // so the listener paints with the caller's clip.
        graphics.clipRect(x, y, width, height);
        if (scrollable)
        {
            int rows = items.size() / columns;
            if (items.size() % columns != 0)
                rows++;
            // A negative scrollOffset moves content up, and this turns it into the first row
            // reaching into view; with y 0, gapY 2, scrollOffset -90 and cellHeight 40, firstRow
            // is 89 / 40 = 2.
            firstRow = -(y + (gapY >> 1) + scrollOffset) / cellHeight;
            if (firstRow < 0)
                firstRow = 0;
            // Counts rows down to the bottom edge plus two spare for partial rows, then clamps to
            // the rows left; with height 120 the example gives 209 / 40 - 2 + 2 = 5, cut to 3 - 2
            // = 1.
            itemCount = (height - scrollOffset - y - (gapY >> 1)) / cellHeight - firstRow + 2;
            if (firstRow + itemCount > rows)
                itemCount = rows - firstRow;
        }
        // The loop bound is in cells; the index check ends it at the last item when the last row
        // is partial.
        for (int i = 0; i < columns * itemCount; i++)
        {
            int index = i + columns * firstRow;
            if (index >= items.size())
                break;
            int col = index % columns;
            int row = index / columns;
            Drawable drawable = (Drawable)items.elementAt(index);
            // Each cell starts half a gap in and steps by cell size plus gap, shifted vertically
            // by scrollOffset; the last argument marks the selected cell.
            drawable.draw(graphics, x + cellWidth * col + (gapX >> 1) + gapX * col, y + cellHeight * row + (gapY >> 1) + gapY * row + scrollOffset, cellWidth, cellHeight, selCol == col && selRow == row);
        }
        
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (listener != null)
            listener.paint(graphics);
    }

    public final void navigate(int action)
    {
        switch (action)
        {
            case 0:
                // Actions 0 and 1 move up and down a row, 2 and 3 left and right a column; other
                // values do nothing.
                moveRow(false);
                return;
            case 1:
                moveRow(true);
                return;
            case 2:
                moveColumn(false);
                return;
            case 3:
                moveColumn(true);
                return;
        }
        return;
    }

    private void moveRow(boolean forward)
    {
        int rows = items.size() / columns;
        if (items.size() % columns != 0)
            rows++;
        if (rows == 0)
            return;
        int oldRow = selRow;
        if (forward)
        {
            selRow++;
            // Moving down past the last row wraps to row 0; landing on a partial last row pulls
            // the column back to the last item, so with 10 items in 4 columns, column 3 of row 2
            // (index 11) becomes column 9 % 4 = 1.
            if (selRow == rows)
            {
                selRow = 0;
            }
            else if (selRow == rows - 1)
            {
                int index = selCol + selRow * columns;
                if (index >= items.size())
                    selCol = (items.size() - 1) % columns;
            }
        }
        else
        {
            selRow--;
            // Moving up from row 0 wraps to the last row, with the same column clamp.
            if (selRow < 0)
            {
                selRow = rows - 1;
                int index = selCol + selRow * columns;
                if (index >= items.size())
                    selCol = (items.size() - 1) % columns;
            }
        }
        if (scrollable)
        {
            // When the row index grew, the scroll target is one pixel past the selected row's
            // bottom edge, otherwise its top edge; a wrap from the last row to row 0 takes the
            // top-edge branch.
            if (oldRow < selRow)
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow + cellHeight + 1);
            else
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow);
        }
        if (listener != null)
            listener.setIndex(getSelectedIndex());
        notifySelection();
        BigOneApp.resetRepaintTimer();
    }

    private void moveColumn(boolean forward)
    {
        int rows = items.size() / columns;
        if (items.size() % columns != 0)
            rows++;
        if (rows == 0)
            return;
        int oldRow = selRow;
        if (forward)
        {
            selCol++;
            // Stepping right off the last column moves to column 0 of the next row, wrapping to
            // row 0 after the last row; stepping past the last item of a partial row jumps to the
            // first cell.
            if (selCol == columns)
            {
                selCol = 0;
                selRow++;
                if (selRow == rows)
                {
                    selRow = 0;
                }
            }
            else if (selCol + selRow * columns > items.size() - 1)
            {
                selCol = 0;
                selRow = 0;
            }
        }
        else
        {
            selCol--;
            if (selCol < 0)
            {
                selCol = columns - 1;
                selRow--;
                // Stepping left from the first cell wraps to the last item, whose column may be
                // short of columns - 1.
                if (selRow < 0)
                {
                    selCol = (items.size() - 1) % columns;
                    selRow = rows - 1;
                }
            }
        }
        if (scrollable)
        {
            // A move that stays within one row leaves the scroll position untouched.
            if (oldRow < selRow)
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow + cellHeight + 1);
            else if (oldRow > selRow)
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow);
        }
        if (listener != null)
            listener.setIndex(getSelectedIndex());
        notifySelection();
        BigOneApp.resetRepaintTimer();
    }

    private void notifySelection()
    {
        if (selCol == -1 || selCol == -1)
            return;
        if (items == null || items.size() == 0)
            return;
        int index = selCol + selRow * columns;
        // the selected element is looked up but not used
        items.elementAt(index);
    }

    public final boolean isEnabled(int action)
    {
        switch (action)
        {
            // Key codes 221 to 224 map to navigate actions 0 to 3 and return true when handled.
            case 221:
                navigate(0);
                return true;
            case 222:
                navigate(1);
                return true;
            case 223:
                // With wrapping off, left at column 0 and right at the last column or last item
                // return false without moving, so a container such as TabStrip can use the key to
                // switch tabs instead.
                if (!wrapEnabled && selCol <= 0)
                    return false;
                navigate(2);
                return true;
            case 224:
                if (!wrapEnabled && (selCol == -1 || selRow == -1 || selCol >= columns - 1 || selCol + selRow * columns >= items.size() - 1))
                    return false;
                navigate(3);
                return true;
        }
        return false;
    }

    public final int getValue(int px, int py)
    {
        // Rejects taps above the first row's top gap or left of the grid's leading edge before the
        // inherited bounds check.
        if ((px < x + gapX >> 1) || (py < gapY + y + scrollOffset))
            return -1;
        if (super.getValue(px, py) == -1)
            return -1;
        // Column and row come from dividing by the cell pitch; with x 0, gapX 4 and cellWidth 40,
        // px 100 gives (100 - 2) / 44 = 2, and the check below finds 100 - 2 - 88 = 10 inside the
        // 40-pixel cell, a hit. Taps past the last item or in the gap right of or below a cell
        // return -1.
        int col = (px - x - (gapX >> 1)) / (cellWidth + gapX);
        int row = (py + (gapY >> 1) - y - scrollOffset - gapY) / (cellHeight + gapY);
        if (columns * row + col + 1 > items.size())
            return -1;
        if (((px - (gapX >> 1)) - x - col * (cellWidth + gapX)) > cellWidth)
            return -1;
        if (py - gapY - y - (gapY >> 1) - scrollOffset - row * (cellHeight + gapY) > cellHeight)
            return -1;

        int oldCol = selCol;
        selCol = col;
        int oldRow = selRow;
        selRow = row;
        if (listener != null)
            listener.setIndex(getSelectedIndex());
        if (scrollable)
        {
            if (oldRow < selRow)
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow + cellHeight + 1);
            else
                scrollTo((gapY >> 1) + (cellHeight + gapY) * selRow);
        }
        // Returns 1 only when the tap hits the already selected cell; a tap that changes the
        // selection resets the app's repaint timer and returns -1.
        if (oldCol == selCol && oldRow == selRow)
            return 1;
        BigOneApp.resetRepaintTimer();
        return -1;
    }


    public final int getSelectedIndex()
    {
        if (selCol == -1 || selRow == -1)
            return -1;
        return selCol + selRow * columns;
    }

    /**
     * Puts the selection on column 0, row 0 whenever items exist, tells the listener and scrolls
     * toward the first row; items must not be null.
     */
    public final void resetSelection(int index)
    {
        if (0 < items.size())
        {
            selCol = 0 % columns;
            selRow = 0 / columns;
            if (listener != null)
                listener.setIndex(getSelectedIndex());
            if (scrollable)
            {
                scrollTo((gapY >> 1) + cellHeight * (selRow + 1));
            }
        }
    }

    public final void setTime(long time)
    {
        super.setTime(time);
        // Returns early on a null or empty list, so an empty grid never indexes items.
        if (items == null || items.size() == 0)
            return;
        int index = selCol + selRow * columns;
        // the selected element is looked up but not used
        items.elementAt(index);
    }

    public final void setListener(Selectable listener)
    {
        this.listener = listener;
    }
}
