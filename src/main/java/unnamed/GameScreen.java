/*
 * Drives a three-card betting round on top of PlayerSlotPanel. It keeps two vectors, scores and
 * hands, whose slots line up with this.seats. The phase moves from 1 (betting, set by onShow) to 2
 * (revealing cards, set by network message 8), then to 3 (a 10-second end countdown set by
 * endGame), and finally back to 0. Network messages update bets and reveal hands, and onRoundEnd
 * rebuilds both vectors from each seat's data. Slot 0 is treated as the local player's hand only
 * in branches guarded by mySeat == -1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.PlayerSlotPanel;
import vn.com.garvador.bigone.SeatInfo;
import vn.com.garvador.bigone.TextInputBox;

public final class GameScreen extends PlayerSlotPanel {
    /**
     * Lazily created by getInstance and dropped by preload, so the next call builds a fresh
     * screen.
     */
    private static GameScreen instance;
    private int countdown;
    /**
     * Holds the local player's three card indices while their tiles show face down; -1 means
     * unset. Each index splits as card/4 and card%4 into the two cell coordinates passed to
     * setCell.
     */
    private byte[] startCards;
    private int phase;
    /**
     * Compared both with seat.index and with BigOneApp.settings.userId. The seat that matches
     * shows the bracketed total and the turn icon.
     */
    private int currentPlayer;
    /**
     * Sum of the bets of every seat except the current player's. onNetworkMessage keeps it in step
     * by adding only the change in a seat's bet.
     */
    private int totalScore;
    /**
     * How many of the three own cards have been revealed, from 0 to 3.
     */
    private int dealtCount;
    private Vector scores;
    private Vector hands;
    /**
     * Set only by onShow when mySeat is -1. It gates storing the start cards from message 8 and
     * the action soft keys.
     */
    private boolean ready;

    /**
     * A 20-second turn timer with no auto forfeit; no own cards are known yet.
     */
    public GameScreen() {
        this.autoForfeit = false;
        this.totalTimeMillis = 20000;
        this.warningMillis = 0;

        this.startCards = new byte[]{(byte) -1, (byte) -1, (byte) -1};
        this.dealtCount = 0;
    }


    public final void reset() {
        super.reset();

        // Clears menu check items 5 to 7 after the base reset.
        this.mainMenu.setChecked(5, false);
        this.mainMenu.setChecked(6, false);
        this.mainMenu.setChecked(7, false);
    }

    /**
     * In phase 3 the countdown drops by the elapsed time. Phase returns to 0 on the first update
     * after it goes negative; for example, 10000 ms with 1000 ms ticks reaches 0 after ten ticks,
     * goes to -1000 on the eleventh, and switches phase on the twelfth.
     */
    public final void update(long elapsed) {
        if (this.phase == 3) {
            if (this.countdown >= 0) {
                this.countdown = (int) (this.countdown - elapsed);
            } else {
                this.phase = 0;
            }
        }

        super.update(elapsed);
    }

    public final void onRoundStart() {
        super.resetTurnState();
        this.phase = 0;
        this.dealtCount = 0;
        this.ready = false;
    }

    public static GameScreen getInstance() {
        if (instance == null) instance = new GameScreen();
        return instance;
    }

    public static void preload() {
        Tile.releaseImages();
        instance = null;
    }


    /**
     * Starts the end countdown. Byte 0 of each seat's data is a points value shown as a seat
     * message unless it is -1, and the bytes after it rebuild that seat's hand for display.
     */
    public final void endGame() {
        this.phase = 3;
        if (this.extraData != null) {
            this.currentPlayer = BitmapFont2.bytesToInt(this.extraData);
        }

        this.countdown = 10000;
        int count = this.seats.size();

        for (int i = 0; i < count; ++i) {
            SeatInfo seat;
            if ((seat = (SeatInfo) this.seats.elementAt(i)).data != null && seat.data.length > 0) {
                byte points;
                if ((points = seat.data[0]) != -1) {
                    this.showSeatMessage((SeatInfo) this.seats.elementAt(i), new StringBuffer().append(points).append(" ").append("N\u01b0\u1edbc").toString());
                }

                this.hands.setElementAt(Tile.fromBytesRange(seat.data, 1, seat.data.length - 1), i);
            }
        }

        super.endGame();
    }

    public final void paintExtra(Graphics g) {
        int count = this.seats.size();

        for (int i = 0; i < count; ++i) {
            // pos[2] picks the seat side: 0 anchors TOP|LEFT (20) 2 px right of the seat point,
            // and any other value anchors TOP|RIGHT (24) 2 px left of it.
            int[] pos = this.seatPosition(i);
            SeatInfo seat = (SeatInfo) this.seats.elementAt(i);
            int x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2;
            int anchor = pos[2] == 0 ? 20 : 24;
            int y = pos[1];
            if (seat.index == this.currentPlayer) {
                g.drawImage(BigOneApp.turnIcon, x, y, anchor);
            }
        }

    }

    public final void paintBoard(Graphics g) {
        int width = this.getScreenWidth();
        int height = this.getScreenHeight();
        // Everything below the top 20-pixel strip is clipped, and the full clip is restored at the
        // end.
        g.setClip(0, 20, width, height - 20);
        this.drawSeats(g, false);
        int count = this.seats.size();

        int i;
        int[] pos;
        SeatInfo seat;
        int x;
        int anchor;
        for (i = 0; i < count; ++i) {
            pos = this.seatPosition(i);
            if ((seat = (SeatInfo) this.seats.elementAt(i)).data != null && seat.data.length > 0) {
                x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2;
                anchor = pos[2] == 0 ? 20 : 24;
                int y = pos[1];
                // Other seats show their own bet, such as "200$". The current player's seat shows
                // the bracketed sum of the others' bets, so bets of 100 and 200 give "[300$]",
                // with the turn icon 16 px below.
                if (seat.index != this.currentPlayer) {
                    String label = new StringBuffer().append(((Integer) this.scores.elementAt(i)).intValue()).append("$").toString();
                    BigOneApp.softKeyLeft.drawText(g, label, x, y, anchor);
                } else {
                    String label = new StringBuffer().append("[").append(this.totalScore).append("$]").toString();
                    BigOneApp.softKeyLeft.drawText(g, label, x, y, anchor);
                    g.drawImage(BigOneApp.turnIcon, x, y + 16, anchor);
                }
            }
        }

        // In game state 2, a pendingMark of 1 draws icon frame 1 and any other positive value
        // draws frame 0. Right-side seats shift a further 30 px left to fit the icon.
        if (this.gameState == 2) {
            for (i = 0; i < count; ++i) {
                pos = this.seatPosition(i);
                if ((seat = (SeatInfo) this.seats.elementAt(i)).pendingMark > 0) {
                    x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2 - 30;
                    int markY = pos[1] + 16;
                    BitmapFont2.drawAnimFrame(g, x, markY, 20, BigOneApp.markIcons, seat.pendingMark == 1 ? 1 : 0, 2);
                }
            }
        }

        // Hands are drawn fanned only in the reveal and end phases.
        if (this.phase == 2 || this.phase == 3) {
            for (i = 0; i < count; ++i) {
                Vector hand;
                if ((hand = (Vector) this.hands.elementAt(i)) != null && !hand.isEmpty()) {
                    Tile.drawFanned(g, ((SeatInfo) this.seats.elementAt(i)).side, hand);
                }
            }
        }

        g.setClip(0, 0, width, height);
    }

    protected final synchronized void onActivate() {
        super.onActivate();
        // Acts only when slot 0 is the local hand, no request is pending, the game state is 1 and
        // seat 0 has status 2. Any phase other than 1 or 2 returns without refreshing the soft
        // keys.
        if (this.mySeat == -1 && !this.requestPending && this.gameState == 1) {
            if (((SeatInfo) this.seats.elementAt(0)).status == 2) {
                switch (this.phase) {
                    case 1:
                        if (this.currentPlayer != BigOneApp.settings.userId) {
                            this.inputField.addInputMode(2);
                            this.inputField.setReadOnly(false);
                            this.inputField.setName(String.valueOf(this.betAmount));
                            // The allowed bet runs from betAmount to five times it; betAmount 100
                            // gives the hint range "(100 -> 500)".
                            int maxBet = this.betAmount * 5;
                            this.inputHint = new StringBuffer().append("C\u01b0\u1ee3c").append(" (").append(String.valueOf(this.betAmount)).append(" -> ").append(String.valueOf(maxBet)).append("):").toString();
                            this.inputMode = TextInputBox.STATE_16;
                            this.inputOpen = true;
                            break;
                        } else {
                            return;
                        }
                    case 2:
                        Vector hand = (Vector) this.hands.elementAt(0);
                        Tile tile;
                        if (this.dealtCount >= 3) {
                            // Once all three cards are shown, the next activation sends payload
                            // type 2 with no bytes and blocks input until the pending request
                            // clears.
                            BigOneApp.activeView.sendPayload(2, new byte[0], 2);
                            this.requestPending = true;
                        } else {
                            // reveal the next of the three own cards
                            ++this.dealtCount;
                            // The counter is incremented first, so index dealtCount-1 is the card
                            // being revealed; the third reveal also shows the hand total.
                            byte card = this.startCards[this.dealtCount - 1];
                            (tile = (Tile) hand.elementAt(this.dealtCount - 1)).setCell((byte) (card / 4), (byte) (card % 4), (byte) 0);
                            if (this.dealtCount == 3) {
                                this.showHandTotal(hand);
                            }
                        }
                        break;
                    default:
                        return;
                }

                this.refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }
        }
    }

    protected final synchronized void goBack() {
        super.goBack();
        // Reveals every still-hidden own card at once, starting from dealtCount; for example,
        // dealtCount 1 reveals indices 1 and 2. The counter then jumps to 3.
        if (this.gameState == 1 && this.mySeat == -1 && this.phase == 2 && this.dealtCount < 3) {
            Vector hand = (Vector) this.hands.elementAt(0);

            Tile tile;
            for (int i = this.dealtCount; i < 3; ++i) {
                byte card = this.startCards[i];
                (tile = (Tile) hand.elementAt(i)).setCell((byte) (card / 4), (byte) (card % 4), (byte) 0);
            }

            this.dealtCount = 3;
            this.showHandTotal(hand);
            this.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }

    }

    /**
     * Each card's index/4 is mapped to points: 12 counts 2, 11 counts 1 and any other rank counts
     * rank+3. The sum is taken mod 10, with 0 shown as 10. For example, ranks 12, 5 and 0 give
     * 2+8+3 = 13, which becomes 3. Totals 10, 1, 2 and 5 get fixed texts, and the rest show the
     * number plus a suffix.
     */
    private void showHandTotal(Vector hand) {
        int total = 0;

        for (int i = 0; i < 3; ++i) {
            int previous = total;
            byte rank = (byte) (((byte) ((Tile) hand.elementAt(i)).getIndex()) / 4);
            // rank 12 counts 2, rank 11 counts 1, others rank + 3
            byte points;
            if (rank == 12) {
                points = 2;
            } else if (rank == 11) {
                points = 1;
            } else {
                points = (byte) (rank + 3);
            }

            total = previous + points;
        }

        if ((total %= 10) == 0) total = 10;
        String text;
        if (total == 10) {
            text = "M\u01b0\u1eddi n\u01b0\u1edbc";
        } else if (total == 1) {
            text = "T\u1ecbt..";
        } else if (total == 2) {
            text = "N\u00e1i..";
        } else if (total == 5) {
            text = "N\u1eeda \u0111\u1eddi";
        } else {
            text = new StringBuffer().append(total).append(" ").append("N\u01b0\u1edbc").toString();
        }

        this.showSeatMessage((SeatInfo) this.seats.elementAt(0), text);
    }

    public final void onNetworkMessage(int seatId, int type, byte[] data, int winner) {
        // Messages without a payload are ignored entirely, including the winner update.
        if (data == null) {
            return;
        }

        this.lastWinner = winner;
        if (type == 1) {
            int amount = BitmapFont2.bytesToInt(data);
            int slot = this.indexOfSeat(seatId);
            // Only the change is added to the total. If a seat's bet goes from 100 to 300,
            // totalScore rises by 200 and the slot then stores 300.
            this.totalScore += amount - ((Integer) this.scores.elementAt(slot)).intValue();
            this.scores.setElementAt(new Integer(amount), slot);
            this.appendSeatMessage(seatId, new StringBuffer().append("C\u01b0\u1ee3c: ").append(amount).append("$").toString());
        } else {
            byte i;
            Tile tile;
            if (type == 2) {
                int slot = this.indexOfSeat(seatId);

                i = 0;
                // Each of the first three payload bytes reveals the matching tile of that seat's
                // hand.
                for (Vector hand = (Vector) this.hands.elementAt(slot); i < 3; ++i) {
                    (tile = (Tile) hand.elementAt(i)).setCell((byte) (data[i] / 4), (byte) (data[i] % 4), (byte) 0);
                }

                BigOneApp.resetRepaintTimer();
            } else if (type == 8) {
                // The own start cards are stored only for a 3-byte payload while ready. Phase 2
                // and the full turn timer (20 s by default) start in every case.
                if (data.length == 3 && this.ready) {
                    for (i = 0; i < 3; ++i) {
                        this.startCards[i] = data[i];
                    }
                }

                this.phase = 2;
                this.inputText = "N\u1eb7n b\u00e0i";
                this.countdownSeconds = this.totalTimeMillis / 1000;
                this.countdownMillis = this.totalTimeMillis;
                this.refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }

        }
    }

    /**
     * Opens the betting phase, marking the local player ready only when mySeat is -1, and clears
     * any selection.
     */
    public final void onShow() {
        super.startGame();
        this.selectedIndex = -1;
        if (this.mySeat == -1) {
            this.ready = true;
        }

        this.phase = 1;
        this.inputText = "\u0110\u1eb7t c\u01b0\u1ee3c";
        this.refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public final void buildMenu() {
        // Without a local seat or readiness, only a plain menu key set is shown. A pending request
        // shows a waiting label. Otherwise the keys depend on the phase, the turn and whether
        // cards remain hidden.
        if (this.mySeat != -1 || !this.ready) {
            this.setSoftKeys(3, -1, "Menu", "");
        } else if (this.requestPending) {
            this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "\u0110\u1ee3i ...");
        } else {
            switch (this.phase) {
                case 0:
                    this.setSoftKeys(1, -1, "Menu", "");
                    break;
                case 1:
                    if (this.currentPlayer != BigOneApp.settings.userId) {
                        this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "C\u01b0\u1ee3c");
                    } else {
                        this.setSoftKeys(1, -1, "Menu", "");
                    }
                    break;
                case 2:
                    if (this.dealtCount < 3) {
                        this.setSoftKeysWithCenter(1, 1, 1, "Menu", "L\u1eadt c\u1ea3", "L\u1eadt");
                    } else {
                        this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "H\u1ea1 b\u00e0i");
                    }
                    break;
            }

        }
    }

    /**
     * When gameData is present, its leading int sets the current player and byte 4 sets the phase.
     */
    public final void onRoundEnd() {
        super.sortSeats();
        if (this.gameState == 1) {
            this.phase = 0;
            this.selectedIndex = -1;
            this.ready = false;
        }

        if (this.gameData != null) {
            this.currentPlayer = BitmapFont2.bytesToInt(this.gameData);
            this.phase = this.gameData[4];
            if (this.phase == 1) {
                this.inputText = "\u0110\u1eb7t c\u01b0\u1ee3c";
            } else if (this.phase == 2) {
                this.inputText = "N\u1eb7n b\u00e0i";
            }
        }

        SeatInfo seat;
        Vector hand;
        this.scores = new Vector();
        this.hands = new Vector();
        int count = this.seats.size();
        this.totalScore = 0;

        int i;
        int score;
        for (i = 0; i < count; ++i) {
            seat = (SeatInfo) this.seats.elementAt(i);
            hand = new Vector();
            score = -1;
            // Seat data layout: a 4-byte score at offset 0, a flag at byte 4 (1 marks the current
            // player, whose score is left out of the total), and three card indices at bytes 5 to
            // 7. Seats with empty data keep score -1 and an empty hand.
            if (seat.data.length > 0) {
                score = BitmapFont2.bytesToIntAt(seat.data, 0);
                if (seat.data[4] == 1) {
                    this.currentPlayer = seat.index;
                } else {
                    this.totalScore += score;
                }

                for (int j = 0; j < 3; ++j) {
                    hand.addElement(new Tile(seat.data[j + 5]));
                }
            }

            this.scores.addElement(new Integer(score));
            this.hands.addElement(hand);
        }

        // keep the own cards aside and show them face down until revealed
        if (this.mySeat == -1 && this.gameState == 0 && (hand = (Vector) this.hands.elementAt(0)).size() > 0) {
            Tile tile;
            for (i = 0; i < 3; ++i) {
                tile = (Tile) hand.elementAt(i);
                this.startCards[i] = (byte) tile.getIndex();
                tile.setCell((byte) -1, (byte) -1, (byte) 0);
            }
        }

    }

    public final void onPlayerLeft(int seatId, int detail, byte[] data) {
        // The slot is found before the base handler runs, and both vectors are trimmed there.
        int slot = this.indexOfSeat(seatId);
        this.hands.removeElementAt(slot);
        this.scores.removeElementAt(slot);
        super.onPlayerLeft(seatId, detail, data);
        this.currentPlayer = BitmapFont2.bytesToInt(data);
        // In game state 1, if the new current player is no longer seated, the screen is put into
        // the pending state, which blocks the bet and reveal actions.
        if (this.gameState == 1) {
            int count = this.seats.size();
            boolean found;
            int i = 0;

            found = false;
            while (true) {
                if (i >= count) {
                    break;
                }

                SeatInfo seat;
                if ((seat = (SeatInfo) this.seats.elementAt(i)).index == this.currentPlayer) {
                    found = true;
                    break;
                }

                ++i;
            }

            if (!found) {
                this.requestPending = true;
            }
        }

        this.refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public final void addSeatWithData(SeatInfo seat, byte[] data) {
        super.addSeatWithData(seat, data);
        // An empty hand and a -1 score are appended so both vectors stay one slot per seat.
        this.currentPlayer = BitmapFont2.bytesToInt(data);
        Vector target;
        (target = (Vector) this.hands).addElement(new Vector());
        target = (Vector) this.scores;
        Integer emptyScore = new Integer(-1);
        target.addElement(emptyScore);
    }

    public final void onTextInput(String text) {
        if (this.inputMode == TextInputBox.STATE_16) {
            if (this.requestPending) {
                return;
            }

            int bet;
            // Non-numeric input falls back to the minimum bet, and anything above five times the
            // minimum is cut to that cap. A value below the minimum sends nothing; with betAmount
            // 100, "800" sends 500, "50" sends nothing and "abc" sends 100.
            try {
                bet = Integer.parseInt(text.trim());
            } catch (Exception ex) {
                bet = this.betAmount;
            }

            if (bet > 5 * this.betAmount) {
                bet = 5 * this.betAmount;
            }

            if (bet >= this.betAmount && bet <= 5 * this.betAmount) {
                BigOneApp.activeView.sendPayload(1, BitmapFont2.intToBytes(bet), 1);
            }
        } else {
            super.onTextInput(text);
        }

    }

    public final void addSelfSeat() {
        super.addSelfSeat();
        // The local player starts as the current player, with a single empty hand and a -1 score
        // in slot 0.
        this.currentPlayer = BigOneApp.settings.userId;
        this.hands = new Vector();
        this.hands.addElement(new Vector());
        this.scores = new Vector();
        this.scores.addElement(new Integer(-1));
    }

    public final void initVariant() {
        // Loading the tile images decides the initialized flag.
        initialized = Tile.loadImages();
    }
}
