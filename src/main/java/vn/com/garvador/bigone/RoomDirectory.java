/*
 * Lists the rooms of the selected game variant as a lazily created singleton screen. The title
 * arrows, soft keys 2 and 3, and taps near the top corners move to the previous or next variant
 * whose bit is set in BigOneApp.gameMask, then send request 2 with the new id. setRooms rebuilds
 * the list from Slot data, inserting a header row whenever the room kind changes. Activating a
 * room stores it in the settings and sends request 3. VIP rooms need an activation flag first.
 * Menu entries 2 to 6 send other requests or push subscreens with this screen as their return
 * point.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.ScrollableList2;
import unnamed.Slot;

public final class RoomDirectory extends GameScreen {

    private static RoomDirectory instance;

    private ScrollableList2 roomList;
    /**
     * Holds both header rows (roomId -1) and room rows, at the same indices as roomList, so
     * onActivate can look up rows by the list's selected index.
     */
    private Vector rows = new Vector();

    public RoomDirectory() {
        screenId = 2;
        roomList = new ScrollableList2(this.getScreenWidth(),
                this.getScreenHeight() - 41,
                20, BigOneApp.canvas);
        roomList.setPosition(0, 21);
        // The menu ids 2 to 6 match the cases in onMenuItem.
        menu = new unnamed.SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(2, "", false);
        menu.addItem(3, "", false);
        menu.addItem(4, "", false);
        menu.addItem(5, "", false);
        menu.addItem(6, "", false);
        menu.rebuildImage();
        setChildPanel(roomList);
        setTitle(
                new StringBuffer().append("Ph\u00f2ng ").append(BoardGameScreen.getVariantName(BigOneApp.selectedIndex)).toString());
    }

    public static RoomDirectory getInstance() {
        if (instance == null) {
            instance = new RoomDirectory();
        }
        return instance;
    }

    public static void updateTitleScroll() {
        instance = null;
    }

    public void reset() {
        // With no selected variant (-1), the last focused one is restored. Otherwise the current
        // selection is recorded as the focus.
        if (BigOneApp.selectedIndex == -1) {
            BigOneApp.selectedIndex = BigOneApp.focusIndex;
        } else {
            BigOneApp.focusIndex = BigOneApp.selectedIndex;
        }
        setTitle(
                new StringBuffer().append("Ph\u00f2ng ").append(BoardGameScreen.getVariantName(BigOneApp.selectedIndex)).toString());
        super.reset();
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        paintTitle(g);
        g.drawImage(BigOneApp.arrowLeft, 5, 9, Graphics.LEFT | Graphics.VCENTER);
        g.drawImage(BigOneApp.arrowRight, this.getScreenWidth() - 5, 9, Graphics.RIGHT | Graphics.VCENTER);
        roomList.paint(g);
        paintOptions(g);
        paintEmoticonPicker(g);
        paintMenu(g);
        paintPopup(g);
        paintSoftKeys(g);
    }

    public void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Taps in the top 20 px within 15 px of either edge hit the arrow images drawn at y 9.
        if (x > this.getScreenWidth() - 15 && y < 20) {
            nextRoom();
        } else if (x < 15 && y < 20) {
            prevRoom();
        }
    }

    public void handleSoftKeyAction(int idx) {
        super.handleSoftKeyAction(idx);
        if (!isBusy()) {
            switch (idx) {
                case 2:
                    prevRoom();
                    break;
                case 3:
                    nextRoom();
                    break;
            }
        }
    }

    // next room kind enabled in the availability bit mask
    private void nextRoom() {
        int roomId = BigOneApp.selectedIndex;
        // Variant ids run 1 to 13, and the bit for id n is bit n - 1 of gameMask, since shift
        // binds looser than minus. The id advances with wrap-around from 13 to 1 and stops at the
        // first enabled variant. For example, from 13 with mask 0b101 it goes to 1. If no bit is
        // set, 13 steps bring it back to the start.
        for (int n = 0; n < 13; ++n) {
            if (++roomId > 13) {
                roomId = 1;
            }
            if ((BigOneApp.gameMask & 1 << roomId - 1) > 0) {
                break;
            }
        }
        // The current variant is saved in focusIndex before the request, so reset can fall back to
        // it if selectedIndex later becomes -1.
        BigOneApp.focusIndex = BigOneApp.selectedIndex;
        BigOneApp.openDialog(this, 2, true, new Object[]{new Integer(roomId)});
    }

    // previous room kind enabled in the availability bit mask
    private void prevRoom() {
        int roomId = BigOneApp.selectedIndex;
        for (int n = 0; n < 13; ++n) {
            // Same search as nextRoom but downward, wrapping from 1 to 13.
            if (--roomId <= 0) {
                roomId = 13;
            }
            if ((BigOneApp.gameMask & 1 << roomId - 1) > 0) {
                break;
            }
        }
        BigOneApp.focusIndex = BigOneApp.selectedIndex;
        BigOneApp.openDialog(this, 2, true, new Object[]{new Integer(roomId)});
    }

    public void setRooms(Slot[] rooms) {
        rows.removeAllElements();
        // previousKind starts at 0, so a header comes before the first room whenever its kind is
        // non-zero. For example, kinds 1, 1, 3 give header, room, room, header, room.
        byte previousKind = 0;
        int n = rooms.length;
        for (int i = 0; i < n; i++) {
            if (previousKind != rooms[i].kindCode) {
                // Header rows use roomNum -1, which makes them unfocusable and ignored by
                // onActivate.
                RoomItem header = new RoomItem(this,
                        -1, 0, 0, 0, rooms[i].kindCode, -1);
                rows.addElement(header);
            }
            RoomItem room = new RoomItem(this,
                    rooms[i].left, rooms[i].top, rooms[i].right,
                    rooms[i].bottom,
                    rooms[i].kindCode,
                    rooms[i].flags);
            rows.addElement(room);
            previousKind = rooms[i].kindCode;
        }
        roomList.setItems(rows);
        roomList.updateLayout();
        // Index 1 is the first room just after the leading header.
        roomList.setSelectedIndex(1);
    }

    public void onActivate() {
        RoomDirectory scr = this;
        RoomItem curItem = (RoomItem) scr.rows.elementAt(scr
                .roomList.getSelectedIndex());
        if (curItem.roomId != -1) {
            // Type 3 rooms need bit 32 of the settings flags. Without it, popup 28 offers
            // activation instead of entering.
            if (curItem.roomType == 3
                    && !((BigOneApp.settings.flags & 32) != 0)) {
                BigOneApp.createPopup(28, "B\u1ea1n ph\u1ea3i k\u00edch ho\u1ea1t m\u1edbi c\u00f3 th\u1ec3 v\u00e0o ph\u00f2ng VIP. B\u1ea1n c\u00f3 mu\u1ed1n k\u00edch ho\u1ea1t n\u00f3?",
                        scr);
            } else {
                // The chosen room is stored in the settings and the room screen is reset to tab 0
                // before request 3 is sent.
                BigOneApp.settings.selectedRoomId = curItem.roomId;
                BigOneApp.settings.selectedRoomType = curItem.roomType;
                RoomScreen room = RoomScreen.getInstance();
                room.setTab(0);
                BigOneApp.openDialog(scr, 3, true,
                        new Object[]{new Integer(curItem.roomId)});
            }
        }
    }

    public void goBack() {
        BigOneApp.showScreen(MainMenuScreen.getInstance(),
        		2);
    }

    public void onMenuItem(int idx) {
        switch (idx) {
            case 2:
                menuOpen = false;
                BigOneApp.openDialog(this,
                        10, false, new Object[]{
                            new Integer(BigOneApp.selectedIndex),
                            new Integer(-1)
                        });
                break;
            case 3:
                menuOpen = false;
                BigOneApp.openDialog(this, 55, true, null);
                break;
            case 4: {
                menuOpen = false;
                PlayerListScreen pg = PlayerListScreen.getInstance();
                // The player list restarts at offset 0, not showing all, and returns here before
                // request 45 is sent for the current variant.
                pg.offset = 0;
                pg.showAll = false;
                pg.pushScreen(this);
                BigOneApp.openDialog(this, 45,
                        true, new Object[]{
                            new Integer(0),
                            new Boolean(false),
                            new Integer(BigOneApp.selectedIndex)
                        });
                break;
            }
            case 5:
                menuOpen = false;
                DualChoiceScreen.getInstance().pushScreen(this);
                BigOneApp.openDialog(this,
                        46, true, new Object[]{
                            new Integer(BigOneApp.selectedIndex)
                        });
                break;
            case 6: {
                menuOpen = false;
                SettingsScreen settings = SettingsScreen.getInstance();
                settings.pushScreen(this);
                BigOneApp.showScreen(settings,
                		1);
                break;
            }
        }
    }

    public void onOptionItem(int idx) {
        int opt = optionsView.getMode();
        // Only option mode 100 is handled; it opens the chosen page and closes the options view.
        if (opt == 100) {
            GameListItem.openPage(idx);
            optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            setSoftKeysWithCenter(
            		1,
            		1,
                    1,
                    "Menu", "",
                    "");
        } else {
            super.refreshSoftKeys();
        }
    }
}
