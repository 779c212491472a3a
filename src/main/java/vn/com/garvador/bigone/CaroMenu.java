/*
 * Builds a grid menu with one cell per game variant enabled in BigOneApp.gameMask and places it
 * below the title bar. When an item is chosen, it stores that cell's variant value in
 * BigOneApp.selectedIndex, then passes control to the screen on top or to the main menu. The
 * screen is a lazily created singleton. Its constructor reads gameMask only once, so call
 * resetInstance and then getInstance to rebuild the menu after the mask changes.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.FriendListScreen;
import unnamed.GridView;
import unnamed.Selectable;

public final class CaroMenu extends GameScreen implements Selectable {
    private static CaroMenu instance;
    private Vector items;
    private GridView menuList;

    public CaroMenu() {
        // The grid takes the full width and the height minus 44 pixels, with 50x50 cells;
        // setPosition below moves it down 21 pixels under the title.
        this.menuList = new GridView(this.getScreenWidth(), this.getScreenHeight() - 44, 50, 50, BigOneApp.canvas);
        this.items = new Vector();

        // Bit i of gameMask enables variant i+1. For example, a mask of 5 (bits 0 and 2) gives
        // cells for variants 1 and 3 only.
        for (int i = 0; i < 13; i++) {
            if ((BigOneApp.gameMask & 1 << i) > 0) {
                // launchSelected later copies this cell's getFrame() value into
                // BigOneApp.selectedIndex.
                this.items.addElement(new IconCell(BoardGameScreen.getVariantName(i + 1), i + 1));
            }
        }

        this.menuList.setItems(this.items);
        this.menuList.setPosition(0, 21);

        this.menuList.setListener(this);
        this.menuList.refresh();

        this.screenId = 1;
        this.setTitle("Caro");

        this.setChildPanel(this.menuList);
    }

    /**
     * Later calls return the same menu even if gameMask has changed, until resetInstance clears
     * it.
     */
    public static CaroMenu getInstance() {
        if (instance == null) {
            instance = new CaroMenu();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public final void reset() {
        // Clears the chosen variant to -1 before the base reset runs.
        BigOneApp.selectedIndex = -1;

        super.reset();
    }

    public final void paint(Graphics g) {
    }

    /**
     * Soft keys, options and popup are drawn after the grid so they stay on top of it.
     */
    public final void onPaint(Graphics g) {
        this.paintSplash(g);
        this.paintTitle(g);

        this.menuList.paint(g);

        this.paintSoftKeys(g);
        this.paintOptions(g);
        this.paintPopup(g);
    }

    public final void launchSelected() {
        // Expects at least one enabled variant; with an empty list there is no valid selected
        // index to read.
        IconCell selectedItem = ((IconCell) this.items.elementAt(this.menuList.getSelectedIndex()));

        BigOneApp.selectedIndex = selectedItem.getFrame();

        GameScreen nextScreen;
        // With no top screen, or with MainMenuScreen2 on top, it opens the main menu. A
        // FriendListScreen views a friend, and any other top screen is treated as a GameView.
        if ((nextScreen = GameScreen.topScreen()) != null && !(nextScreen instanceof MainMenuScreen2)) {
            if (nextScreen instanceof FriendListScreen) {
                ((FriendListScreen) nextScreen).viewFriend();
            } else {
                ((GameView) nextScreen).openSelected();
            }
        } else {
            BigOneApp.showScreen(MainMenuScreen.getInstance(), 1);
        }
    }

    public final void onMenuKey() {
        this.launchSelected();
    }

    public final void refreshSoftKeys() {
        // While busy, the base class chooses the soft keys.
        if (!this.isBusy()) {
            this.setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
        } else {
            super.refreshSoftKeys();
        }
    }

    public final void setIndex(int index)
    {

        // Called with a grid index; the title follows the caption of the highlighted cell.
        IconCell item = (IconCell) items.elementAt(index);

        setTitle(item.getCaption());
    }
}
