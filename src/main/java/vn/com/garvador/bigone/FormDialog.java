/*
 * Lays out and draws a modal form inside a GameScreen: a centred title at item 0, then label and
 * value row pairs, then two side-by-side LabelItem buttons. layoutRows must run after every item
 * is added, because it reads them by position (row i at indices 2i+1 and 2i+2, the buttons right
 * after the last row) and sizes the panel from the spacing values set by setLayoutDefaults. paint
 * draws the background, header band and border, then draws the items clipped to the panel.
 * isEnabled routes two action ids to the owning screen, and enableMenu and disableMenu switch that
 * screen's action state.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.LabelItem;
import unnamed.MultiTapField;
import unnamed.ScrollableList;
import unnamed.TextLabel;
import unnamed.Widget;

public final class FormDialog extends ScrollableList {

    private int focusIndex;

    /**
     * Widest TextLabel width found by layoutRows; it sets the x where every value field starts.
     */
    private short maxLabelWidth = 0;
    private short labelWidth;
    private short valueWidth;
    private short fieldWidth;
    private short inputWidth;

    private short rowHeight;
    private short footerHeight;

    private GameScreen screen;

    private TextLabel titleLabel;

    /**
     * Command id bound to the right soft key by resetFocus.
     */
    private int closeId = -1;

    private int padding = 10;

    private int headerColor = 0xED8A2C;

    private int backgroundColor = 0x423531;

    private int borderColor = 0xffffff;

    private int borderWidth = 1;

    private short headerHeight = 20;

    /**
     * The panel starts at 0,0 until layoutRows places it. The title label is added first so it
     * sits at item 0, which paint and the loops below handle separately.
     */
    public FormDialog(int left, int top, int formWidth, int formHeight, Canvas parentCanvas, GameScreen screen) {
        super(formWidth, formHeight, parentCanvas);
        x = 0;
        y = 0;
        this.screen = screen;
        titleLabel = new TextLabel("", BigOneApp.softKeyExtra);
        addItem(titleLabel);
    }

    /**
     * Shows only a right soft key bound to closeId; the left key gets -1 and an empty label.
     */
    public void resetFocus() {
        screen.setSoftKeys(-1, closeId, "", "\u0110\u00f3ng");
    }

    /**
     * Sets the spacing values layoutRows reads: footerHeight is the gap between the two buttons,
     * labelWidth adds to the minimum height, fieldWidth is the extra gap between rows, and
     * rowHeight is the row pitch. valueWidth and inputWidth are zeroed here and recomputed by
     * layoutRows.
     */
    public void setLayoutDefaults(int maxLabelWidth,
                                  int padding,
                                  int headerHeight,
                                  int rowHeight,
                                  int footerHeight,
                                  int fieldWidth) {
        this.footerHeight = 8;
        this.labelWidth = 24;
        this.valueWidth = 0;
        this.fieldWidth = 5;
        this.rowHeight = 20;
        this.inputWidth = 0;
    }

    public void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, width, height);

        g.setColor(headerColor);
        g.fillRect(x, y, width, headerHeight);

        g.setColor(borderColor);
        // The four border strips lie just outside the panel rectangle, borderWidth thick, so the
        // fills above do not cover them.
        g.fillRect(x - borderWidth, y - borderWidth, borderWidth, height + borderWidth);
        g.fillRect(x - borderWidth, y - borderWidth, width + borderWidth, borderWidth);
        g.fillRect(x + width, y - borderWidth, borderWidth, height + borderWidth);
        g.fillRect(x - borderWidth, y + height, width + 2 * borderWidth, borderWidth);

        // The caller's clip is saved and restored at the end, so clipping items to the panel does
        // not affect later drawing.
        int preClipX = g.getClipX();
        int preClipY = g.getClipY();
        int preClipWidth = g.getClipWidth();
        int preClipHeight = g.getClipHeight();
        g.setClip(x, y, width, height);

        int size = items.size();
        // Items are painted relative to the panel origin shifted by scrollOffset; the title is
        // always drawn and scrolls with the content.
        titleLabel.paintAt(g, x, y + scrollOffset);

        for (int i = 1; i < size; i++) {
            Widget item = (Widget) items.elementAt(i);
            // Skips items lying wholly above or below the visible height after scrolling; for
            // example, with height 113 and scrollOffset -30, an item at y 150 (120 after the
            // shift) is skipped.
            if (item.getY() + scrollOffset < height && item.getY() + scrollOffset + item.getHeight() > 0) {
                ((Widget) items.elementAt(i)).paintAt(g, x, y + scrollOffset);
            }
        }
        g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);

    }

    /**
     * Empties every MultiTapField in the form; the loop starts at 1 because item 0 is the title.
     */
    public void updateFields() {
        int size = items.size();
        for (int i = 1; i < size; i++) {
            Widget item = (Widget) items.elementAt(i);
            if (item instanceof MultiTapField) {
                ((MultiTapField) item).clear();
            }
        }
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
        // Centres the title horizontally at y 2: a width of 169 with a 69-pixel title gives x 50.
        titleLabel.setPositionAndGap((width - titleLabel.getWidth()) >> 1, 2, 20);
    }

    /**
     * Linear search over all items, title included; returns the first item whose label equals the
     * text, or null if none does.
     */
    public Widget findItem(String label) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Widget item = (Widget) items.elementAt(i);
            if (item.getLabel().equals(label)) {
                return item;
            }
        }
        return null;
    }

    public void enableMenu() {
        // Both this method and disableMenu set the screen's action flag and then have the screen
        // rebuild its soft keys at once.
        screen.setActionOpen(true);
        screen.refreshSoftKeys();
    }

    public void disableMenu() {
        screen.setActionOpen(false);
        screen.refreshSoftKeys();
    }

    public boolean isEnabled(int actionId) {
        // The parent's handling wins. Otherwise -203 clears the screen's action flag and runs its
        // confirm step, and -202 does what disableMenu does. true means the id was handled.
        if (super.isEnabled(actionId)) {
            return true;
        }
        switch (actionId) {
            case -203:
                screen.setActionOpen(false);
                screen.onDialogConfirm();
                return true;
            case -202:
                disableMenu();
                return true;
            default:
                return false;
        }
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Sizes and places the panel and its items. Example with the setLayoutDefaults values, padding
     * 10, header 20 and rowCount 2: minHeight = 20+20+40+24+1+8 = 113. With baseX 320 the cap is
     * 320-60 = 260, which leaves height 113 and gives y = (320-113-20)>>1 = 93.
     */
    public void layoutRows(int baseX, int baseY, byte rowCount, byte columnCount) {
        int size = items.size();
        for (int i = 1; i < size; i++) {
            Widget item = (Widget) items.elementAt(i);
            if (item instanceof TextLabel)
                if (maxLabelWidth < item.getWidth()) {
                    maxLabelWidth = (short) item.getWidth();
                }
        }

        // The (rowCount - 1) term adds one pixel for each gap between rows.
        int minHeight = headerHeight + 2 * padding + rowCount * rowHeight + 1 * labelWidth + (rowCount > 0 ? rowCount - 1 : 0) + 1 * footerHeight;
        int minWidth = baseX - 2 * (20 + padding);
        int maxWidth = baseY - 2 * fieldWidth;

        height = minHeight < minWidth ? minHeight : minWidth;
        // Cach left, cach top 20
        y = (baseX - height - 20) >> 1;
        // Width is 1.5 times the height, capped by baseY less two fieldWidth margins: baseY 240
        // gives min(169, 230) = 169, and x = (240-169)>>1 = 35.
        width = ((3 * height) >> 1) < maxWidth ? ((3 * height) >> 1) : maxWidth;
        x = (baseY - width) >> 1;

        // Value fields fill what remains to the right of the label column, less padding on each
        // side.
        inputWidth = (short) (width - maxLabelWidth - 2 * padding);

        // Width of each of the two buttons placed side by side
        valueWidth = (short) ((width - footerHeight - 2 * (padding + fieldWidth)) / 2);

        // Buttons never grow wider than the input fields. If that makes them narrower than the
        // label column, they are recomputed without the padding term. With width 169 the first
        // formula gives (169-8-30)/2 = 65.
        if (valueWidth > inputWidth) {
            valueWidth = inputWidth;
        }

        if (valueWidth < maxLabelWidth) {
            valueWidth = (short) ((width - footerHeight - 2 * fieldWidth) / 2);
        }

        // Rows start below the header plus padding and step by rowHeight+fieldWidth, so y is 30
        // and 55 with the defaults. Each row casts its first item to TextLabel, so the items must
        // alternate label then value.
        int y1 = padding + headerHeight;
        for (int i = 0; i < rowCount; i++) {
            final TextLabel label = (TextLabel) items.elementAt(i * 2 + 1);
            label.setPosition(padding, y1 + i * (rowHeight + fieldWidth));
            label.setWidth(maxLabelWidth);
            final Widget valueField = (Widget) items.elementAt(i * 2 + 2);
            valueField.setPosition(padding + maxLabelWidth, y1 + i * (rowHeight + fieldWidth));
            valueField.setWidth(inputWidth);
        }

        // The two buttons, with footerHeight between them, are centred: (169-130-8)/2 = 15 gives x
        // 15 and 88, both at y 30+50+8-5 = 83.
        int x1 = (width - 2 * valueWidth - footerHeight) / 2;
        final LabelItem cmd1 = (LabelItem) items.elementAt(rowCount * 2 + 1);
        cmd1.setPosition(x1, y1 + rowCount * (rowHeight + fieldWidth) + footerHeight - fieldWidth);
        cmd1.setWidth(valueWidth);
        final LabelItem cmd2 = (LabelItem) items.elementAt(rowCount * 2 + 2);
        cmd2.setPosition(x1 + valueWidth + footerHeight, y1 + rowCount * (rowHeight + fieldWidth) + footerHeight - fieldWidth);
        cmd2.setWidth(valueWidth);
    }


}
