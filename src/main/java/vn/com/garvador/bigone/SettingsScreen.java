/*
 * Settings screen with two check boxes, sound and QWERTY keyboard, shown over
 * BigOneApp.soundEnabled and BigOneApp.slideH. Each reset reloads the boxes from those values. The
 * left soft key copies both back, saves them with savePlayState, and leaves.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.CheckBox;
import unnamed.ScrollableList;

/**
 * The "Cấu hình" screen: the options kept in the "BIGONE" record. "Lưu" stores them and goes back.
 */
public final class SettingsScreen extends GameScreen {
    /**
     * Built on the first getInstance call and kept afterwards.
     */
    private static SettingsScreen instance;
    private ScrollableList form;
    private CheckBox soundCheckBox;
    private CheckBox keyboardCheckBox;

    public SettingsScreen() {
        form = new ScrollableList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        form.setPosition(0, 21);

        soundCheckBox = new CheckBox("\u00c2m thanh", BigOneApp.soundEnabled);
        soundCheckBox.setPosition(4, 4);
        form.addItem(soundCheckBox);

        keyboardCheckBox = new CheckBox("B\u00e0n ph\u00edm QWERTY", BigOneApp.slideH);
        keyboardCheckBox.setPosition(4, 24);
        form.addItem(keyboardCheckBox);
        // 44 is the second box's top (24) plus 20 pixels for its row.
        form.setContentHeight(44);
        form.resetFocus();

        setTitle("C\u1ea5u h\u00ecnh");
        setChildPanel(form);
    }

    public static SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    public void reset() {
        // Unsaved changes are dropped: the boxes show the stored options again.
        soundCheckBox.setChecked(BigOneApp.soundEnabled);
        keyboardCheckBox.setChecked(BigOneApp.slideH);
        super.reset();
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        form.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintPopup(g);
    }

    protected void onMenuKey() {
        // Both values are written before savePlayState, so the save sees the new choices.
        BigOneApp.soundEnabled = soundCheckBox.isChecked();
        BigOneApp.slideH = keyboardCheckBox.isChecked();
        BigOneApp.savePlayState();
        goBack();
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            // "Lưu" on the left key leads to onMenuKey.
            setSoftKeysWithCenter(1, 1, 1, "L\u01b0u", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
        } else {
            super.refreshSoftKeys();
        }
    }
}
