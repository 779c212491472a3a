/*
 * Runs a three-tile betting round on top of the shared player-slot panel. Per seat, and in seat
 * order, it keeps a hand of tiles and a running bet total, plus a pot total shown as text. The
 * seat-list callbacks (addSelfSeat, addSeatWithData, onRoundEnd, onPlayerLeft) keep the hands and
 * scores vectors aligned index for index with seats, and every lookup by seat index depends on
 * that. Network messages add bets, mark players out and pass the turn. When seat 0 has the turn
 * and nothing is pending, onActivate opens an amount input, and onTextInput sends the result as a
 * bet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BettingTable extends vn.com.garvador.bigone.PlayerSlotPanel {
    /**
     * Set once the local seat takes part in a hand; buildMenu offers turn keys only while this is
     * true and mySeat is -1.
     */
    private boolean ready;
    /**
     * Pot: the sum of the seat scores read at round end plus every bet received since; totalText
     * is its display form with a trailing "$".
     */
    private int totalPoints;
    /**
     * One Vector of Tile per seat, parallel to seats; index 0 is the hand scored in onShow.
     */
    private Vector hands;
    /**
     * Integer bet total per seat, parallel to seats; -1 marks a seat with no data.
     */
    private Vector scores;
    private String totalText;
    private Image backImage;
    /**
     * True when the local player may type an amount; false when onTextInput can only send the call
     * amount. Flag 16 of the last move sets it false.
     */
    private boolean raiseMode;
    /**
     * Lazily built single instance; preload clears it.
     */
    private static BettingTable instance;

    /**
     * After the base reset, clears the checked state of main menu entries 5 to 7.
     */
    public void reset() {
        super.reset();
        mainMenu.setChecked(5, false);
        mainMenu.setChecked(6, false);
        mainMenu.setChecked(7, false);
    }

    protected synchronized void onActivate() {
        super.onActivate();
        // The input only opens when seat 0 holds the turn, mySeat is -1, no request awaits the
        // server and gameState is 1.
        if (mySeat != -1 || requestPending || this.selectedIndex != 0 || gameState != 1) {
            return;
        }
        inputField.addInputMode(2);
        inputField.setReadOnly(false);
        // The minimum reaches the highest live bet, e.g. highest 30 and own 10 give 20. It is
        // clamped at 0, and the maximum allows ten more base bets on top.
        int minBet = this.highestScore() - ((Integer) scores.elementAt(0)).intValue();
        if (minBet < 0) {
            minBet = 0;
        }
        inputField.setName(String.valueOf(minBet));
        int maxBet = minBet + betAmount * 10;
        inputHint = new StringBuffer().append("C\u01b0\u1ee3c (").append(minBet).append("-> ").append(String.valueOf(maxBet)).append("):").toString();
        // STATE_16 routes the entered text to the bet branch of onTextInput.
        inputMode = vn.com.garvador.bigone.TextInputBox.STATE_16;
        inputOpen = true;
        refreshSoftKeys();
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    protected synchronized void goBack() {
        super.goBack();
        // Backing out of the input while the turn is still local sends the same type-2 request as
        // a timeout, through updateBetMenu.
        if (gameState == 1 && this.selectedIndex == 0 && mySeat == -1 && !requestPending) {
            updateBetMenu();
        }
    }

    /**
     * On turn timeout the local player sends the type-2 request.
     */
    public void handleTimeout() {
        updateBetMenu();
    }

    /**
     * Scores of 100 and above, 50 to 99, and exactly 20 each get a fixed label. Any other value
     * shows the number followed by a word, e.g. 7 becomes "7 " plus that word.
     */
    private static String scoreLabel(int score) {
        String result;
        if (score >= 100) {
            result = "S\u00e1p";
        } else if (score >= 50) {
            result = "Li\u00eang";
        } else if (score == 20) {
            result = "\u0110\u0129";
        } else {
            result = new StringBuffer().append(score).append(" ").append("N\u01b0\u1edbc").toString();
        }
        return result;
    }

    /**
     * Largest score among seats whose data byte 4 is 1; a flag-2 message sets that byte to 0, so
     * those seats are skipped. Returns 0 when no seat qualifies.
     */
    private int highestScore() {
        int highest = 0;
        int count = seats.size();
        for (int i = 0; i < count; i++) {
            vn.com.garvador.bigone.SeatInfo slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
            if (slot != null && slot.data != null && slot.data.length > 0 && slot.data[4] == 1) {
                int score = ((Integer) this.scores.elementAt(i)).intValue();
                if (highest < score) {
                    highest = score;
                }
            }
        }
        return highest;
    }

    /**
     * Starts the parallel vectors with only the local seat: an empty hand and score -1.
     */
    public void addSelfSeat() {
        super.addSelfSeat();
        hands = new Vector();
        hands.addElement(new Vector());
        scores = new Vector();
        scores.addElement(new Integer(-1));
        ready = true;
    }

    /**
     * New turn sequence: the local player is not ready and may type an amount.
     */
    public void onRoundStart() {
        super.resetTurnState();
        ready = false;
        raiseMode = true;
    }

    /**
     * Rebuilds hands and scores after sortSeats, so their order matches the sorted seats. Each
     * score is the int at data offset 0, and the three tiles are bytes 9 to 11. The pot restarts
     * as the sum of the read scores, e.g. 10 and 20 give "30$".
     */
    public void onRoundEnd() {
        super.sortSeats();
        if (gameState == 1) {
            ready = false;
        }
        hands = new Vector();
        scores = new Vector();
        int count = seats.size();
        totalPoints = 0;
        for (int i = 0; i < count; i++) {
            vn.com.garvador.bigone.SeatInfo slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
            Vector hand = new Vector();
            int score = -1;
            // Empty data gives an empty hand and score -1, and adds nothing to the pot.
            if (slot.data.length > 0) {
                score = BitmapFont2.bytesToIntAt(slot.data, 0);
                totalPoints += score;
                for (int j = 0; j < 3; j++) {
                    hand.addElement(new Tile(slot.data[j + 9]));
                }
            }
            scores.addElement(new Integer(score));
            hands.addElement(hand);
        }
        totalText = new StringBuffer().append(totalPoints).append("$").toString();
    }

    public void initVariant() {
        boolean loaded = Tile.loadImages();
        // The back image id is the length field of the first type-13 item; the image is fetched
        // only while none is held.
        int backRes = ((PacketData) vn.com.garvador.bigone.BigOneApp.getItemsByType(13).elementAt(0)).length;
        if (backImage == null) {
            backImage = ImageCache.getInstance().getImageById(backRes, (byte) 9);
        }
        // initialized is true only when both the tile images and the back image are available.
        if (loaded && backImage != null) {
            initialized = true;
        } else {
            initialized = false;
        }
    }

    /**
     * Every non-null message restarts the countdown from totalTimeMillis and stores sender in
     * lastWinner, which later requests pass on. A move by the local user clears requestPending and
     * shows the timer bar again.
     */
    public void onNetworkMessage(int playerId, int msgType, byte[] payload, int sender) {
        if (payload == null) {
            return;
        }
        lastWinner = sender;
        countdownSeconds = totalTimeMillis / 1000;
        countdownMillis = totalTimeMillis;
        if (playerId == vn.com.garvador.bigone.BigOneApp.settings.userId) {
            requestPending = false;
            showTimerBar = true;
        }
        // Flag 1 is a bet: the payload holds the amount at offset 0 and the next player's id at
        // offset 4. The amount goes into both the pot and the player's total. Flag 32 switches to
        // the second label word, and flag 8 replaces either word with a third.
        if ((msgType & 1) > 0) {
            int bet = BitmapFont2.bytesToInt(payload);
            int seatIdx = indexOfSeat(playerId);
            totalPoints += bet;
            totalText = new StringBuffer().append(totalPoints).append("$").toString();
            int oldScore = ((Integer) scores.elementAt(seatIdx)).intValue();
            scores.setElementAt(new Integer(bet + oldScore), seatIdx);
            if ((msgType & 32) == 0) {
                appendSeatMessage(playerId, new StringBuffer().append((msgType & 8) == 0 ? "T\u1ed1" : "T\u1ed1 h\u1ebft").append(": ").append(bet).append("$").toString());
            } else {
                appendSeatMessage(playerId, new StringBuffer().append((msgType & 8) == 0 ? "Theo" : "T\u1ed1 h\u1ebft").append(": ").append(bet).append("$").toString());
            }
            // Flag 16 means the next player may only match, which switches the centre key label
            // and the onTextInput branch.
            if ((msgType & 16) > 0) {
                raiseMode = false;
            } else {
                raiseMode = true;
            }
            int nextId = BitmapFont2.bytesToIntAt(payload, 4);
            // A next id of -1 ends the betting: the client waits for the server with the timer bar
            // hidden.
            if (nextId == -1) {
                requestPending = true;
                showTimerBar = false;
            } else {
                selectSeat(nextId);
            }
            refreshSoftKeys();
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
        } else if ((msgType & 2) > 0) {
            int seatIdx = indexOfSeat(playerId);
            appendSeatMessage(playerId, "\u00dap b\u1ecf");
            ((vn.com.garvador.bigone.SeatInfo) seats.elementAt(seatIdx)).data[4] = 0;
            if ((msgType & 16) > 0) {
                raiseMode = false;
            } else {
                raiseMode = true;
            }
            int nextId = BitmapFont2.bytesToInt(payload);
            if (nextId == -1) {
                requestPending = true;
                showTimerBar = false;
            } else {
                selectSeat(nextId);
            }
            // When this is the local user, all three local tiles get their cell cleared, so
            // hands[0] must hold at least three tiles at this point.
            if (playerId == vn.com.garvador.bigone.BigOneApp.settings.userId) {
                Vector slots = (Vector) hands.elementAt(0);
                for (int i = 0; i < 3; i++) {
                    ((Tile) slots.elementAt(i)).setCell((byte) -1, (byte) -1, (byte) 0);
                }
            }
            refreshSoftKeys();
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
        }
        // If the turn has now reached the local seat, sendIndex(lastWinner) is sent, as
        // onPlayerLeft also does.
        if (this.selectedIndex == 0 && mySeat == -1 && !requestPending) {
            vn.com.garvador.bigone.BigOneApp.activeView.sendIndex(lastWinner);
        }
    }

    /**
     * When mySeat is -1, the local hand is scored and labelled at seat 0. The score is -1 while
     * fewer than three tiles are held.
     */
    public void onShow() {
        super.startGame();
        if (mySeat == -1) {
            ready = true;
            int points = -1;
            Vector slots;
            if ((slots = (Vector) hands.elementAt(0)) != null && slots.size() >= 3) {
                // rank of each tile, sorted ascending
                int[] kinds = new int[3];
                int i;
                for (i = 0; i < 3; i++) {
                    // Tile index / 4 is the rank, so four indexes share one rank, e.g. 45 gives
                    // 11.
                    kinds[i] = ((Tile) slots.elementAt(i)).getIndex() / 4;
                }
                for (i = 0; i < 2; i++) {
                    for (int j = i + 1; j < 3; j++) {
                        if (kinds[i] > kinds[j]) {
                            int tmp = kinds[i];
                            kinds[i] = kinds[j];
                            kinds[j] = tmp;
                        }
                    }
                }
                int sum;
                // Three of a kind scores 100 plus rank+1, except rank 12, which counts as 0. For
                // example, rank 3 gives 104 and rank 12 gives 100.
                if (kinds[0] == kinds[1] && kinds[1] == kinds[2]) {
                    sum = kinds[0];
                    points = sum == 12 ? 0 : sum + 1;
                    points += 100;
                } else if (kinds[0] + 1 == kinds[1] && kinds[1] + 1 == kinds[2] && kinds[2] < 12) {
                    points = 52 + kinds[0];
                } else if (kinds[0] == 0 && kinds[1] == 11 && kinds[2] == 12) {
                    points = 50;
                } else if (kinds[0] == 0 && kinds[1] == 1 && kinds[2] == 12) {
                    points = 51;
                } else if (kinds[0] >= 8 && kinds[2] <= 10) {
                    points = 20;
                } else {
                    // Otherwise ranks 11 and 12 count 1 and 2, ranks below 7 count rank+3, and
                    // ranks 7 to 10 count 0. The score is the sum mod 10, e.g. ranks 2, 8, 12 give
                    // 5+0+2 = 7.
                    sum = 0;
                    for (i = 0; i < 3; i++) {
                        if (kinds[i] == 11) {
                            sum++;
                        } else if (kinds[i] == 12) {
                            sum += 2;
                        } else if (kinds[i] < 7) {
                            sum += kinds[i] + 3;
                        }
                    }
                    points = sum % 10;
                }
            }
            showSeatMessage((vn.com.garvador.bigone.SeatInfo) seats.elementAt(0), scoreLabel(points));
        }
        refreshSoftKeys();
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    /**
     * Sends a type-2 request with an empty payload at most once. requestPending blocks repeats
     * until a server move by the local user clears it.
     */
    private synchronized void updateBetMenu() {
        if (requestPending) {
            return;
        }
        requestPending = true;
        showTimerBar = false;
        vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(2, new byte[0], lastWinner);
        refreshSoftKeys();
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    /**
     * The leaver's index and the current turn holder's id must be read before super.onPlayerLeft
     * changes seats, so that selectedIndex can be found again afterwards. If the leaver held the
     * turn, the payload's next id takes over and the timer restarts at 20 s. Otherwise a next id
     * of -1 ends the betting.
     */
    public void onPlayerLeft(int playerId, int newMasterId, byte[] payload) {
        int userIdx = indexOfSeat(playerId);
        hands.removeElementAt(userIdx);
        scores.removeElementAt(userIdx);
        int nextTurn = BitmapFont2.bytesToInt(payload);
        int curPlayer = -1;
        if (gameState == 1) {
            curPlayer = ((vn.com.garvador.bigone.SeatInfo) seats.elementAt(this.selectedIndex)).index;
        }
        super.onPlayerLeft(playerId, newMasterId, payload);
        if (gameState == 1) {
            boolean turnLeft = playerId == curPlayer;
            if (turnLeft) {
                curPlayer = nextTurn;
            }
            this.selectedIndex = indexOfSeat(curPlayer);
            if (turnLeft) {
                countdownSeconds = 20;
                countdownMillis = 20000;
                if (this.selectedIndex == 0 && mySeat == -1 && !requestPending) {
                    vn.com.garvador.bigone.BigOneApp.activeView.sendIndex(lastWinner);
                }
            } else if (nextTurn == -1) {
                this.selectedIndex = -1;
                requestPending = true;
                showTimerBar = false;
            }
        }
        refreshSoftKeys();
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    /**
     * Keeps hands and scores parallel to seats by appending an empty hand and score -1 for each
     * new seat.
     */
    public void addSeatWithData(vn.com.garvador.bigone.SeatInfo seat, byte[] data) {
        super.addSeatWithData(seat, data);
        hands.addElement(new Vector());
        scores.addElement(new Integer(-1));
    }

    /**
     * For a ready local player with mySeat -1, the keys are a single waiting label while a request
     * is pending. On its own turn they are the type-2 label plus a centre label that follows
     * raiseMode. Otherwise only the menu key shows.
     */
    public void buildMenu() {
        if (mySeat == -1 && ready) {
            if (requestPending) {
                setSoftKeysWithCenter(1, -1, 1, "Menu", "", "\u0110\u1ee3i ...");
            } else if (this.selectedIndex == 0) {
                setSoftKeysWithCenter(1, 1, 1, "Menu", "\u00dap b\u1ecf", raiseMode ? "T\u1ed1" : "Theo");
            } else {
                setSoftKeys(3, -1, "Menu", "");
            }
        } else {
            setSoftKeys(3, -1, "Menu", "");
        }
    }

    /**
     * In raise mode the typed number is sent, with unparsable text sent as 0 and negatives
     * dropped. Otherwise the text is ignored and the call amount (highest minus own, e.g. 30-10 =
     * 20) is sent. Both paths set requestPending, so one bet goes out per turn.
     */
    public void onTextInput(String text) {
        if (inputMode != vn.com.garvador.bigone.TextInputBox.STATE_16) {
            super.onTextInput(text);
            return;
        }
        if (mySeat != -1 || this.selectedIndex != 0 || gameState != 1) {
            return;
        }
        int bet;
        if (!requestPending) {
            if (raiseMode) {
                try {
                    bet = Integer.parseInt(text.trim());
                } catch (Exception e) {
                    bet = 0;
                }
                if (bet < 0) {
                    return;
                }
                requestPending = true;
                showTimerBar = false;
                vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(1, BitmapFont2.intToBytes(bet), lastWinner);
            } else {
                requestPending = true;
                showTimerBar = false;
                bet = this.highestScore() - ((Integer) this.scores.elementAt(0)).intValue();
                vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(1, BitmapFont2.intToBytes(bet), lastWinner);
            }
        }
    }

    /**
     * Draws below the top 20 pixels: bet totals for seats whose byte 4 is not 0, result marks in
     * state 2, fanned hands with the back image over seats whose byte 4 is 0, and the pot in state
     * 1. geom[2] of 0 selects the Graphics anchor TOP|LEFT (20) with a 2-pixel right shift; any
     * other value selects TOP|RIGHT (24) with a 2-pixel left shift.
     */
    public void paintBoard(Graphics g) {
        int width = getScreenWidth();
        int height = getScreenHeight();
        g.setClip(0, 20, width, height - 20);
        drawSeats(g, false);
        int count = seats.size();
        int size;
        int[] geom;
        int posX;
        int posY;
        for (int i = 0; i < count; i++) {
            geom = seatPosition(i);
            vn.com.garvador.bigone.SeatInfo slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
            if (slot.data != null && slot.data.length > 8 && slot.data[4] != 0) {
                posX = geom[0];
                if (geom[2] == 0) {
                    posX += 2;
                } else {
                    posX -= 2;
                }
                posY = geom[1];
                size = geom[2] == 0 ? 20 : 24;
                vn.com.garvador.bigone.BigOneApp.softKeyLeft.drawText(g, new StringBuffer().append(((Integer) this.scores.elementAt(i)).intValue()).append("$").toString(), posX, posY, size);
            }
        }
        if (gameState == 2) {
            for (int i = 0; i < count; i++) {
                geom = seatPosition(i);
                vn.com.garvador.bigone.SeatInfo slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
                if (slot.pendingMark > 0) {
                    posX = geom[0];
                    if (geom[2] == 0) {
                        posX += 2;
                    } else {
                        // Right-side marks are drawn 30 pixels further left than the bet text.
                        posX -= 2 + 30;
                    }
                    posY = geom[1];
                    int offset = 0;
                    // pendingMark 1 draws frame 1 of the mark strip; any other positive value
                    // draws frame 0.
                    if (slot.pendingMark == 1) {
                        offset = 1;
                    }
                    BitmapFont2.drawAnimFrame(g, posX, posY + 16, 20, vn.com.garvador.bigone.BigOneApp.markIcons, offset, 2);
                }
            }
        }
        for (int i = 0; i < count; i++) {
            Vector slots;
            if ((slots = (Vector) hands.elementAt(i)) != null && !slots.isEmpty()) {
                vn.com.garvador.bigone.SeatInfo slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
                Tile.drawFanned(g, slot.side, slots);
                vn.com.garvador.bigone.SeatInfo slot2 = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i);
                if (slot2.data != null && slot2.data.length > 8 && slot2.data[4] == 0) {
                    geom = seatPosition(i);
                    posX = geom[0];
                    if (geom[2] == 0) {
                        posX += 2;
                    } else {
                        posX -= 2;
                    }
                    posY = geom[1];
                    size = geom[2] == 0 ? 20 : 24;
                    g.drawImage(backImage, posX, posY, size);
                }
            }
        }
        if (gameState == 1) {
            // Anchor 3 is HCENTER|VCENTER, so the pot text is centred on the screen.
            vn.com.garvador.bigone.BigOneApp.softKeyExtra.drawText(g, totalText, width >> 1, height >> 1, 3);
        }
        // Restores the full-screen clip set aside at the start.
        g.setClip(0, 0, width, height);
    }

    /**
     * Built on first use; after preload the next call builds a fresh table.
     */
    public static BettingTable getInstance() {
        if (instance == null) {
            instance = new BettingTable();
        }
        return instance;
    }

    public static void preload() {
        Tile.releaseImages();
        instance = null;
    }

    /**
     * Byte 0 of each seat's data is its score label unless it is -1. Bytes 1 to the end replace
     * the hand, except seat 0 when mySeat is -1, whose hand stays as onShow scored it.
     */
    public void endGame() {
        int count = seats.size();
        int i;
        for (i = 0; i < count; i++) {
            vn.com.garvador.bigone.SeatInfo slot;
            if ((slot = (vn.com.garvador.bigone.SeatInfo) seats.elementAt(i)).data != null && slot.data.length > 0) {
                int score = slot.data[0];
                if (score != -1) {
                    showSeatMessage((vn.com.garvador.bigone.SeatInfo) seats.elementAt(i), scoreLabel(score));
                }
                if (i != 0 || mySeat != -1) {
                    hands.setElementAt(Tile.fromBytesRange(slot.data, 1, slot.data.length - 1), i);
                }
            }
        }
        super.endGame();
    }

    /**
     * No auto-forfeit; each turn lasts 20 s, with warningMillis at 7 s.
     */
    public BettingTable() {
        autoForfeit = false;
        totalTimeMillis = 20000;
        warningMillis = 7000;
    }
}
