/*
 * A single shared screen for choosing one of four privacy levels, shown as a wrapped description
 * above a choice list inside a scrollable panel. Callers run setup first, which sets the text,
 * title, level, current choice and a mode. Each update compares the list's selection with the
 * cached choice. On a change it passes the new value to the album, profile or message screen
 * chosen by mode, then opens dialog 101 with level, choice and mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class PrivacyScreen extends GameScreen {
    private ScrollableList menu;
    private WrappedText titleField;
    private ChoiceList optionList;
    private byte selected;
    private byte mode;
    private int level;
    private static PrivacyScreen instance;

    public PrivacyScreen() {
        super();
        this.screenId = 34;
        // The panel is 41 pixels shorter than the screen and starts at y 21.
        this.menu = new ScrollableList(this.getScreenWidth(), this.getScreenHeight() - 41, BigOneApp.canvas);
        this.menu.setPosition(0, 21);
        this.titleField = new WrappedText(this.getScreenWidth(), 0, 20, BigOneApp.softKeyExtra);
        this.titleField.setPlainMode(false);
        this.titleField.setPadding(0, 0);
        this.menu.addItem(this.titleField);
        this.optionList = new ChoiceList(this.getScreenWidth());
        this.optionList.addItem(1, "Chỉ mình tôi");
        this.optionList.addItem(2, "Bạn bè của tôi");
        this.optionList.addItem(3, "Bạn của bạn tôi");
        this.optionList.addItem(4, "Tât cả mọi người");
        this.optionList.selectFirst();
        // The last option, 4, is selected by default until setup replaces it.
        this.optionList.setSelected(4);
        this.menu.addItem(this.optionList);
        this.setChildPanel(this.menu);
    }

    public static PrivacyScreen getInstance() {
        if (instance == null) {
            instance = new PrivacyScreen();
        }
        return instance;
    }

    public final void onPaint(Graphics g) {
        this.paintSplash(g);
        this.menu.paint(g);
        this.paintTitle(g);
        this.paintPopup(g);
        this.paintSoftKeys(g);
    }

    protected final void onShowEnd() {
    }

    public final void onHideStart() {
    }

    public final void update(long elapsed) {
        super.update(elapsed);
        // Polling happens every frame, so the dialog opens once per actual change, not once per
        // frame.
        if (this.selected != (byte)this.optionList.getSelected()) {
            this.selected = (byte)this.optionList.getSelected();
            // mode tells which setting the chosen privacy level applies to
            switch (this.mode) {
                case 1:
                    if (AlbumScreen.getInstance().getAlbumList() != null
                            && AlbumScreen.getInstance().getAlbumList().getSelectedItem() != null) {
                        ((ListItem2)AlbumScreen.getInstance().getAlbumList().getSelectedItem()).setKind(this.selected);
                    }
                    break;
                case 2:
                    ProfileMenuScreen.getInstance().setPostPermission(this.selected);
                    break;
                case 3:
                    ProfileMenuScreen.getInstance().setViewPermission(this.selected);
                    break;
                case 4:
                    MessageScreen.getInstance().setScope(this.selected);
                    break;
                default:
                    break;
            }
            // The dialog opens after every change, including modes with no matching case, which
            // only skip the screen update.
            BigOneApp.openDialog(this, 101, true, new Object[] {
                new Integer(this.level), new Byte(this.selected), new Byte(this.mode)
            });
        }
    }

    public final void refreshSoftKeys() {
        // While no overlay is open the soft keys are set here; otherwise the base class sets them.
        if (!this.isBusy()) {
            this.setSoftKeysWithCenter(-1, 1, 1, "", "Trở về", "Chọn");
        } else {
            super.refreshSoftKeys();
        }
    }

    /**
     * Call before showing: it sets the cached choice and the list together so update does not
     * see a false change.
     */
    public final void setup(int level, byte selected, String title, String text, byte mode) {
        this.titleField.setText(text);
        this.setTitle(title);
        this.level = level;
        this.selected = selected;
        this.mode = mode;
        // The text is set first so getHeight already reflects it when the option list is placed
        // directly below it.
        this.optionList.setPosition(0, this.titleField.getHeight());
        this.optionList.setSelected(selected);
    }
}
