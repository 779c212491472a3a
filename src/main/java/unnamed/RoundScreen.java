/*
 * Runs a betting round on top of the seat view, keeping per-seat tile hands, bet totals and a pot.
 * onRoundEnd rebuilds the state from each seat's data bytes, and onNetworkMessage then applies
 * bets, folds and newly dealt tiles. Dealt tiles go into a per-seat target list first, and update
 * copies them one at a time into the displayed slot list, so the deal is animated. While a deal
 * runs, requestPending stays set, which blocks input. When selectedIndex is 0 and mySeat is -1,
 * onActivate opens a bet prompt, and onTextInput or prepareTimeout send the answer through the
 * active view. totals, slots and targets are indexed by seat and must stay parallel to seats.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.SeatInfo;

public final class RoundScreen extends vn.com.garvador.bigone.PlayerSeatView {
    private static RoundScreen instance;
    /**
     * Accumulated bet per seat as an Integer, -1 for a seat that has no data yet; parallel to
     * seats.
     */
    private Vector totals;
    /**
     * Tiles currently drawn for each seat; during a deal each inner Vector grows toward the
     * matching entry in targets.
     */
    private Vector slots;
    /**
     * Tiles each seat should end up showing; update copies from here into slots until the sizes
     * match.
     */
    private Vector targets;
    /**
     * Set when mySeat is -1 at show time or in addSelfSeat; buildMenu only offers the fold and bet
     * keys while this is true.
     */
    private boolean waiting;
    /**
     * Pot: the sum of every bet seen this round, with totalText holding the same value plus "$"
     * for painting.
     */
    private int total;
    private String totalText;
    /**
     * Selects what onTextInput sends: the typed amount when true, the computed call amount when
     * false; flag bit 16 clears it.
     */
    private boolean fullMode;
    /**
     * Overlay drawn on seats whose data[4] is 0; loaded once by initVariant.
     */
    private Image image;
    /**
     * round is seat 0's slot size after the last deal, and it picks the per-tile delay; cursor is
     * the seat where the next deal scan starts.
     */
    private int round, cursor;
    private boolean animating;
    /**
     * Milliseconds left before the next tile is dealt; update subtracts its time argument from it.
     */
    private int delay;

    /**
     * Sets turn timing: 20 000 ms per turn with a warning at 7 000 ms; onNetworkMessage resets the
     * countdown from totalTimeMillis.
     */
    public RoundScreen() {
        this.autoForfeit = false;
        this.totalTimeMillis = 20 * 1000;
        this.warningMillis = 7 * 1000;
    }

    public final void reset() {
        super.reset();
        mainMenu.setChecked(5, false);
        mainMenu.setChecked(6, false);
        mainMenu.setChecked(7, false);
    }

    /**
     * Clearing cursor and delay makes the next deal start at seat 0 with no wait.
     */
    public final void onRoundStart() {
        super.resetTurnState();
        this.waiting = false;
        this.fullMode = true;

        cursor = 0;
        delay = 0;
    }

    /**
     * Lazily created shared instance; preload drops it and the Tile images, so the next call
     * builds a fresh view.
     */
    public static RoundScreen getInstance() {
        if (instance == null) {
            instance = new RoundScreen();
        }

        return instance;
    }

    public static void preload() {
        Tile.releaseImages();
        instance = null;
    }

    /**
     * While animating, each call with delay spent deals one tile: it scans the seats starting at
     * cursor and copies the next missing tile of the first seat whose slot is shorter than its
     * target. Example with 3 seats and cursor 2: if seat 2 has 1 of 2 tiles, it gets tile index 1
     * and cursor becomes 3, which the modulo wraps to seat 0 on the next scan.
     */
    public final void update(long time) {
        if (animating) {
            if (delay <= 0) {
                int count = seats.size();
                for (int offset = 0; offset < count; ++offset) {
                    int index = (cursor + offset) % count;
                    Vector current = (Vector) slots.elementAt(index);
                    Vector target = (Vector) targets.elementAt(index);
                    if (current.size() < target.size()) {
                        current.addElement(target.elementAt(current.size()));
                        cursor = index + 1;
                        // The first rounds deal quickly (150 ms per tile while round is under 3)
                        // and later ones slowly (400 ms).
                        delay = round < 3 ? 150 : 400;
                        BigOneApp.resetRepaintTimer();
                        break;
                    }
                }

                // No seat needed a tile, so delay is still at or below 0: the deal is over, and
                // input is unblocked again.
                if (delay <= 0) {
                    round = ((Vector) slots.elementAt(0)).size();
                    animating = false;
                    this.requestPending = false;
                    this.refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
            } else {
                delay -= time;
            }
        }

        super.update(time);
    }

    /**
     * For each seat with data, data[0] is a hand code: -1 shows no message, 0–8 show a fixed
     * label, and any other value shows an empty string. data[1] is a tile count; that many tile
     * bytes from offset 2 replace the displayed slot.
     */
    public final void endGame() {
        int players = this.seats.size();
        for (int i = 0; i < players; ++i) {
            SeatInfo seat = (SeatInfo) this.seats.elementAt(i);
            if (seat.data != null && seat.data.length > 0) {
                byte score = seat.data[0];
                if (score != -1) {
                    String text = "";

                    switch (score) {
                    case 0:
                        text = "Mậu";
                        break;
                    case 1:
                        text = "Đôi";
                        break;
                    case 2:
                        text = "Thú";
                        break;
                    case 3:
                        text = "Xám cô";
                        break;
                    case 4:
                        text = "Sảnh";
                        break;
                    case 5:
                        text = "Thùng";
                        break;
                    case 6:
                        text = "Cù lũ";
                        break;
                    case 7:
                        text = "Tứ quý";
                        break;
                    case 8:
                        text = "Thùng phá sảnh";
                        break;
                    }

                    showSeatMessage(
                            (SeatInfo) this.seats.elementAt(i), text);
                }

                // Seat 0's slot is left as dealt when mySeat is -1; every other seat gets the
                // revealed tiles.
                if (i != 0 || this.mySeat != -1) {
                    byte length = seat.data[1];
                    int start_idx = 2;
                    Vector current = Tile.fromBytesRange(seat.data, start_idx,
                            length);
                    slots.setElementAt(current, i);
                }
            }
        }

        super.endGame();
    }

    /**
     * The clip keeps drawing below the top 20 px. pos[2] chooses the side: 0 draws 2 px right of
     * the seat point with anchor 20 (TOP|LEFT), other values draw 2 px left with anchor 24
     * (TOP|RIGHT).
     */
    public final void paintBoard(Graphics g) {
        int width = getScreenWidth();
        int height = getScreenHeight();
        g.setClip(0, 20, width, height - 20);
        drawSeats(g, false);

        int n = seats.size();

        for (int i = 0; i < n; ++i) {
            int[] pos = seatPosition(i);
            SeatInfo seat = (SeatInfo) seats.elementAt(i);
            // Bet totals are shown only for seats whose data[4] is non-zero; the overlay image
            // below covers the others.
            if (seat.data != null && seat.data.length > 8
                    && seat.data[4] != 0) {
                int x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2;
                int anchor = pos[2] == 0 ? 20 : 24;
                int y = pos[1];
                vn.com.garvador.bigone.BigOneApp.softKeyLeft.drawText(g,
                        ((Integer) totals.elementAt(i)).intValue() + "$",
                        x, y, anchor);
            }
        }

        // When gameState is 2, seats with a pendingMark get an icon: frame 1 when the mark is 1,
        // frame 0 otherwise, shifted 30 px further left on right-anchored seats.
        if (gameState == 2) {
            for (int i = 0; i < n; ++i) {
                int[] pos = seatPosition(i);
                SeatInfo seat = (SeatInfo) seats.elementAt(i);
                if (seat.pendingMark > 0) {
                    BitmapFont2
                            .drawAnimFrame(
                                    g,
                                    pos[2] == 0 ? pos[0] + 2
                                            : pos[0] - 2 - 30,
                                    pos[1] + 16, 20,
                                    vn.com.garvador.bigone.BigOneApp.markIcons,
                                    seat.pendingMark == 1 ? 1 : 0, 2);
                }
            }
        }

        for (int i = 0; i < n; ++i) {
            Vector current = (Vector) slots.elementAt(i);
            if (current != null && !current.isEmpty()) {
                SeatInfo seat = (SeatInfo) seats.elementAt(i);
                Tile.drawSpreadSelected(g, seat.side, current, 0);
                if (seat.data != null && seat.data.length > 8
                        && seat.data[4] == 0) {
                    int[] pos = seatPosition(i);
                    int x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2;
                    int anchor = pos[2] == 0 ? 20 : 24;
                    int y = pos[1];
                    g.drawImage(image, x, y, anchor);
                }
            }
        }

        // During play (gameState 1) the pot text is drawn at the screen centre with anchor 3
        // (HCENTER|VCENTER).
        if (gameState == 1) {
            vn.com.garvador.bigone.BigOneApp.softKeyExtra.drawText(g, totalText,
                    width >> 1, height >> 1, 3);
        }

        g.setClip(0, 0, width, height);
    }

    /**
     * Opens the bet prompt only when it is the local turn: mySeat -1, selectedIndex 0, gameState 1
     * and no request pending. The minimum is the highest live total minus our own total, clamped
     * at 0, and the hint range reaches ten betAmount steps above it. Example: totals 50 and 30
     * with betAmount 5 prefill "20" and show 20-> 70.
     */
    protected final synchronized void onActivate() {
        super.onActivate();

        if (mySeat != -1 || requestPending || selectedIndex != 0
                || gameState != 1) {
            return;
        }

        inputField.addInputMode(2);
        inputField.setReadOnly(false);
        int currentBet = maxValue()
                - ((Integer) totals.elementAt(0)).intValue();

        if (currentBet < 0) {
            currentBet = 0;
        }

        inputField.setName(String.valueOf(currentBet));

        int maxBet = currentBet + betAmount * 10;

        inputHint = "Cược (" + currentBet + "-> "
                + String.valueOf(maxBet) + "):";
        inputMode = vn.com.garvador.bigone.TextInputBox.STATE_16;
        inputOpen = true;

        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * A back press on the local turn becomes a forfeit, and prepareTimeout guards against sending
     * it twice.
     */
    protected final synchronized void goBack() {
        super.goBack();

        if (gameState == 1
                && selectedIndex == 0 && mySeat == -1)
            // in case of forfeit
            if (!requestPending) {
                // send forfeit data
                prepareTimeout();
            }
    }

    public final void handleTimeout() {
        prepareTimeout();
    }

    /**
     * 
     * @return highest bet among players still in the round
     */
    private int maxValue() {
        // Only seats whose data[4] is 1 are counted, and seats without data are skipped; returns 0
        // when no seat counts.
        int result = 0;
        int limit = seats.size();
        for (int id = 0; id < limit; ++id) {
            SeatInfo seat = (SeatInfo) seats.elementAt(id);
            if (seat != null && seat.data != null && seat.data.length > 0) {
                if (seat.data[4] != 1) {
                    continue;
                }
            } else {
                continue;
            }

            int value = ((Integer) totals.elementAt(id)).intValue();

            if (result < value) {
                result = value;
            }
        }

        return result;
    }

    public final void onNetworkMessage(int playerId, int flag, byte[] seatdata,
            int lastRound) {
        if (seatdata == null) {
            return;
        }

        // Every message restarts the turn countdown from totalTimeMillis.
        this.lastWinner = lastRound;
        this.countdownSeconds = totalTimeMillis / 1000;
        this.countdownMillis = totalTimeMillis;
        if (playerId == BigOneApp.settings.userId) {
            this.requestPending = false;
            this.showTimerBar = true;
        }

        // Flag bit 1 is a bet: bytes 0–3 hold the amount, added to both the pot and the sender's
        // total, and bytes 4–7 hold the next player id. A next id of -1 locks input and hides the
        // timer bar.
        if ((flag & 1) > 0) {
            int bet = BitmapFont2.bytesToInt(seatdata);
            int seat = indexOfSeat(playerId);
            this.total += bet;

            this.totalText = this.total + "$";
            int value = ((Integer) totals.elementAt(seat)).intValue();

            totals.setElementAt(new Integer(bet + value), seat);

            // The label depends on bit 32, and bit 8 replaces either choice with the same third
            // label.
            if ((flag & 32) == 0) {
                appendSeatMessage(playerId,
                        ((flag & 8) == 0 ? "Tố" : "Tố hết") + ": " + bet + "$");
            } else {
                appendSeatMessage(playerId,
                        ((flag & 8) == 0 ? "Theo" : "Tố hết") + ": " + bet
                                + "$");
            }

            // check if player can bet more
            if ((flag & 16) > 0) {
                this.fullMode = false;
            } else {
                this.fullMode = true;
            }

            int next = BitmapFont2.bytesToIntAt(seatdata, 4);

            if (next == -1) {
                requestPending = true;
                this.showTimerBar = false;
            } else {
                this.selectSeat(next);
            }
        } else if ((flag & 2) > 0) {
            int seat = this.indexOfSeat(playerId);

            appendSeatMessage(playerId, "Úp bỏ");

            // the seat is out of the round
            ((SeatInfo) this.seats.elementAt(seat)).data[4] = 0;
            // Each tile of the folded seat is set to cell (-1, -1, 0).
            Vector sprites = (Vector) this.slots.elementAt(seat);
            for (int i = 0; i < sprites.size(); ++i) {
                Tile t = (Tile) sprites.elementAt(i);
                t.setCell((byte) -1, (byte) -1, (byte) 0);
            }
            // check if player can bet more
            if ((flag & 16) > 0) {
                this.fullMode = false;
            } else {
                this.fullMode = true;
            }

            int next = BitmapFont2.bytesToInt(seatdata);

            if (next == -1) {
                requestPending = true;
                this.showTimerBar = false;
            } else {
                this.selectSeat(next);
            }
        }

        // Flag bit 64 deals one tile to each seat with data[4] of 1, walking the seats from
        // selectedIndex. Tile bytes start at offset 8 after a bet payload and at 4 otherwise; for
        // example, a bet message with 3 live seats reads seatdata[8], [9] and [10]. The tiles only
        // go into targets, and updateBetMenu starts the animation that shows them.
        if ((flag & 64) > 0) {
            ++round;
            int count = this.seats.size();
            int j = 0;
            cursor = this.selectedIndex;
            for (int i = 0; i < count; ++i) {
                int id = (i + this.selectedIndex) % count;
                SeatInfo seat = (SeatInfo) this.seats.elementAt(id);
                Vector current = (Vector) this.targets.elementAt(id);
                if (seat.data != null && seat.data.length > 4) {
                    if (seat.data[4] == 1) {
                        int offset = (flag & 1) > 0 ? 8 : 4;
                        current.addElement(new Tile(seatdata[j + offset]));
                        ++j;
                    }
                }
            }

            updateBetMenu();
        }

        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();

        // If the turn has landed on the local seat and nothing is pending, lastWinner is sent back
        // through the active view.
        if (selectedIndex == 0 && mySeat == -1)
            if (!requestPending) {
                BigOneApp.activeView.sendIndex(lastWinner);
            }
    }

    /**
     * Starts a deal after 100 ms and holds requestPending, which update clears when every slot has
     * caught up.
     */
    private void updateBetMenu() {
        animating = true;
        delay = 100;
        requestPending = true;
    }

    public final void onShow() {
        super.startGame();

        if (mySeat == -1) {
            waiting = true;
        }

        updateBetMenu();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Offers the fold and bet keys only when waiting, mySeat is -1, nothing is pending and
     * selectedIndex is 0; the centre key reads differently depending on fullMode.
     */
    public final void buildMenu() {
        if (this.mySeat != -1 || !this.waiting) {
            setSoftKeys(3, -1, "Menu", "");
        } else {
            if (requestPending) {
                setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
            } else if (selectedIndex == 0) {
                setSoftKeysWithCenter(1, 1, 1,
                        "Menu", "Úp bỏ", fullMode ? "Tố" : "Theo");
            } else {
                setSoftKeys(3, -1, "Menu", "");
            }
        }
    }

    /**
     * Rebuilds the parallel vectors from seat data. Bytes 0–3 hold the bet, byte 9 holds a tile
     * count, and the tiles follow from byte 10; for example, data[9] = 2 reads data[10] and
     * data[11]. A seat with empty data gets a total of -1 and adds nothing to the pot.
     */
    public final void onRoundEnd() {

        super.sortSeats();
        if (gameState == 1) {
            waiting = false;
        }

        totals = new Vector();
        slots = new Vector();
        targets = new Vector();
        int count = seats.size();
        this.total = 0;
        round = 0;

        for (int i = 0; i < count; ++i) {
            SeatInfo seat = (SeatInfo) this.seats.elementAt(i);
            Vector current = new Vector();
            int bet = -1;
            if (seat.data.length > 0) {
                bet = BitmapFont2.bytesToIntAt(seat.data, 0);
                this.total += bet;

                byte tiles = seat.data[9];

                for (int j = 0; j < tiles; ++j) {
                    int k = j + 10;

                    int tile = seat.data[k];
                    current.addElement(new Tile((byte) tile));
                }
            }

            totals.addElement(new Integer(bet));
            // In gameState 1, slots and targets share one Vector, so the tiles appear at once with
            // no deal; otherwise slots start empty and the next deal animates them in.
            if (gameState != 1) {
                slots.addElement(new Vector());
            } else {
                slots.addElement(current);
            }

            targets.addElement(current);
        }

        cursor = 0;
        totalText = this.total + "$";
        refreshSoftKeys();
    }

    /**
     * The seat index and the current turn holder's id are read before the base onPlayerLeft runs,
     * so selectedIndex can be recomputed by id afterwards. If the leaver held the turn, it passes
     * to the id in bytes 0–3 and the countdown restarts at 20 s. Otherwise a next id of -1 clears
     * the turn and locks input.
     */
    public final void onPlayerLeft(int id, int flag, byte[] seatdata) {
        int index = indexOfSeat(id);

        slots.removeElementAt(index);
        targets.removeElementAt(index);
        totals.removeElementAt(index);
        int next = BitmapFont2.bytesToInt(seatdata);
        int current = -1;
        if (gameState == 1) {
            current = ((SeatInfo) this.seats.elementAt(selectedIndex)).index;
        }

        super.onPlayerLeft(id, flag, seatdata);

        if (gameState == 1) {
            // the turn passes on if the leaving player held it
            boolean held = id == current;
            current = held ? next : current;
            // get index to current player's turn
            selectedIndex = indexOfSeat(current);

            if (held) {
                countdownSeconds = 20;
                countdownMillis = 20 * 1000;
                if (selectedIndex == 0 && mySeat == -1 && !requestPending) {
                    BigOneApp.activeView.sendIndex(lastWinner);
                }
            } else if (next == -1) {
                selectedIndex = -1;
                requestPending = true;
                showTimerBar = false;
            }
        }

        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Keeps the parallel vectors in step with a newly added seat: empty hands and a total of -1.
     */
    public final void addSeatWithData(SeatInfo info, byte[] data) {
        super.addSeatWithData(info, data);
        slots.addElement(new Vector());
        targets.addElement(new Vector());
        totals.addElement(new Integer(-1));
    }

    /**
     * Answers to the bet prompt (STATE_16) are handled here. In fullMode the typed number is sent,
     * text that does not parse sends 0, and negative values are dropped. Otherwise the text is
     * ignored and the amount needed to match maxValue is sent. Both send payload type 1 with the
     * amount as bytes.
     */
    public final void onTextInput(String str) {
        if (this.inputMode == vn.com.garvador.bigone.TextInputBox.STATE_16) {
            if (mySeat != -1 || selectedIndex != 0
                    || gameState != 1) {
                return;
            }
            if (requestPending) {
                return;
            }

            if (fullMode) {
                int bet = 0;
                try {
                    bet = Integer.parseInt(str.trim());
                } catch (Exception ex) {
                }

                if (bet >= 0) {
                    requestPending = true;
                    showTimerBar = false;
                    vn.com.garvador.bigone.BigOneApp.activeView
                            .sendPayload(
                                    1, BitmapFont2.intToBytes(bet),
                                    lastWinner);
                }
            } else {
                requestPending = true;
                showTimerBar = false;

                int bet = maxValue()
                        - ((Integer) totals.elementAt(0)).intValue();

                vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(1,
                        BitmapFont2.intToBytes(bet),
                        lastWinner);
            }

            return;
        }

        super.onTextInput(str);
    }

    /**
     * Sends payload type 2 with an empty body; the requestPending check keeps a timeout and a back
     * press from both sending before the flag is cleared.
     */
    private synchronized void prepareTimeout() {
        if (requestPending) {
            return;
        }

        requestPending = true;
        showTimerBar = false;
        vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(2,
                new byte[0], lastWinner);
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Restarts the parallel vectors with one entry for the local seat.
     */
    public final void addSelfSeat() {
        super.addSelfSeat();
        slots = new Vector();
        slots.addElement(new Vector());
        targets = new Vector();
        targets.addElement(new Vector());
        totals = new Vector();
        totals.addElement(new Integer(-1));
        this.waiting = true;
    }

    /**
     * Needs at least one type-13 item; that item's length field is used as the image id.
     * initialized becomes true only if the Tile images and that image both load.
     */
    public final void initVariant() {
        boolean success = Tile.loadImages();
        Vector bonus = vn.com.garvador.bigone.BigOneApp
                .getItemsByType(13);
        int bonus_id = ((PacketData) bonus.elementAt(0)).length;

        if (image == null) {
            image = ImageCache.getInstance().getImageById(bonus_id, (byte) 9);
        }
        if (success && image != null) {
            this.initialized = true;
        } else {
            this.initialized = false;
        }
    }
}
