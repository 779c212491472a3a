/*
 * Builds and drives a player-search form screen as a lazily created singleton. The constructor
 * lays out labelled inputs for nick, gender, minimum and maximum level, money and a count, plus an
 * online-only checkbox and a search button, all inside one scrolling panel. Key handling depends
 * on the type of the focused widget: text widgets open a TextInputBox editor, choice groups cycle,
 * checkboxes toggle and the "bt_search" button calls submitSearch. submitSearch checks and parses
 * the inputs, then sends request 28 with a seven-element argument array. Soft-key labels follow
 * the type of the focused widget through refreshSoftKeys.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.ScrollableList;
import unnamed.AlbumInfo;
import unnamed.CheckBox;
import unnamed.TextLabel;
import unnamed.Widget;

public final class Painter extends GameScreen {

    /**
     * Created by getInstance and cleared by updateTitleScroll, so the next getInstance builds a
     * new form with empty fields.
     */
    private static Painter instance;

    private ScrollableList formPanel;
    private TextLabel nickLabel;
    private unnamed.MultiTapField nickInput;
    private unnamed.ChoiceGroup genderChoice;
    private TextLabel nickHint;
    private TextLabel minLevelLabel;
    private unnamed.MultiTapField minLevelInput;
    private TextLabel maxLevelLabel;
    private unnamed.MultiTapField maxLevelInput;
    private TextLabel moneyLabel;
    private unnamed.MultiTapField moneyInput;
    private TextLabel countLabel;
    private unnamed.ChoiceGroup countChoice;
    private CheckBox onlineOnlyCheck;
    private unnamed.LabelItem searchButton;

    public Painter() {
        screenId = 16;
        // The panel starts at y 23 and is 44 px shorter than the screen, which leaves room for the
        // title strip and the soft-key bar.
        formPanel = new ScrollableList(getScreenWidth(),
                getScreenHeight() - 44, BigOneApp.canvas);
        formPanel.setPosition(0, 23);
        int nickFieldW;
        // Screens narrower than 140 px get an 80 px nick field and search button; wider screens
        // get 90 px.
        if (getScreenWidth() < 140) {
            nickFieldW = 80;
        } else {
            nickFieldW = 90;
        }

        // The rows are laid out 25 px apart, starting at y 4, with each label followed by its
        // input.
        nickLabel = new TextLabel("Nick:", BigOneApp.softKeyLeft);
        nickLabel.setPosition(8, 4);
        formPanel.addItem(nickLabel);
        nickInput = new unnamed.MultiTapField(nickFieldW, 18, BigOneApp.softKeyRight);
        nickInput.setMaxLength(20);
        nickInput.setPosition(40, 4);
        formPanel.addItem(nickInput);
        nickHint = new TextLabel("", BigOneApp.softKeyLeft);
        nickHint.setPosition(8, 29);
        formPanel.addItem(nickHint);
        genderChoice = new unnamed.ChoiceGroup(45, 18);
        genderChoice.setLabel("");
        genderChoice.setPosition(60, 29);
        // The choices carry ids -1, 0 and 1. submitSearch sends the selected index (0..2), not the
        // id, so the first choice is sent as 0.
        genderChoice.addItem(-1, "");
        genderChoice.addItem(0, "");
        genderChoice.addItem(1, "");
        genderChoice.setSelectedIndex(0);
        formPanel.addItem(genderChoice);

        minLevelLabel = new TextLabel("", BigOneApp.softKeyLeft);
        minLevelLabel.setPosition(8, 54);
        formPanel.addItem(minLevelLabel);
        minLevelInput = new unnamed.MultiTapField(25, 18, BigOneApp.softKeyRight);
        // Both level inputs accept at most two characters.
        minLevelInput.setMaxLength(2);
        minLevelInput.addInputMode(2);
        minLevelInput.setPosition(60, 54);
        formPanel.addItem(minLevelInput);

        maxLevelLabel = new TextLabel("", BigOneApp.softKeyLeft);
        maxLevelLabel.setPosition(28, 79);
        formPanel.addItem(maxLevelLabel);
        maxLevelInput = new unnamed.MultiTapField(25, 18, BigOneApp.softKeyRight);
        maxLevelInput.setMaxLength(2);
        maxLevelInput.addInputMode(2);
        maxLevelInput.setPosition(60, 79);
        formPanel.addItem(maxLevelInput);

        moneyLabel = new TextLabel("", BigOneApp.softKeyLeft);
        moneyLabel.setPosition(8, 104);
        formPanel.addItem(moneyLabel);
        moneyInput = new unnamed.MultiTapField(40, 18, BigOneApp.softKeyRight);
        moneyInput.setMaxLength(10);
        moneyInput.addInputMode(2);
        moneyInput.setPosition(93, 104);
        formPanel.addItem(moneyInput);

        countLabel = new TextLabel("", BigOneApp.softKeyLeft);
        countLabel.setPosition(8, 129);
        formPanel.addItem(countLabel);
        countChoice = new unnamed.ChoiceGroup(35, 18);
        countChoice.setLabel("");
        countChoice.setPosition(98, 129);
        // The choices show 1 to 9 at indices 0 to 8. submitSearch sends the index, so picking "1"
        // sends 0.
        for (int i = 1; i < 10; i++) {
            countChoice.addItem(i, String.valueOf(i));
        }
        countChoice.setSelectedIndex(0);
        formPanel.addItem(countChoice);

        onlineOnlyCheck = new CheckBox("Ch\u1ec9 hi\u1ec3n th\u1ecb online", false);
        onlineOnlyCheck.setPosition(8, 154);
        formPanel.addItem(onlineOnlyCheck);

        searchButton = new unnamed.LabelItem(nickFieldW, 22);
        searchButton.setLabel("bt_search");
        searchButton.setLabel2("");
        searchButton.setPosition(8, 179);
        formPanel.addItem(searchButton);
        // The scroll height of 201 is the search button's y of 179 plus its height of 22, so the
        // last widget fits exactly.
        formPanel.setHeight(201);
        formPanel.resetFocus();
        setChildPanel(formPanel);
    }

    public static Painter getInstance() {
        if (instance == null) {
            instance = new Painter();
        }
        return instance;
    }

    /**
     * Drops the singleton so that the next getInstance rebuilds the form from scratch.
     */
    public static void updateTitleScroll() {
        instance = null;
    }

    public void onPaint(Graphics g) {
        int screenWidth = getScreenWidth();

        paintSplash(g);
        unnamed.BitmapFont2.drawHorizontalFrame(g, 0, 0,
                BigOneApp.titleBackground, screenWidth, 13,
                13);
        BigOneApp.softKeyLeft.drawText(g, "", screenWidth >> 1, 9, 3);

        formPanel.paint(g);

        paintEmoticonPicker(g);
        paintPopup(g);
        paintSoftKeys(g);
    }

    public void onActivate() {
        Widget curItem = formPanel.getFocused();
        // Focused text widgets are cast to AlbumInfo and edited in a TextInputBox. A text widget
        // that is not an AlbumInfo would throw ClassCastException.
        if (!(curItem instanceof unnamed.MultiTapField)
                && !(curItem instanceof unnamed.WrappedTextView)) {
            // The search button is recognised only by its label string, which must match the one
            // set in the constructor.
            if (curItem.getLabel().equals("bt_search")) {
                submitSearch();
            }
        } else {
            AlbumInfo album = (AlbumInfo) formPanel.getFocused();
            TextInputBox inputBox = new TextInputBox(this, album, -1);
            BigOneApp.showDisplayable(inputBox);
        }
    }

    public void onMenuKey() {
        Widget curItem = formPanel.getFocused();
        // Unlike onActivate, the menu key also cycles a focused ChoiceGroup or toggles a focused
        // CheckBox, then repaints.
        if (!(curItem instanceof unnamed.MultiTapField)
                && !(curItem instanceof unnamed.WrappedTextView)) {
            if (curItem.getLabel().equals("bt_search")) {
                submitSearch();
            } else if (curItem instanceof unnamed.ChoiceGroup) {
                ((unnamed.ChoiceGroup) curItem).nextChoice();
                BigOneApp.resetRepaintTimer();
            } else if (curItem instanceof CheckBox) {
                ((CheckBox) curItem).toggle();
                BigOneApp.resetRepaintTimer();
            }
        } else {
            AlbumInfo album = (AlbumInfo) formPanel.getFocused();
            TextInputBox inputBox = new TextInputBox(this, album, -1);
            BigOneApp.showDisplayable(inputBox);
        }
    }

    public void handleSoftKeyAction(int idx) {
        super.handleSoftKeyAction(idx);
        // The base class handles the key first. While not busy, keys 0 and 1 then refresh the
        // soft-key labels.
        if (!isBusy()) {
            switch (idx) {
                case 0:
                case 1:
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                    break;
            }
        }
    }

    private void submitSearch() {
        String nickFilter = nickInput.getId().trim();
        String minLvlStr = minLevelInput.getId();
        String maxLvlStr = maxLevelInput.getId();
        // Both level strings must pass isValidTwoDigitYear before anything is parsed; otherwise an
        // error popup is shown.
        if (unnamed.BitmapFont2.isValidTwoDigitYear(minLvlStr)
                && unnamed.BitmapFont2.isValidTwoDigitYear(maxLvlStr)) {
            // The value stays at -1 when parsing fails, for example for an empty field, because
            // Integer.valueOf("") throws.
            Integer minLvl = new Integer(-1);
            try {
                minLvl = Integer.valueOf(minLevelInput.getId());
            } catch (Exception e) { }
            Integer maxLvl = new Integer(-1);
            try {
                maxLvl = Integer.valueOf(maxLevelInput.getId());
            } catch (Exception e) { }
            // A minimum above the maximum is rejected. This includes an empty maximum: min 5 and
            // max -1 gives 5 > -1, so the popup is shown.
            if (minLvl.intValue() > maxLvl.intValue()) {
                BigOneApp.createPopup(-1, "", this);
                return;
            }
            int sex = genderChoice.getSelectedIndex();
            Integer money = new Integer(-1);
            try {
                money = Integer.valueOf(moneyInput.getId());
            } catch (Exception e) { }
            int maxRooms = countChoice.getSelectedIndex();
            // The array order must match request 28: nick, gender index, min level, max level,
            // money (-1 if unparsable), count index and the online-only flag.
            BigOneApp.openDialog(this, 28, true, new Object[]{
                        nickFilter,
                        new Integer(sex),
                        minLvl, maxLvl,
                        money,
                        new Integer(maxRooms),
                        new Boolean(onlineOnlyCheck.isChecked())});
        } else {
            BigOneApp.createPopup(-1, "",
                    this);
        }
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            Widget curItem = formPanel.getFocused();
            // Editable widgets and LabelItem widgets get left key 1. Any other focused widget gets
            // -1 on the left. A busy screen defers to the base class.
            if (!(curItem instanceof unnamed.MultiTapField)
                    && !(curItem instanceof unnamed.WrappedTextView)
                    && !(curItem instanceof unnamed.ChoiceGroup)
                    && !(curItem instanceof CheckBox)) {
                if (!(curItem instanceof unnamed.LabelItem)) {
                    setSoftKeys(-1,
                    		1, "", "");
                    return;
                }
                setSoftKeys(
                		1,
                		1,
                		"", "");
            } else {
                setSoftKeys(
                		1,
                		1,
                		"", "");
            }
        } else {
            super.refreshSoftKeys();
        }
    }
}
