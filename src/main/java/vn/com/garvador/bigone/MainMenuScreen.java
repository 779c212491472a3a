/*
 * Game-mode menu for the game picked in BigOneApp.selectedIndex, kept as a lazily built singleton.
 * clearInstance drops it, so the next getInstance rebuilds it. The constructor fills an OptionMenu
 * with six entries whose ids 1 to 6 drive onActivate, and reset re-checks whether entry 4 is
 * usable. Choosing an entry opens a dialog or screen with the game index as an argument, and back
 * returns to CaroMenu.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.OptionMenu;

public final class MainMenuScreen extends GameScreen
{
    private static MainMenuScreen instance;
    private OptionMenu menu;
    
    public static MainMenuScreen getInstance() {
        if (MainMenuScreen.instance == null) {
            MainMenuScreen.instance = new MainMenuScreen();
        }
        return MainMenuScreen.instance;
    }
    
    public static void clearInstance() {
        MainMenuScreen.instance = null;
    }
    
    public MainMenuScreen() {
        // Each entry's id matches a case in onActivate, and its icon index 0 to 5 selects a frame
        // in gmIcons.
        this.screenId = 7;
        (this.menu = new OptionMenu(BigOneApp.softKeyLeft, 121, 5, BigOneApp.canvas)).addItem(1, "V\u00e0o ph\u00f2ng", BigOneApp.gmIcons, 0, 6, false);
        this.menu.addItem(2, "T\u1ef1 t\u00ecm b\u00e0n", BigOneApp.gmIcons, 1, 6, false);
        this.menu.addItem(3, "M\u1eddi ng\u1eabu nhi\u00ean", BigOneApp.gmIcons, 2, 6, false);
        this.menu.addItem(4, "Ch\u01a1i v\u1edbi m\u00e1y", BigOneApp.gmIcons, 3, 6, false);
        this.menu.addItem(5, "D.s\u00e1ch cao th\u1ee7", BigOneApp.gmIcons, 4, 6, false);
        this.menu.addItem(6, "H\u01b0\u1edbng d\u1eabn", BigOneApp.gmIcons, 5, 6, false);
        this.menu.layout();
        // The first entry starts out selected.
        this.menu.selectDefault(0);
        this.setChildPanel(this.menu);
    }
    
    public final void reset() {
        // The "play with the computer" entry is only enabled for games that have a bot
        this.menu.setItemEnabled(4, BoardGameScreen.isSmallVariant(BigOneApp.selectedIndex));
        // The menu is laid out again after the enabled state changes, before the base reset runs.
        this.menu.layout();
        super.reset();
    }
    
    /**
     * Paint order is stacking order: the popup is drawn last, so it covers everything else.
     */
    public final void onPaint(final Graphics graphics) {
        this.paintSplash(graphics);
        this.menu.paint(graphics);
        this.paintSoftKeys(graphics);
        this.paintTitle(graphics);
        this.paintOptions(graphics);
        this.paintEmoticonPicker(graphics);
        this.paintMenu(graphics);
        this.paintPopup(graphics);
    }
    
    public final void onActivate() {
        // Dispatches on the selected entry's id; unknown ids do nothing.
        switch (this.menu.getSelectedId()) {
            case 1: {
                BigOneApp.openDialog(this, 2, true, new Object[] { new Integer(BigOneApp.selectedIndex) });
                return;
            }
            case 2: {
                BigOneApp.openDialog(this, 10, false, new Object[] { new Integer(BigOneApp.selectedIndex), new Integer(-1) });
                return;
            }
            case 3: {
                GameListItem.openPage(-1);
                return;
            }
            case 4: {
                // The bot check is repeated here; without a bot, a popup is shown instead of the
                // dialog.
                if (!BoardGameScreen.isSmallVariant(BigOneApp.selectedIndex)) {
                    BigOneApp.createPopup(-1, "Hi\u1ec7n t\u1ea1i ch\u01b0a c\u00f3 bot cho tr\u00f2 ch\u01a1i n\u00e0y. Ch\u00fang t\u00f4i s\u1ebd c\u1eadp nh\u1eadt trong phi\u00ean b\u1ea3n sau.", this);
                    return;
                }
                BigOneApp.openDialog(this, 36, true, new Object[] { new Integer(BigOneApp.selectedIndex) });
                return;
            }
            case 5: {
                final PlayerListScreen instance = PlayerListScreen.getInstance();
                // The leaderboard screen is reset to offset 0 with showAll off, and this screen is
                // pushed onto it before the dialog opens.
                instance.offset = 0;
                instance.showAll = false;
                instance.pushScreen(this);
                BigOneApp.openDialog(this, 45, true, new Object[] { new Integer(0), new Boolean(false), new Integer(BigOneApp.selectedIndex) });
                return;
            }
            case 6: {
                DualChoiceScreen.getInstance().pushScreen(this);
                BigOneApp.openDialog(this, 46, true, new Object[] { new Integer(BigOneApp.selectedIndex) });
                break;
            }
            default: {
                break;
            }
        }
    }
    
    protected final void onMenuKey() {
        // The menu key acts the same as activating the current entry.
        this.onActivate();
    }
    
    protected final void goBack() {
        // Back always goes to CaroMenu, with argument 2.
        BigOneApp.showScreen(CaroMenu.getInstance(), 2);
    }
    
    public final void refreshSoftKeys() {
        // While busy, the base class picks the soft keys.
        if (!this.isBusy()) {
            this.setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
            return;
        }
        super.refreshSoftKeys();
    }
}
