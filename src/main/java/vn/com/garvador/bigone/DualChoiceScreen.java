/*
 * Shows two text pages in a two-tab strip, each page a scrollable panel that holds one wrapped
 * text block and is sized to that text. getInstance keeps a single instance, and the only labelled
 * soft key returns back while the screen is not busy.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.ScrollableList;
import unnamed.TabStrip;
import unnamed.WrappedText;

/**
 * Shows two texts either as two tabs (mode 2) or as a single titled panel (mode 1). Panels are
 * built only by setupPanels, so onPaint needs that call first.
 */
public final class DualChoiceScreen extends GameScreen {
    private static DualChoiceScreen instance;
    private TabStrip panels;
    private ScrollableList[] itemPanels;
    private WrappedText[] itemLabels;
    /**
     * Starts at 0 until setupPanels sets it, and onPaint treats every value except 1 like tab
     * mode.
     */
    private int mode;

    public DualChoiceScreen() {
        // Only the screen id is set here; setupPanels creates the panels and strip.
        this.screenId = 20;
    }

    public static DualChoiceScreen getInstance() {
        if(instance == null) {
            instance = new DualChoiceScreen();
        }

        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void onPaint(Graphics graphics) {
        this.paintSplash(graphics);
        if(this.mode == 1) {
            this.paintTitle(graphics);
            this.itemPanels[0].paint(graphics);
        } else {
            this.panels.paint(graphics);
        }

        this.paintSoftKeys(graphics);
        this.paintInputBar(graphics);
        this.paintOptions(graphics);
        this.paintEmoticonPicker(graphics);
        this.paintMenu(graphics);
        this.paintPopup(graphics);
    }

    public final void refreshSoftKeys() {
        if (!this.isBusy()) {
            // The left key gets -1 and an empty label, so only the back key is offered.
            this.setSoftKeys(-1, 1, "", "Trở về");
        } else {
            super.refreshSoftKeys();
        }

    }

    /**
     * titles and texts must each hold at least two elements; only the first two of each are used.
     */
    public final void setupPanels(int kind, String[] titles, String[] texts) {
        this.mode = 2;
        int width = this.getScreenWidth();
        int height = this.getScreenHeight();
        this.itemPanels = new ScrollableList[2];
        this.itemLabels = new WrappedText[2];

        int i;
        for(i = 0; i < 2; ++i) {
            // Each panel is the screen height minus 44, placed at y 24; a height of 320 gives 276.
            this.itemPanels[i] = new ScrollableList(width, height - 24 - 20, BigOneApp.canvas);
            this.itemPanels[i].setPosition(0, 24);
            // The label starts with height 0; it gets its real height when setText runs below.
            this.itemLabels[i] = new WrappedText(width, 0, 20, BigOneApp.softKeyLeft);
            this.itemLabels[i].setPosition(2, 2);
            this.itemPanels[i].addItem(this.itemLabels[i]);
        }

        this.panels = new TabStrip(width, height - 20, BigOneApp.canvas);

        for(i = 0; i < 2; ++i) {
            // Tabs are added with empty names, and setItemText then sets the real titles by index.
            this.panels.addItem("", this.itemPanels[i]);
        }

        for(i = 0; i < 2; ++i) {
            this.panels.setItemText(i, titles[i]);
        }

        this.setTitle("");

        for(i = 0; i < 2; ++i) {
            this.itemLabels[i].setText(texts[i]);
            // The panel height is read only after setText, so it matches the wrapped text's
            // height.
            this.itemPanels[i].setHeight(this.itemLabels[i].getHeight());
            this.itemPanels[i].resetFocus();
        }

        this.setChildPanel(this.panels);
    }
}
