/*
 * Runs the table screen shared by the multi-seat card and tile games. It holds the seat list, a
 * round state (0 between rounds, 1 during play, 2 after endGame), the turn and between-rounds
 * clocks, and the menus for each role. Drawing, soft keys, timeouts and round hooks that differ
 * per game go to a subclass picked by BigOneApp.selectedIndex. Entry points such as startGame,
 * endGame, addSeatWithData, onPlayerLeft and setBetAmount change seats and state, update advances
 * the clocks each frame, and onPaint draws from the same fields. Menu, option and text handlers
 * send the user's choices through BigOneApp.activeView. mySeat, vsComputer, betAmount and
 * tableLocked are static, and many methods read seat 0, so the seat list must not be empty when
 * they run.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.ArrangeCardsGame;
import unnamed.BettingTable;
import unnamed.BitmapFont2;
import unnamed.CardGameScreen;
import unnamed.CardTableScreen;
import unnamed.ComboRules;
import unnamed.ImageCache;
import unnamed.MenuList;
import unnamed.MultiTapField;
import unnamed.PacketBuilder;
import unnamed.RoundScreen;
import unnamed.SelectionList;
import unnamed.TienLenTable;
import unnamed.Tile;
import unnamed.TileGrouper;
import unnamed.TimedPacket;
import unnamed.UiResources;

/**
 * Table screen shared by all card and tile variants. Behaviour that differs per game is routed by
 * BigOneApp.selectedIndex to the matching subclass, so every case number used here (4 to 11 and 13) must
 * match the subclass that createVariant returns for it.
 */
public abstract class BoardGameScreen extends GameScreen {
    /**
     * Menu used when mySeat is -1 outside a computer game. Its ids 1 to 7 and 10 are the values
     * onMenuItem switches on, and reset, endGame and returnToWaiting swap it in and out of the
     * inherited menu field.
     */
    protected SelectionList mainMenu;
    /**
     * Menu chosen whenever mySeat is not -1. It offers ids 2, 3, 11 and 10, and is the only menu
     * that reaches the id 11 join branch of onMenuItem.
     */
    private SelectionList seatedMenu;
    /**
     * Menu chosen when mySeat is -1 and vsComputer is set. It is the only role menu with id 9,
     * whose label onMenuItem swaps each time blockInvites is toggled.
     */
    private SelectionList spectatorMenu;
    /**
     * Gates the turn header in onPaint. startGame, sortSeats and a state-1 reset set it; endGame,
     * resetTurnState and a network message with bit 4 clear it.
     */
    protected boolean clockRunning;
    /**
     * While false, update stops decrementing the turn countdown and onPaint and paintCountdown
     * skip the bar and seconds, even though timerActive stays set.
     */
    protected boolean showTimerBar;
    protected boolean waitingReply;
    /**
     * Arms the between-rounds countdown. update runs it only while timerActive is false. It is
     * cleared on expiry, by goBack, by onPlayerLeft when seat 0 gains the flag, and by the resets.
     */
    private boolean timeoutPending;
    /**
     * A position in seats, not a seat index, set by selectSeat (-1 when no seat matched). update
     * treats position 0 as the turn that can expire locally, and onPaint and drawSeats use it to
     * name and frame the current seat.
     */
    protected int selectedIndex;
    public int tableNumber;
    /**
     * Static, so the bet survives a switch between variant screens. It is shown in statusText and
     * sent with the mode-100 option move.
     */
    public static int betAmount = 0;
    public static boolean tableLocked;
    /**
     * Static. Most menu, chat, soft-key and timeout paths branch on whether it equals -1.
     */
    public static int mySeat;
    /**
     * Static and set through setVsComputer. It turns off the turn countdown, chat keys and pointer
     * icon, and sends exitTable and onMenuKey to local dialogs.
     */
    public static boolean vsComputer;
    /**
     * Whole seconds as drawn. update recomputes it as countdownMillis / 1000 + 1, so it rounds up:
     * 2500 ms shows 3, and 1 ms shows 1.
     */
    protected int countdownSeconds;
    /**
     * Milliseconds left in whichever countdown is running. The turn clock starts from
     * totalTimeMillis and the between-rounds countdown from 25000.
     */
    protected int countdownMillis;
    /**
     * True during play. update then runs the turn clock instead of the between-rounds countdown,
     * and menu items 5, 6 and 7 act only while it is set.
     */
    protected boolean timerActive;
    /**
     * Set when a turn request or the auto-forfeit packet goes out, or when bit 4 arrives in
     * onNetworkMessage. onRequestReply, disableUndo, endGame and the resets clear it.
     */
    protected boolean requestPending;
    private boolean endPending;
    /**
     * Milliseconds left of the result view started by endGame. update counts it down and, once it
     * is zero or below, consumes endPending a single time.
     */
    private int endTimerMillis;
    /**
     * Shared by spectatorMenu item 9 and betMenu item 7. Each toggle flips it, relabels only the
     * menu it came from, and sends 0 when turning on or 1 when turning off.
     */
    private boolean blockInvites;
    /**
     * Full turn length. The bar in onPaint divides by totalTimeMillis / 1000, so this must be at
     * least 1000 whenever that bar is drawn.
     */
    protected int totalTimeMillis;
    /**
     * Once countdownSeconds * 1000 is at or below this value, the turn bar frame blinks red on odd
     * seconds.
     */
    protected int warningMillis;
    /**
     * Picks what happens when the local turn expires. True (the constructor default) sends an
     * empty type-0,0 message and marks a request pending; false calls the variant's handleTimeout.
     */
    protected boolean autoForfeit;
    /**
     * SeatInfo entries in draw order. addSelfSeat puts the local user at position 0.
     * updateBetMenu, prepareTimeout, refreshSoftKeys, goBack and the join paths all read
     * elementAt(0), which throws on an empty list.
     */
    protected Vector seats;
    public int defaultMenuIndex;
    /**
     * 0 between rounds, 1 while a round is played, 2 after endGame until returnToWaiting. onPaint,
     * refreshSoftKeys, goBack and onMenuKey switch on it, and setState can set it directly without
     * the timer work.
     */
    protected int gameState;
    protected byte[] gameData;
    protected byte dataType;
    protected byte[] extraData;
    /**
     * Number of menu id 5 requests sent this round. reset and resetTurnState zero it.
     */
    private int actionCount;
    /**
     * Number of menu id 7 requests sent this round. The fourth one un-highlights that item.
     */
    private int tapCount;
    /**
     * Finishing-order counter. markFinished pre-increments it, so the first seat to finish gets
     * pendingMark 1. startGame zeroes it and sortSeats rebuilds it from the seats.
     */
    private int finishedCount;
    /**
     * Set in the constructor. onPaint reads it to decide whether to draw the title strip and the
     * state headers.
     */
    private boolean panelVisible;
    /**
     * Set at the end of initVariant. While false, onPaint draws nothing and reset sends the user
     * back to LoginScreen.
     */
    protected boolean initialized;
    protected int lastWinner;
    /**
     * Header text for state 0. reset and setBetAmount rebuild it from tableNumber, the room number
     * and betAmount.
     */
    private String statusText;
    /**
     * Option list in mode 3, opened by menu id 2. onOptionItem handles its ids 1, 2, 3, 4, 6 and
     * 7, and updateBetMenu re-checks ids 1 and 2.
     */
    private MenuList betMenu;
    /**
     * When non-empty, this replaces the current seat's name in the state-1 header. resetTurnState
     * clears it.
     */
    protected String inputText;

    /**
     * Builds the three role menus, the chat field and the bet menu once. The ids added here are
     * the values onMenuItem and onOptionItem switch on.
     */
    public BoardGameScreen() {
        this.screenId = 19;
        this.panelVisible = true;
        // Variant setup runs before the shared menus exist. It also sets initialized, which reset
        // and onPaint test later.
        initVariant();
        this.mainMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.mainMenu.addItem(2, "Ch\u1ee9c n\u0103ng", false);
        this.mainMenu.addItem(1, "C\u1ea3m x\u00fac", false);
        this.mainMenu.addItem(3, "Th\u00f4ng tin ng\u01b0\u1eddi ch\u01a1i", false);
        this.mainMenu.addItem(4, "M\u1eddi ng\u01b0\u1eddi ch\u01a1i", false);
        this.mainMenu.addItem(5, "Xin \u0111i l\u1ea1i", false);
        this.mainMenu.addItem(6, "Xin thua", false);
        this.mainMenu.addItem(7, "C\u1ea7u h\u00f2a", false);
        this.mainMenu.addItem(-1, "", true);
        this.mainMenu.addItem(10, "Tho\u00e1t", false);
        // Items 5, 6 and 7 start un-highlighted. startGame highlights 6 and 7 for a round, and
        // endGame, request replies and repeated requests turn them off again.
        this.mainMenu.setHighlighted(5, false);
        this.mainMenu.setHighlighted(6, false);
        this.mainMenu.setHighlighted(7, false);
        this.mainMenu.rebuildImage();
        this.seatedMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.seatedMenu.addItem(2, "Ch\u1ee9c n\u0103ng", false);
        this.seatedMenu.addItem(3, "Th\u00f4ng tin ng\u01b0\u1eddi ch\u01a1i", false);
        this.seatedMenu.addItem(11, "V\u00e0o ch\u01a1i", false);
        this.seatedMenu.addItem(-1, "", true);
        this.seatedMenu.addItem(10, "Tho\u00e1t", false);
        this.seatedMenu.rebuildImage();
        this.spectatorMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.spectatorMenu.addItem(3, "Th\u00f4ng tin ng\u01b0\u1eddi ch\u01a1i", false);
        this.spectatorMenu.addItem(5, "Xin \u0111i l\u1ea1i", false);
        this.spectatorMenu.addItem(6, "Xin thua", false);
        this.spectatorMenu.addItem(7, "C\u1ea7u h\u00f2a", false);
        this.spectatorMenu.addItem(9, "C\u1ea5m l\u00e0m phi\u1ec1n", false);
        this.spectatorMenu.addItem(-1, "", true);
        this.spectatorMenu.addItem(10, "Tho\u00e1t", false);
        this.spectatorMenu.setHighlighted(5, false);
        this.spectatorMenu.setHighlighted(6, false);
        this.spectatorMenu.setHighlighted(7, false);
        this.spectatorMenu.rebuildImage();
        this.menu = this.mainMenu;
        // The chat field starts read-only. handleKey and onPointerPressed keep it that way, while
        // the password and bet prompts make it editable.
        this.inputField = new MultiTapField(getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
        this.inputField.setReadOnly(true);
        this.inputField.setCanvas(BigOneApp.canvas);
        this.inputField.setMaxLength(100);
        this.betMenu = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        // Mode 3 is what onOptionItem tests to route bet-menu ids. The player lists it opens use
        // other modes.
        this.betMenu.setMode(3);
        this.betMenu.addItem(1, "\u0110\u1eb7t c\u01b0\u1ee3c", BigOneApp.optionIcon, false);
        this.betMenu.addItem(2, "Kick", BigOneApp.optionIcon, false);
        this.betMenu.addItem(3, "Th\u00eam li\u00ean h\u1ec7", BigOneApp.optionIcon, false);
        this.betMenu.addItem(4, "K\u1ebft b\u1ea1n", BigOneApp.optionIcon, false);
        this.betMenu.addItem(6, "C\u1ea5m chat", BigOneApp.optionIcon, false);
        this.betMenu.addItem(7, "C\u1ea5m l\u00e0m phi\u1ec1n", BigOneApp.optionIcon, false);
        this.betMenu.layout();
        // Defaults: auto-forfeit on, state 0, an empty seat list, and the table unlocked until
        // something sets tableLocked.
        this.autoForfeit = true;
        this.gameState = 0;
        this.seats = new Vector();
        this.defaultMenuIndex = 1;
        this.tableNumber = 0;
        tableLocked = false;
        this.inputText = "";
    }

    /**
     * Makes this screen the only entry on the screen stack, then checks the variant is
     * initialized. Next it picks the menu for the current role, clears per-round counters and
     * rearms timers for the current gameState. GameScreen.reset runs last.
     */
    public void reset() {
        GameScreen.screenStack.removeAllElements();
        ScreenCommand screenCommand = new ScreenCommand(this, -1, null, BigOneApp.currentScreen);
        CaroMenu.getInstance().setCurrentEntry(screenCommand);
        GameScreen.screenStack.addElement(screenCommand);
        // initVariant sets initialized when the base body runs, so the second test catches only a
        // variant that is still uninitialized afterwards. That user goes back to LoginScreen, with
        // the variant assets preloaded and the image caches reset.
        if (!this.initialized) {
            initVariant();
        }
        if (!this.initialized) {
            BigOneApp.showScreen(LoginScreen.getInstance(), 0);
            preload();
            BigOneApp.clearCache();
            ImageCache.reset();
            ImageCache.getInstance();
            BigOneApp.createPopup(-1, "C\u00f3 l\u1ed7i kh\u00f4ng r\u00f5 nguy\u00ean nh\u00e2n x\u1ea3y ra. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.",
                    LoginScreen.getInstance());
            return;
        }
        // The role decides the menu. mySeat -1 gets spectatorMenu against the computer and
        // mainMenu otherwise; any other mySeat gets seatedMenu.
        if (mySeat == -1) {
            if (vsComputer) {
                this.menu = this.spectatorMenu;
            } else {
                this.menu = this.mainMenu;
            }
        } else {
            this.menu = this.seatedMenu;
        }
        this.actionCount = 0;
        this.tapCount = 0;
        this.endPending = false;
        this.timeoutPending = false;
        this.requestPending = false;
        // Needs seat 0 present, like every method that calls updateBetMenu.
        updateBetMenu();
        // Between rounds, the variant is told a round is starting and the 25-second countdown may
        // be armed. This must come before the clock block below: its else branch zeroes
        // countdownSeconds but leaves the 25000 ms that prepareTimeout put in countdownMillis.
        if (this.gameState == 0) {
            if (!vsComputer) {
                this.menu.setChecked(5, false);
                this.menu.setChecked(6, false);
                this.menu.setChecked(7, false);
                this.menu.rebuildImage();
            }
            onRoundStart();
            prepareTimeout();
        }
        // A round already in play restarts the full turn clock. For example, totalTimeMillis 30000
        // gives 30 seconds and 30000 ms.
        if (this.gameState == 1) {
            this.clockRunning = true;
            this.countdownSeconds = this.totalTimeMillis / 1000;
            this.countdownMillis = this.totalTimeMillis;
            this.timerActive = true;
        } else {
            this.clockRunning = false;
            this.countdownSeconds = 0;
            this.timerActive = false;
        }
        this.showTimerBar = true;
        this.waitingReply = false;
        // Builds 'B. ' + tableNumber + ', P. ' + room + ', ' + a label + ' ' + the bet with '.'
        // grouping + '$'. setBetAmount builds the same string.
        this.statusText = new StringBuffer().append("B. ").append(this.tableNumber).append(", ").append("P.").append(" ").append(BigOneApp.settings.roomNumber).append(", ").append("C\u01b0\u1ee3c").append(" ").append(BitmapFont2.formatThousands(betAmount, '.')).append("$").toString();
        // A view mode of 0 becomes 1 on entering the table.
        if (BigOneApp.settings.viewMode == 0) {
            BigOneApp.settings.viewMode = 1;
        }
        super.reset();
    }

    /**
     * Enables bet-menu items by role and the seat-0 flag. Id 1 is checked only for mySeat -1 with
     * seat 0 flagged; id 2 also when settings flag bit 8 is set. Outside state 0 both are
     * unchecked. Example: state 0, mySeat -1, seat 0 unflagged, flags 8 gives id 1 off and id 2
     * on.
     */
    private void updateBetMenu() {
        SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
        this.betMenu.setChecked(1, mySeat == -1 && seatInfo.flagged);
        this.betMenu.setChecked(2, mySeat == -1 && (seatInfo.flagged || (BigOneApp.settings.flags & 8) > 0));
        if (this.gameState == 0) {
            if (this.betMenu.isChecked(1)) {
                this.betMenu.setChecked(1, true);
            }
            if (this.betMenu.isChecked(2)) {
                this.betMenu.setChecked(2, true);
            }
        } else {
            this.betMenu.setChecked(1, false);
            this.betMenu.setChecked(2, false);
        }
        // Layout runs after every change so the list's drawn form follows the new checks.
        this.betMenu.layout();
    }

    /**
     * Clears per-turn marks, chat text and request counters, and refills the turn clock to
     * totalTimeMillis without starting it. timerActive stays false until startGame or sortSeats,
     * and lastWinner becomes -1.
     */
    public final void resetTurnState() {
        int size = this.seats.size();
        for (int i = 0; i < size; i++) {
            ((SeatInfo) this.seats.elementAt(i)).effect.removeMarked(1);
        }
        this.inputText = "";
        this.endPending = false;
        this.clockRunning = false;
        this.showTimerBar = true;
        this.waitingReply = false;
        this.timeoutPending = false;
        this.countdownSeconds = this.totalTimeMillis / 1000;
        this.countdownMillis = this.totalTimeMillis;
        this.timerActive = false;
        this.requestPending = false;
        this.actionCount = 0;
        this.tapCount = 0;
        this.lastWinner = -1;
    }

    /**
     * Sets the static flag. When true, it replaces all seats with the local user followed by one
     * seat with index -1, so the list then holds exactly two seats. False leaves the seats as they
     * are.
     */
    public final void setVsComputer(boolean z) {
        vsComputer = z;
        if (z) {
            addSelfSeat();
            SeatInfo seatInfo = new SeatInfo(-1, "Máy", (byte) -1, (byte) 0, 0, -1, (byte) 3, false);
            this.seats.addElement(seatInfo);
        }
    }

    /**
     * Returns to state 0 with no round data and a single seat built from the logged-in user's
     * settings. That seat becomes seat 0, which the rest of the class reads.
     */
    public void addSelfSeat() {
        this.gameState = 0;
        this.gameData = null;
        this.seats.removeAllElements();
        SeatInfo seatInfo = new SeatInfo(BigOneApp.settings.userId, BigOneApp.settings.userName, BigOneApp.settings.gender, (byte) BigOneApp.settings.rank, BigOneApp.settings.balance, BigOneApp.settings.avatarId, (byte) 1, true);
        this.defaultMenuIndex = 1;
        this.seats.addElement(seatInfo);
    }

    /**
     * Appends a joining seat. Between rounds, every seat's status goes back to 0, which clears
     * earlier status-1 marks, and the seat-0 countdown may be rearmed. The soft keys follow the
     * new seat list.
     */
    public void addSeatWithData(SeatInfo seatInfo, byte[] bArr) {
        this.seats.addElement(seatInfo);
        if (this.gameState == 0) {
            int size = this.seats.size();
            for (int i = 0; i < size; i++) {
                ((SeatInfo) this.seats.elementAt(i)).status = 0;
            }
            prepareTimeout();
        }
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public final void addSeat(SeatInfo seatInfo) {
        this.seats.addElement(seatInfo);
    }

    public final void clearSeats() {
        this.seats.removeAllElements();
    }

    /**
     * Sets status 1 on the seat with this index. drawSeats then shows readyIcon for it, and for
     * seat 0 refreshSoftKeys hides the right soft key. Unknown ids are ignored.
     */
    public final void markSeatReady(int i) {
        SeatInfo findSeatById = findSeatById(i);
        if (findSeatById != null) {
            findSeatById.status = 1;
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Turns a seat index into its list position. Example: seats with index 7, 12 and 30 and
     * argument 12 give selectedIndex 1; argument 99 gives -1.
     */
    public final void selectSeat(int i) {
        SeatInfo seatInfo;
        int size = this.seats.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                this.selectedIndex = -1;
                return;
            }
            seatInfo = (SeatInfo) this.seats.elementAt(i2);
            if (seatInfo.index == i) {
                break;
            }
            i2++;
        }
        this.selectedIndex = i2;
    }

    /**
     * Moves to state 1. It picks the role menu, with items 6 and 7 highlighted for mySeat -1, runs
     * the variant's round start and turns the clock flags on. Every seat goes to status 2 with no
     * finishing place, and the finish counter goes to 0. countdownMillis and countdownSeconds keep
     * their current values.
     */
    public final void startGame() {
        if (mySeat == -1) {
            if (vsComputer) {
                this.menu = this.spectatorMenu;
            } else {
                this.menu = this.mainMenu;
                // Outside a computer game, the bet and kick options are unchecked for the round.
                this.betMenu.setChecked(1, false);
                this.betMenu.setChecked(2, false);
                this.betMenu.layout();
            }
            this.menu.setHighlighted(6, true);
            this.menu.setHighlighted(7, true);
            this.menu.rebuildImage();
        }
        onRoundStart();
        this.timerActive = true;
        this.clockRunning = true;
        this.waitingReply = false;
        this.showTimerBar = true;
        this.gameState = 1;
        int size = this.seats.size();
        for (int i = 0; i < size; i++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i);
            // Status 2 keeps a seat counted by countActive. pendingMark -1 clears last round's
            // place, so findWinnerSeat and describeResult start fresh.
            seatInfo.status = 2;
            seatInfo.pendingMark = -1;
        }
        this.finishedCount = 0;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * The result view stays up for 2000 ms. update then calls returnToWaiting when endPending is
     * set, but only for a mySeat other than -1. Setting menu to null means the menu guards
     * elsewhere must test for null.
     */
    public void endGame() {
        // State 2 plus a 2000 ms result timer. The turn clock is refilled but stopped, so the next
        // round starts from a full bar.
        this.gameState = 2;
        this.endTimerMillis = 2000;
        this.endPending = true;
        this.requestPending = false;
        this.clockRunning = false;
        this.timeoutPending = false;
        this.timerActive = false;
        this.countdownSeconds = this.totalTimeMillis / 1000;
        this.countdownMillis = this.totalTimeMillis;
        int size = this.seats.size();
        for (int i = 0; i < size; i++) {
            ((SeatInfo) this.seats.elementAt(i)).status = 3;
        }
        // menu can already be null from an earlier endGame, which is why it is tested before items
        // 5 to 7 are un-highlighted.
        if (mySeat == -1 && this.menu != null) {
            this.menu.setHighlighted(5, false);
            this.menu.setHighlighted(6, false);
            this.menu.setHighlighted(7, false);
        }
        this.menuOpen = false;
        this.menu = null;
        // prepareTimeout runs after the clock refill. When it arms, it replaces countdownMillis
        // with 25000, and update's between-rounds branch takes over because timerActive is now
        // false.
        prepareTimeout();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Marks seat 0 with status 3. It arms a 25-second countdown only when not against the
     * computer, mySeat is -1, the variant has more than two seats and seat 0 is unflagged.
     * Example: variant 4 (four seats) with seat 0 unflagged arms it; two-seat variants 1 to 3
     * never do. It throws on an empty seat list.
     */
    private void prepareTimeout() {
        SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
        seatInfo.status = 3;
        if (!vsComputer && mySeat == -1 && playerCount(BigOneApp.selectedIndex) > 2 && !seatInfo.flagged) {
            this.countdownMillis = 25000;
            this.timeoutPending = true;
        }
    }

    /**
     * Takes two seat indexes: i2 receives the flag and i is removed. The first loop leaves one
     * flagged seat when i2 matches a seat and none otherwise. It also cancels a pending countdown
     * when seat 0 gains the flag, matching the rule in prepareTimeout.
     */
    public void onPlayerLeft(int i, int i2, byte[] bArr) {
        int size = this.seats.size();
        boolean hostChanged = false;
        for (int i3 = 0; i3 < size; i3++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i3);
            if (seatInfo.index == i2) {
                // updateBetMenu runs only when the flag newly lands on the seat whose index is the
                // local user id.
                if (!seatInfo.flagged && i2 == BigOneApp.settings.userId) {
                    hostChanged = true;
                }
                seatInfo.flagged = true;
                if (this.timeoutPending && i3 == 0) {
                    this.timeoutPending = false;
                }
            } else {
                seatInfo.flagged = false;
            }
        }
        if (hostChanged) {
            updateBetMenu();
        }
        // Removal takes the first match only and comes after the flag pass. If i equals i2, the
        // newly flagged seat is the one removed.
        int size2 = this.seats.size();
        int i4 = 0;
        while (true) {
            if (i4 < size2) {
                SeatInfo seatInfo2 = (SeatInfo) this.seats.elementAt(i4);
                if (seatInfo2.index == i) {
                    this.seats.removeElementAt(i4);
                    return;
                }
                i4++;
            } else {
                return;
            }
        }
    }

    /**
     * Per-frame tick with j milliseconds elapsed. It runs the network wait and reconnect timers,
     * then either the turn clock (timerActive) or the between-rounds countdown (timeoutPending),
     * then the result timer. Last, it advances every seat's effect.
     */
    public void update(long j) {
        super.update(j);
        // Network timers pause while a dialog is open or the app is busy. Once waitLimit is below
        // zero, sendReset is called on every such frame for as long as it stays negative.
        if (!BigOneApp.dialogOpen && !BigOneApp.busy) {
            if (BigOneApp.waitLimit >= 0) {
                BigOneApp.waitLimit = (int) (((long) BigOneApp.waitLimit) - j);
            } else {
                BigOneApp.activeView.sendReset();
            }
            // A queued packet of kind 88 or 34 starts a retry timer. retryDelay counts down, and
            // when it is below zero a reconnect is tried only while reconnectAttempts is under 3,
            // with 20000 ms between tries.
            if (BigOneApp.listeners.size() > 0) {
                int size = BigOneApp.listeners.size();
                int i = 0;
                for (int i2 = 0; i2 < size; i2++) {
                    TimedPacket timedPacket = (TimedPacket) BigOneApp.listeners.elementAt(i2);
                    if (timedPacket.kind == 88 || timedPacket.kind == 34) {
                        i = 1;
                        break;
                    }
                }
                if (i != 0) {
                    if (BigOneApp.retryDelay >= 0) {
                        BigOneApp.retryDelay = (int) (((long) BigOneApp.retryDelay) - j);
                    } else if (ServerConnection.reconnectAttempts < 3) {
                        BigOneApp.retryDelay = 20000;
                        ServerConnection.reconnect(false);
                    }
                }
            }
        }
        // The turn clock runs only in network games, and it only decrements while showTimerBar is
        // set. Example: 1200 ms and j 300 give 900 ms and 900 / 1000 + 1 = 1 second. A repaint is
        // asked for only when the seconds value changes, here from 2 to 1.
        if (this.timerActive) {
            if (!vsComputer) {
                if (this.countdownMillis > 0) {
                    if (this.showTimerBar) {
                        this.countdownMillis = (int) (((long) this.countdownMillis) - j);
                        int i3 = this.countdownSeconds;
                        this.countdownSeconds = (this.countdownMillis / 1000) + 1;
                        if (this.countdownSeconds != i3) {
                            BigOneApp.resetRepaintTimer();
                        }
                    }
                } else if (this.selectedIndex == 0 && this.countdownSeconds != 0 && mySeat == -1) {
                    this.countdownSeconds = 0;
                    // Auto-forfeit sends an empty payload typed 0,0 and marks a request pending.
                    // Otherwise the variant decides through handleTimeout.
                    if (this.autoForfeit) {
                        BigOneApp.activeView.sendBytes(0, 0, new byte[0]);
                        this.requestPending = true;
                        BigOneApp.resetRepaintTimer();
                    } else {
                        handleTimeout();
                    }
                }
            }
        } else if (this.timeoutPending) {
            if (this.countdownMillis > 0) {
                this.countdownMillis = (int) (((long) this.countdownMillis) - j);
                int i4 = this.countdownSeconds;
                this.countdownSeconds = (this.countdownMillis / 1000) + 1;
                if (this.countdownSeconds != i4) {
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
            } else {
                this.timeoutPending = false;
                BigOneApp.activeView.sendCommand(BigOneApp.settings.selectedRoomId);
            }
        }
        // While the result timer runs, only selectedIndex 1 asks for a repaint every frame. After
        // expiry endPending is consumed even when no return follows, so mySeat -1 stays in state 2
        // until onMenuKey or goBack.
        if (this.endTimerMillis > 0) {
            this.endTimerMillis = (int) (((long) this.endTimerMillis) - j);
            boolean z = false;
            switch (BigOneApp.selectedIndex) {
                case 1:
                    z = true;
                    break;
            }
            if (z) {
                BigOneApp.resetRepaintTimer();
            }
        } else if (this.endPending) {
            this.endPending = false;
            if (mySeat != -1) {
                returnToWaiting();
            }
        }
        // Every seat's messages and effects advance by the same elapsed time, whatever the state.
        int size2 = this.seats.size();
        for (int i5 = 0; i5 < size2; i5++) {
            ((SeatInfo) this.seats.elementAt(i5)).effect.setTime(j);
        }
    }

    /**
     * Sends an expired local turn to the variant. Only variants 4, 5, 6, 9 and 10 handle it; the
     * rest ignore it. In this and every cast dispatcher here, a selectedIndex that does not match
     * the runtime class throws ClassCastException.
     */
    public void handleTimeout() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).handleTimeout();
                return;
            case 5:
                ((ComboRules) this).handleTimeout();
                return;
            case 6:
                ((CardTableScreen) this).handleTimeout();
                return;
            case 9:
                ((BettingTable) this).handleTimeout();
                return;
            case 10:
                ((RoundScreen) this).handleTimeout();
                return;
            default:
                return;
        }
    }

    /**
     * Paints the background and title strip, then the body for the current state, then the shared
     * overlays in a fixed order. Later overlays (menu, input bar, emoticon picker, popup) cover
     * earlier ones. Nothing is drawn until initialized is set.
     */
    public final void onPaint(Graphics graphics) {
        if (!this.initialized) {
            return;
        }
        int width = getScreenWidth();
        paintSplash(graphics);
        if (this.panelVisible || this.gameState == 0) {
            BitmapFont2.drawHorizontalFrame(graphics, 0, 0, BigOneApp.titleBackground, getScreenWidth(), 13, 13);
        }
        // Between rounds: table header, seats with full info, the seat-0 countdown bar while it
        // runs, and any variant extras.
        if (this.gameState == 0) {
            BigOneApp.softKeyLeft.drawText(graphics, this.statusText, width >> 1, 9, 3);
            drawSeats(graphics, true);
            if (this.timeoutPending) {
                paintTimerBar(graphics);
            }
            paintExtra(graphics);
        } else if (this.gameState == 1) {
            // The turn header shows the pending input text if there is any, else the current
            // seat's name. It is skipped when there is neither a selected seat nor input. Text is
            // clipped to d - 35 - bar width so it stays left of the bar.
            if (this.clockRunning && this.panelVisible) {
                BoardGameScreen boardGameScreen = this;
                if (!(boardGameScreen.selectedIndex == -1 && boardGameScreen.inputText.length() == 0)) {
                    int d4 = getScreenWidth();
                    if (!vsComputer) {
                        int width2 = BigOneApp.timerBar.getWidth();
                        int height = BigOneApp.timerBar.getHeight();
                        if (boardGameScreen.inputText.length() > 0) {
                            BigOneApp.softKeyLeft.drawClipped(graphics, boardGameScreen.inputText, 3, 0, (d4 - 35) - width2, 16);
                        } else {
                            BigOneApp.softKeyLeft.drawClipped(graphics, ((SeatInfo) boardGameScreen.seats.elementAt(boardGameScreen.selectedIndex)).name, 3, 0, (d4 - 35) - width2, 16);
                        }
                        if (boardGameScreen.showTimerBar) {
                            // Anchor 24 (TOP | RIGHT) puts the bar image's right edge at d - 25,
                            // which the frame and fill below assume.
                            graphics.drawImage(BigOneApp.timerBar, d4 - 25, 5, 24);
                            // blink red once the remaining time drops to the warning limit
                            if (boardGameScreen.countdownSeconds * 1000 <= boardGameScreen.warningMillis && boardGameScreen.countdownSeconds % 2 == 1) {
                                graphics.setColor(16711680);
                            } else {
                                graphics.setColor(16777215);
                            }
                            graphics.drawRect((d4 - 25) - width2 - 1, 4, width2 + 1, height + 1);
                            graphics.setColor(0);
                            // Black covers the elapsed share, growing from the bar's right end
                            // leftward. Example: bar width 40, totalTimeMillis 30000 and 20
                            // seconds left give 40 * 10 / 30 = 13 px starting at d - 38.
                            graphics.fillRect((d4 - 25) - ((width2 * ((boardGameScreen.totalTimeMillis / 1000) - boardGameScreen.countdownSeconds)) / (boardGameScreen.totalTimeMillis / 1000)), 5, (width2 * ((boardGameScreen.totalTimeMillis / 1000) - boardGameScreen.countdownSeconds)) / (boardGameScreen.totalTimeMillis / 1000), height);
                            // The seconds value sits right of the bar.
                            BigOneApp.softKeyLeft.drawText(graphics, String.valueOf(boardGameScreen.countdownSeconds), d4 - 20, 0, 20);
                        }
                    } else {
                        // Against the computer only the current seat's name is shown, centred,
                        // with no bar.
                        BigOneApp.softKeyLeft.drawText(graphics, ((SeatInfo) boardGameScreen.seats.elementAt(boardGameScreen.selectedIndex)).name, d4 >> 1, 0, 17);
                    }
                }
            }
            paintBoard(graphics);
        } else if (this.gameState == 2) {
            // The result view shows its prompt and keeps drawing the board.
            if (this.panelVisible) {
                BigOneApp.softKeyLeft.drawText(graphics, "Ti\u1ebfp t\u1ee5c ch\u01a1i?", width >> 1, 9, 3);
            }
            paintBoard(graphics);
        }
        // The chat icon is drawn centred at (8, 8), inside the 21-by-21 corner that
        // onPointerPressed treats as the chat tap area.
        if (!vsComputer && mySeat == -1 && BigOneApp.canvas.hasPointerEvents()) {
            graphics.drawImage(BigOneApp.pointerIcon, 8, 8, 3);
        }
        drawSeatLabels(graphics);
        paintSoftKeys(graphics);
        paintOptions(graphics);
        paintMenu(graphics);
        paintInputBar(graphics);
        paintEmoticonPicker(graphics);
        paintPopup(graphics);
    }

    /**
     * Animates a three-frame icon above the hand area. The frame is countdownSeconds % 3, so it
     * steps once per shown second; 7 seconds shows frame 1.
     */
    protected final void paintClock(Graphics graphics) {
        BitmapFont2.drawVerticalFrame(graphics, getScreenWidth() >> 1, (getScreenHeight() - 40) - Tile.height, 17, BigOneApp.seatIcon, this.countdownSeconds % 3, 3);
    }

    /**
     * Draws the between-rounds bar under seat 0's avatar on a fixed 25-second scale, matching the
     * 25000 ms prepareTimeout sets. Example: bar width 50 and 15 seconds left give 50 * 10 / 25 =
     * 20 px covered, starting at x + 30. cellWidth is used until the avatar image has loaded.
     */
    protected void paintTimerBar(Graphics graphics) {
        SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
        int i = UiResources.cellWidth;
        int i2 = UiResources.cellWidth;
        if (seatInfo.avatar != null) {
            i = seatInfo.avatar.getWidth();
            i2 = seatInfo.avatar.getHeight();
        }
        // Shift binds after subtraction, so x is ((d - w) - 24) >> 1, centring the avatar width
        // plus 24 px.
        int x = (getScreenWidth() - i) - 24 >> 1;
        int y = (getScreenHeight() - i2) - 45;
        int width2 = BigOneApp.timerBar.getWidth();
        int height2 = BigOneApp.timerBar.getHeight();
        graphics.drawImage(BigOneApp.timerBar, x, y, 20);
        graphics.setColor(16777215);
        graphics.drawRect(x - 1, y - 1, width2 + 1, height2 + 1);
        graphics.setColor(0);
        graphics.fillRect(x + width2 - width2 * (25 - this.countdownSeconds) / 25, y, width2 * (25 - this.countdownSeconds) / 25, height2);
    }

    /**
     * Draws the seconds in a 20-by-15 box placed by the current seat's side (1 bottom, 2 right, 3
     * top, 4 left). The box moves further in on screens wider than 200 or taller than 220. It
     * reads the seat at selectedIndex, so that index must be valid when this is drawn.
     */
    protected final void paintCountdown(Graphics graphics) {
        if (this.showTimerBar) {
            int d = getScreenWidth();
            int g = getScreenHeight();
            int i = 0;
            int i2 = 0;
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(this.selectedIndex);
            if (seatInfo.side == 1) {
                i = (d >> 1) - 10;
                i2 = g > 220 ? g - 100 : (g >> 1) + 10;
            } else if (seatInfo.side == 2) {
                i = d > 200 ? d - 90 : (d >> 1) + 10;
                i2 = (g >> 1) - 7;
            } else if (seatInfo.side == 3) {
                i = (d >> 1) - 10;
                i2 = g > 220 ? 85 : (g >> 1) - 25;
            } else if (seatInfo.side == 4) {
                i = d > 200 ? 70 : (d >> 1) - 30;
                i2 = (g >> 1) - 7;
            }
            graphics.setColor(14725248);
            graphics.fillRect(i, i2, 20, 15);
            BigOneApp.softKeyRight.drawText(graphics, String.valueOf(this.countdownSeconds), i + 10, i2 + 7, 3);
            graphics.setColor(3158064);
            graphics.drawRect(i, i2, 20, 15);
        }
    }

    /**
     * Only variants 7 and 8 draw anything extra between rounds.
     */
    protected void paintExtra(Graphics graphics) {
        switch (BigOneApp.selectedIndex) {
            case 7:
                ((unnamed.GameScreen) this).paintExtra(graphics);
                return;
            case 8:
                ((CardGameScreen) this).paintExtra(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the play area for the variant during play and in the result view. Ids outside 4 to 11
     * and 13 draw nothing.
     */
    protected void paintBoard(Graphics graphics) {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).paintBoard(graphics);
                return;
            case 5:
                ((ComboRules) this).paintBoard(graphics);
                return;
            case 6:
                ((CardTableScreen) this).paintBoard(graphics);
                return;
            case 7:
                ((unnamed.GameScreen) this).paintBoard(graphics);
                return;
            case 8:
                ((CardGameScreen) this).paintBoard(graphics);
                return;
            case 9:
                ((BettingTable) this).paintBoard(graphics);
                return;
            case 10:
                ((RoundScreen) this).paintBoard(graphics);
                return;
            case 11:
                ((ArrangeCardsGame) this).paintBoard(graphics);
                return;
            case 13:
                ((TienLenTable) this).paintBoard(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Opens chat on a printable key when idle in a network game with mySeat -1. Letters, space,
     * '.' and ',' always count. Other keys count within ASCII 32 to 126 if slideH is set, or as
     * digits, '*' and '#' otherwise. Example: key 50 counts in both modes, key 33 only with
     * slideH. The key always reaches GameScreen.handleKey afterwards.
     */
    public final void handleKey(int i) {
        if (!isBusy() && !vsComputer && mySeat == -1) {
            boolean z2 = false;
            if ((i >= 65 && i <= 90) || ((i >= 97 && i <= 122) || i == 32 || i == 46 || i == 44)) {
                z2 = true;
            } else if (BigOneApp.slideH ? i >= 32 && i <= 126 : (i >= 48 && i <= 57) || i == 42 || i == 35) {
                z2 = true;
            }
            // a printable key opens the chat input
            if (z2) {
                this.inputField.setReadOnly(true);
                this.inputField.addInputMode(0);
                this.inputHint = "";
                this.inputMode = TextInputBox.STATE_1;
                this.inputOpen = true;
                refreshSoftKeys();
            }
        }
        super.handleKey(i);
    }

    /**
     * Any soft key first drops seat 0's type-1 marked effects, then the base class handles the
     * key.
     */
    public void handleSoftKeyAction(int i) {
        ((SeatInfo) this.seats.elementAt(0)).effect.removeMarked(1);
        super.handleSoftKeyAction(i);
    }

    /**
     * Showing the screen again drops the same seat-0 marked effects.
     */
    protected void onActivate() {
        ((SeatInfo) this.seats.elementAt(0)).effect.removeMarked(1);
    }

    /**
     * Acts only in state 2. Against the computer it switches to spectatorMenu, clears finishing
     * places and opens dialog 13. Otherwise it returns to the waiting state at once.
     */
    protected final void onMenuKey() {
        if (this.gameState == 2) {
            if (vsComputer) {
                this.menu = this.spectatorMenu;
                int size = this.seats.size();
                for (int i = 0; i < size; i++) {
                    ((SeatInfo) this.seats.elementAt(i)).pendingMark = -1;
                }
                BigOneApp.openDialog(this, 13, false, null);
                return;
            }
            returnToWaiting();
        }
    }

    /**
     * In state 0 with mySeat -1, the first press sets seat 0 to status 1, stops the countdown and
     * sends an empty message. Later presses do nothing because the status is already 1. Other
     * roles in state 0, and everyone in state 2, leave through exitTable. In state 1 nothing
     * happens.
     */
    protected void goBack() {
        if (this.gameState == 0) {
            if (mySeat == -1) {
                SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
                if (seatInfo.status != 1) {
                    seatInfo.status = 1;
                    this.timeoutPending = false;
                    this.countdownMillis = 0;
                    this.countdownSeconds = 0;
                    BigOneApp.activeView.sendEmpty();
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                    return;
                }
                return;
            }
            exitTable();
        } else if (this.gameState == 2) {
            exitTable();
        }
    }

    /**
     * Puts the table back in state 0 with the role's menu, clears finishing places and
     * re-evaluates the bet menu. Unlike setBetAmount and addSeatWithData, it does not rearm the
     * 25-second countdown.
     */
    private void returnToWaiting() {
        this.gameState = 0;
        if (mySeat == -1) {
            this.menu = this.mainMenu;
            this.menu.setChecked(5, false);
            this.menu.setChecked(6, false);
            this.menu.setChecked(7, false);
            this.menu.rebuildImage();
        } else {
            this.menu = this.seatedMenu;
        }
        int size = this.seats.size();
        for (int i = 0; i < size; i++) {
            ((SeatInfo) this.seats.elementAt(i)).pendingMark = -1;
        }
        updateBetMenu();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Handles ids from the three role menus. Each branch closes what it opened and refreshes the
     * soft keys itself. Items 5, 6 and 7 send nothing unless timerActive is set.
     */
    public final void onMenuItem(int i) {
        switch (i) {
            case 1:
                this.menuOpen = false;
                BigOneApp.emoticonPicker.resetSelection(0);
                this.dialogOpen = true;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 2:
                // The bet menu opens with its first checked item selected.
                this.optionsView = this.betMenu;
                this.optionsView.selectFirstChecked();
                this.optionsOpen = true;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 3:
                // A mode-1 player list of every seat not marked dirty. The seat index is the item
                // id, so onOptionItem can put it into an op37 packet.
                this.optionsView = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
                this.optionsView.setMode(1);
                int size = this.seats.size();
                for (int i2 = 0; i2 < size; i2++) {
                    SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i2);
                    if (!seatInfo.dirty) {
                        this.optionsView.addItemWithLayout(seatInfo.index, seatInfo.name, BigOneApp.menuIcon, seatInfo.level + 1, 3, false);
                    }
                }
                this.optionsView.layout();
                this.optionsOpen = true;
                this.menuOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 4:
                this.menuOpen = false;
                // A table counts as full when the seat count equals playerCount for the variant,
                // for example 4 seats in variant 5.
                if (this.seats.size() == playerCount(BigOneApp.selectedIndex)) {
                    BigOneApp.createPopup(-1, "B\u00e0n \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi ch\u01a1i", this);
                    return;
                } else {
                    BigOneApp.openDialog(this, 55, true, null);
                    return;
                }
            case 5:
                if (this.timerActive) {
                    // requestPending is set before sending. This send, like every sendPacket call
                    // here, runs inside BigOneApp.lock.
                    this.requestPending = true;
                    ServerConnection serverConnection = BigOneApp.activeView;
                    synchronized (BigOneApp.lock) {
                        serverConnection.sendPacket(PacketBuilder.buildPacketOp124());
                    }
                    this.actionCount++;
                    if (mySeat == -1 && this.menu != null) {
                        this.menu.setHighlighted(5, false);
                    }
                }
                this.menuOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 6:
                if (this.timerActive) {
                    BigOneApp.openDialog(this, 38, false, new Object[]{new Integer(0)});
                }
                this.menuOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 7:
                if (this.timerActive) {
                    BigOneApp.activeView.sendByte(2);
                    // After the fourth sent request (tapCount 4), item 7 is un-highlighted.
                    // Counting restarts only through reset or resetTurnState.
                    this.tapCount++;
                    if (this.tapCount > 3 && this.menu != null) {
                        this.menu.setHighlighted(7, false);
                    }
                }
                this.menuOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            case 9:
                // Only acts while a menu is set, since menu is null after endGame.
                if (this.menu != null) {
                    if (!this.blockInvites) {
                        this.menu.setItemLabel(9, "B\u1ecf c\u1ea5m");
                        this.blockInvites = true;
                        BigOneApp.activeView.sendSmallInt(0);
                    } else {
                        this.menu.setItemLabel(9, "C\u1ea5m l\u00e0m phi\u1ec1n");
                        this.blockInvites = false;
                        BigOneApp.activeView.sendSmallInt(1);
                    }
                    this.menu.rebuildImage();
                    this.menuOpen = false;
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                    return;
                }
                return;
            case 10:
                this.menuOpen = false;
                refreshSoftKeys();
                exitTable();
                return;
            case 11:
                // Password tables prompt first, and onTextInput then opens the same dialog 12 with
                // the typed password. Open tables open it here with an empty password.
                if (this.seats.size() == playerCount(BigOneApp.selectedIndex)) {
                    BigOneApp.createPopup(-1, "B\u00e0n \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi ch\u01a1i", this);
                } else if (tableLocked) {
                    this.inputField.setReadOnly(false);
                    this.inputHint = "M\u1eadt kh\u1ea9u b\u00e0n ch\u01a1i:";
                    this.inputMode = TextInputBox.TABLE_PASSWORD;
                    this.inputOpen = true;
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                } else {
                    SeatInfo seatInfo2 = (SeatInfo) this.seats.elementAt(0);
                    BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(seatInfo2.index), "", new Byte((byte) BigOneApp.selectedIndex)});
                }
                this.menuOpen = false;
                refreshSoftKeys();
                return;
            default:
                return;
        }
    }

    /**
     * Each branch is chosen by the mode of optionsView. Mode 3 is the bet menu; the others are set
     * through openKickMenu or the player list.
     */
    public void onOptionItem(int i) {
        // The list mode tells what a chosen id means. For player lists the id is a seat index.
        int b = this.optionsView.getMode();
        // Mode 3 ids: 1 opens the bet prompt; 2, 3 and 4 replace the options with a player list in
        // modes 4, 5 and 6; 6 needs settings flag bit 16 and lists in mode 2; 7 toggles
        // blockInvites. With only one seat, the player lists close the options instead.
        if (b == 3) {
            if (i == 1) {
                // Input mode 2 on an editable field; onTextInput then reads the result as a bet
                // amount.
                this.inputField.addInputMode(2);
                this.inputField.setReadOnly(false);
                this.inputHint = "\u0110\u1eb7t c\u01b0\u1ee3c:";
                this.inputMode = TextInputBox.STATE_16;
                this.inputOpen = true;
                this.optionsOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (i == 2) {
                if (this.seats.size() > 1) {
                    openKickMenu(4);
                    this.optionsOpen = true;
                } else {
                    this.optionsOpen = false;
                }
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (i == 3) {
                if (this.seats.size() > 1) {
                    openKickMenu(5);
                    this.optionsOpen = true;
                } else {
                    this.optionsOpen = false;
                }
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (i == 4) {
                if (this.seats.size() > 1) {
                    openKickMenu(6);
                    this.optionsOpen = true;
                } else {
                    this.optionsOpen = false;
                }
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (i == 6) {
                this.optionsOpen = false;
                // Without bit 16 a popup is shown, and optionsOpen has already been cleared above.
                if ((BigOneApp.settings.flags & 16) > 0) {
                    if (this.seats.size() > 1) {
                        openKickMenu(2);
                        this.optionsOpen = true;
                    }
                } else {
                    BigOneApp.createPopup(-1, "B\u1ea1n ch\u01b0a k\u00edch ho\u1ea1t ch\u1ee9c n\u0103ng n\u00e0y. B\u1ea1n c\u00f3 th\u1ec3 k\u00edch ho\u1ea1t n\u00f3 t\u1ea1i c\u1eeda h\u00e0ng.", this);
                }
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (i == 7) {
                if (!this.blockInvites) {
                    this.betMenu.setItemText(7, "B\u1ecf c\u1ea5m");
                    this.blockInvites = true;
                    BigOneApp.activeView.sendSmallInt(0);
                } else {
                    this.betMenu.setItemText(7, "C\u1ea5m l\u00e0m phi\u1ec1n");
                    this.blockInvites = false;
                    BigOneApp.activeView.sendSmallInt(1);
                }
                this.optionsOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }
        } else if (b == 1) {
            ServerConnection serverConnection = BigOneApp.activeView;
            synchronized (BigOneApp.lock) {
                serverConnection.sendPacket(PacketBuilder.buildPacketOp37(i, (byte) BigOneApp.selectedIndex));
            }
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (b == 4) {
            // the table owner cannot be kicked
            int i2 = -1;
            // Only the first flagged seat is checked. With no flagged seat i2 stays -1, so only a
            // seat whose index is -1 would be refused.
            int size = this.seats.size();
            int i3 = 0;
            while (true) {
                if (i3 >= size) {
                    break;
                }
                SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i3);
                if (seatInfo.flagged) {
                    i2 = seatInfo.index;
                    break;
                }
                i3++;
            }
            if (i2 == i) {
                BigOneApp.createPopup(-1, "Kh\u00f4ng th\u1ec3 kick ch\u1ee7 b\u00e0n", this);
            } else {
                ServerConnection serverConnection = BigOneApp.activeView;
                synchronized (BigOneApp.lock) {
                    serverConnection.sendPacket(PacketBuilder.buildPacketOp90(i));
                }
            }
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (b == 5) {
            // Mode 5 sends the chosen seat index alone.
            BigOneApp.activeView.sendInt(i);
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (b == 6) {
            // Mode 6 sends the local user id paired with the chosen seat index.
            BigOneApp.activeView.sendPair(BigOneApp.settings.userId, i);
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (b == 2) {
            // Mode 2 sends op14 with a zero byte and the chosen seat index.
            ServerConnection serverConnection = BigOneApp.activeView;
            synchronized (BigOneApp.lock) {
                serverConnection.sendPacket(PacketBuilder.buildPacketOp14((byte) 0, i));
            }
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (b == 100) {
            // Mode 100 sends a move carrying the chosen id, the current bet and the variant id.
            BigOneApp.activeView.sendMove(i, betAmount, BigOneApp.selectedIndex, -1);
            this.optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Applies submitted text according to inputMode: a table password, a chat line or a bet
     * amount.
     */
    public void onTextInput(String str) {
        if (this.inputMode == TextInputBox.TABLE_PASSWORD) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
            BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(seatInfo.index), str, new Byte((byte) BigOneApp.selectedIndex)});
        } else if (this.inputMode == TextInputBox.STATE_1) {
            // Chat appears on the local seat straight away, then goes to the server.
            setSeatMessage(BigOneApp.settings.userId, str);
            BigOneApp.activeView.sendText(str);
        } else if (this.inputMode == TextInputBox.STATE_16) {
            // Unparseable input leaves 0, which fails the minimum check below whenever the minimum
            // is positive.
            int i = 0;
            try {
                i = Integer.parseInt(str.trim());
            } catch (Exception e) {
            }
            // getLayoutRange gives [minimum, maximum]. The flag multipliers are exclusive and
            // tested from the largest, so flags 512 and 128 together give ten times: a maximum of
            // 1000 becomes 10000.
            int[] layoutRange = BigOneApp.getLayoutRange();
            int i2 = layoutRange[0];
            int i3 = layoutRange[1];
            // account flags raise the maximum bet
            if ((BigOneApp.settings.flags & 512) > 0) {
                i3 *= 10;
            } else if ((BigOneApp.settings.flags & 256) > 0) {
                i3 *= 5;
            } else if ((BigOneApp.settings.flags & 128) > 0) {
                i3 <<= 1;
            }
            // Below the minimum, a popup names the minimum and nothing is sent.
            if (i < i2) {
                BigOneApp.createPopup(-1, new StringBuffer().append("Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng nh\u1ecf h\u01a1n ").append(i2).append("$").toString(), this);
                return;
            }
            int i4 = i;
            // Only amounts within [minimum, scaled maximum] are sent, as op89.
            if (i > i3) {
                BigOneApp.createPopup(-1, new StringBuffer().append("Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng l\u1edbn h\u01a1n ").append(i3).append("$").toString(), this);
            } else {
                ServerConnection serverConnection = BigOneApp.activeView;
                synchronized (BigOneApp.lock) {
                    serverConnection.sendPacket(PacketBuilder.buildPacketOp89(i4));
                }
            }
        }
    }

    /**
     * Against the computer a local dialog handles leaving. Otherwise dialog 3 gets the selected
     * room id.
     */
    private void exitTable() {
        if (vsComputer) {
            BigOneApp.openDialog(this, 56, true, null);
            return;
        }
        BigOneApp.openDialog(this, 3, false, new Object[]{new Integer(BigOneApp.settings.selectedRoomId)});
    }

    /**
     * Plays sound 0 for messages from other users. Bit 4 of i2 stops and zeroes the turn clock: i2
     * 6 stops it (6 & 4 = 4), i2 3 does not.
     */
    public void onNetworkMessage(int i, int i2, byte[] bArr, int i3) {
        if (i != BigOneApp.settings.userId) {
            BigOneApp.restartSound(0);
        }
        if ((i2 & 4) == 4) {
            this.requestPending = true;
            this.clockRunning = false;
            this.countdownMillis = 0;
            this.countdownSeconds = 0;
        }
    }

    /**
     * Shows a kind-0 message over the seat with this index and plays sound 1. Unknown ids do
     * nothing.
     */
    public final void setSeatMessage(int i, String str) {
        SeatInfo findSeatById = findSeatById(i);
        if (findSeatById != null) {
            BigOneApp.restartSound(1);
            findSeatById.effect.addMessage(str, 0);
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Same as setSeatMessage but kind 1 and with no sound.
     */
    public final void appendSeatMessage(int i, String str) {
        SeatInfo findSeatById = findSeatById(i);
        if (findSeatById != null) {
            findSeatById.effect.addMessage(str, 1);
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Static form that takes the seat itself. A null seat is ignored.
     */
    public static void showSeatMessage(SeatInfo seatInfo, String str) {
        if (seatInfo != null) {
            seatInfo.effect.addMessage(str, 1);
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Stores the static bet and rebuilds the header. Every seat status goes back to 0, clearing
     * ready marks, and the seat-0 countdown may rearm.
     */
    public final void setBetAmount(int i) {
        betAmount = i;
        this.statusText = new StringBuffer().append("B. ").append(this.tableNumber).append(", ").append("P.").append(" ").append(BigOneApp.settings.roomNumber).append(", ").append("C\u01b0\u1ee3c").append(" ").append(BitmapFont2.formatThousands(betAmount, '.')).append("$").toString();
        int size = this.seats.size();
        for (int i2 = 0; i2 < size; i2++) {
            ((SeatInfo) this.seats.elementAt(i2)).status = 0;
        }
        prepareTimeout();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * While busy, the base class sets the keys. In state 0 with mySeat -1, the right key is hidden
     * once seat 0 has status 1. During the countdown its label is blank on odd seconds, e.g. blank
     * at 25 and shown at 24, which makes it blink. State 1 lets the variant build the keys; state
     * 2 shows two fixed labels.
     */
    public final void refreshSoftKeys() {
        if (!isBusy()) {
            if (this.gameState == 0) {
                if (mySeat == -1) {
                    SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(0);
                    int i = seatInfo.status == 1 ? -1 : 1;
                    String str = seatInfo.status == 1 ? "" : "S\u1eb5n s\u00e0ng";
                    if (this.timeoutPending && this.countdownSeconds % 2 == 1) {
                        str = "";
                    }
                    setSoftKeys(1, i, "Menu", str);
                    return;
                }
                setSoftKeys(1, 1, "Menu", "Tho\u00e1t");
            } else if (this.gameState == 1) {
                buildMenu();
            } else if (this.gameState == 2) {
                setSoftKeys(1, 1, "Ti\u1ebfp t\u1ee5c", "Tho\u00e1t");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    /**
     * Lets the variant set the soft keys during play. Ids outside 4 to 11 and 13 leave them
     * unchanged.
     */
    protected void buildMenu() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).buildMenu();
                return;
            case 5:
                ((ComboRules) this).buildMenu();
                return;
            case 6:
                ((CardTableScreen) this).buildMenu();
                return;
            case 7:
                ((unnamed.GameScreen) this).buildMenu();
                return;
            case 8:
                ((CardGameScreen) this).buildMenu();
                return;
            case 9:
                ((BettingTable) this).buildMenu();
                return;
            case 10:
                ((RoundScreen) this).buildMenu();
                return;
            case 11:
                ((ArrangeCardsGame) this).buildMenu();
                return;
            case 13:
                ((TienLenTable) this).buildMenu();
                return;
            default:
                return;
        }
    }

    /**
     * Returns {x, y, flag} for a seat's avatar box by side. Only side 2 sets flag 1, and an
     * unknown side gives zeros. Shifts bind after subtraction: side 2 with g 320 and cellWidth 32
     * gives y (320 - 32 - 15) >> 1 = 136; side 1 with d 240 gives x (240 + 32 - 24) >> 1 = 124.
     */
    protected int[] seatPosition(int i) {
        int d = getScreenWidth();
        int g = getScreenHeight();
        int i2 = UiResources.cellWidth;
        int i3 = UiResources.cellWidth;
        SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i);
        if (seatInfo.side == 1) {
            return new int[]{((d + i2) - 24) >> 1, (g - i3) - 35, 0};
        } else if (seatInfo.side == 2) {
            return new int[]{(d - i2) - 1, (g - i3) - 15 >> 1, 1};
        } else if (seatInfo.side == 3) {
            return new int[]{((d + i2) - 24) >> 1, 21, 0};
        } else if (seatInfo.side != 4) {
            return new int[]{0, 0, 0};
        } else {
            return new int[]{i2 + 1, (g - i3) - 15 >> 1, 0};
        }
    }

    /**
     * Draws each seat at its side: the avatar, then a red or white frame around the seat at
     * selectedIndex during play, alternating with odd and even seconds. With drawInfo it adds the
     * ready icon, level animation, level text and flag icon, then the clipped name. On side 1 the
     * frame appears only when mySeat is not -1.
     */
    protected void drawSeats(Graphics graphics, boolean drawInfo) {
        int i4;
        int d = getScreenWidth();
        int g = getScreenHeight();
        int size = this.seats.size();
        for (int i5 = 0; i5 < size; i5++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i5);
            int i6 = UiResources.cellWidth;
            int i7 = UiResources.cellWidth;
            // Loads the avatar only while it is missing and avatarId is not -1. If the cache
            // returns null, it is asked again on the next paint.
            if (!(seatInfo.avatarId == -1 || seatInfo.avatar != null || (i4 = seatInfo.avatarId) == -1)) {
                seatInfo.avatar = ImageCache.getInstance().getImageById(i4, (byte) 1);
            }
            if (seatInfo.side == 1) {
                if (seatInfo.avatar != null) {
                    // Anchor 3 (HCENTER | VCENTER) centres the avatar on its box.
                    graphics.drawImage(seatInfo.avatar, (d - 24) >> 1, (g - 35) - (i6 >> 1), 3);
                }
                if (mySeat != -1 && this.gameState == 1 && this.selectedIndex == i5) {
                    if (this.countdownSeconds % 2 == 1) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawRect((d - i6) - 24 >> 1, (g - i7) - 35, i6, i7);
                }
                if (drawInfo) {
                    if (seatInfo.status == 1) {
                        graphics.drawImage(BigOneApp.readyIcon, (d - i6) - 24 >> 1, (g - i7) - 35, 20);
                    }
                    BitmapFont2.drawAnimFrame(graphics, ((d + i6) - 24) >> 1, (g - i7) - 35, 20, BigOneApp.levelIcons, seatInfo.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(graphics, seatInfo.levelText, ((d + i6) - 24) >> 1, (g - i7) - 15, 20);
                    if (seatInfo.flagged) {
                        graphics.drawImage(BigOneApp.flagIcon, (((d + i6) - 24) >> 1) - 16, (g - i7) - 35, 20);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(graphics, seatInfo.name, d >> 1, g - 35, i6 + 24, 17);
            } else if (seatInfo.side == 2) {
                if (seatInfo.avatar != null) {
                    graphics.drawImage(seatInfo.avatar, d - 1 - (i6 >> 1), (g - 15) >> 1, 3);
                }
                if (this.gameState == 1 && this.selectedIndex == i5) {
                    if (this.countdownSeconds % 2 == 1) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawRect((d - i6) - 1, (g - i7) - 15 >> 1, i6, i7);
                }
                if (drawInfo) {
                    if (seatInfo.status == 1) {
                        graphics.drawImage(BigOneApp.readyIcon, d - 1, (g - i7) - 15 >> 1, 24);
                    }
                    BitmapFont2.drawAnimFrame(graphics, (d - i6) - 25, (g - i7) - 15 >> 1, 20, BigOneApp.levelIcons, seatInfo.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(graphics, seatInfo.levelText, (d - i6) - 1, ((g - i7) + 25) >> 1, 24);
                    if (seatInfo.flagged) {
                        graphics.drawImage(BigOneApp.flagIcon, (d - i6) + 15, (g - i7) - 15 >> 1, 24);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(graphics, seatInfo.name, d - 1, ((g + i7) - 15) >> 1, i6 + 24, 24);
            } else if (seatInfo.side == 3) {
                if (seatInfo.avatar != null) {
                    graphics.drawImage(seatInfo.avatar, (d - 24) >> 1, (i7 >> 1) + 21, 3);
                }
                if (this.gameState == 1 && this.selectedIndex == i5) {
                    if (this.countdownSeconds % 2 == 1) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawRect((d - i6) - 24 >> 1, 21, i6, i7);
                }
                if (drawInfo) {
                    if (seatInfo.status == 1) {
                        graphics.drawImage(BigOneApp.readyIcon, (d - i6) - 24 >> 1, 21, 20);
                    }
                    BitmapFont2.drawAnimFrame(graphics, ((d + i6) - 24) >> 1, 21, 20, BigOneApp.levelIcons, seatInfo.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(graphics, seatInfo.levelText, ((d + i6) - 24) >> 1, 41, 20);
                    if (seatInfo.flagged) {
                        graphics.drawImage(BigOneApp.flagIcon, (((d + i6) - 24) >> 1) - 16, 21, 20);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(graphics, seatInfo.name, d >> 1, 21 + i7, i6 + 24, 17);
            } else if (seatInfo.side == 4) {
                if (seatInfo.avatar != null) {
                    graphics.drawImage(seatInfo.avatar, (i6 >> 1) + 1, (g - 15) >> 1, 3);
                }
                if (this.gameState == 1 && this.selectedIndex == i5) {
                    if (this.countdownSeconds % 2 == 1) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawRect(1, (g - i7) - 15 >> 1, i6, i7);
                }
                if (drawInfo) {
                    if (seatInfo.status == 1) {
                        graphics.drawImage(BigOneApp.readyIcon, 1, (g - i7) - 15 >> 1, 20);
                    }
                    BitmapFont2.drawAnimFrame(graphics, i6 + 1, (g - i7) - 15 >> 1, 20, BigOneApp.levelIcons, seatInfo.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(graphics, seatInfo.levelText, i6 + 1, ((g - i7) + 25) >> 1, 20);
                    if (seatInfo.flagged) {
                        graphics.drawImage(BigOneApp.flagIcon, i6 - 15, (g - i7) - 15 >> 1, 20);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(graphics, seatInfo.name, 1, ((g + i7) - 15) >> 1, i6 + 24, 20);
            }
        }
    }

    /**
     * Paints each seat's effect lines at a point tied to its side. Unknown sides draw nothing.
     */
    protected void drawSeatLabels(Graphics graphics) {
        int d = getScreenWidth();
        int g = getScreenHeight();
        int size = this.seats.size();
        for (int i2 = 0; i2 < size; i2++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i2);
            if (seatInfo.side == 1) {
                seatInfo.effect.paintLines(graphics, d >> 1, g - 40, 33);
            } else if (seatInfo.side == 2) {
                seatInfo.effect.paintLines(graphics, d - 50, (g >> 1) - 20, 17);
            } else if (seatInfo.side == 3) {
                seatInfo.effect.paintLines(graphics, d >> 1, 30, 17);
            } else if (seatInfo.side == 4) {
                seatInfo.effect.paintLines(graphics, 50, (g >> 1) - 20, 17);
            }
        }
    }

    /**
     * Maps a variant id to its subclass singleton. Ids outside 4 to 11 and 13 return null, so
     * callers must check before use.
     */
    public static BoardGameScreen createVariant(int i) {
        BoardGameScreen boardGameScreen = null;
        switch (i) {
            case 4:
                boardGameScreen = TileGrouper.getInstance();
                break;
            case 5:
                boardGameScreen = ComboRules.getInstance();
                break;
            case 6:
                boardGameScreen = CardTableScreen.getInstance();
                break;
            case 7:
                boardGameScreen = unnamed.GameScreen.getInstance();
                break;
            case 8:
                boardGameScreen = CardGameScreen.getInstance();
                break;
            case 9:
                boardGameScreen = BettingTable.getInstance();
                break;
            case 10:
                boardGameScreen = RoundScreen.getInstance();
                break;
            case 11:
                boardGameScreen = ArrangeCardsGame.getInstance();
                break;
            case 13:
                boardGameScreen = TienLenTable.getInstance();
                break;
        }
        return boardGameScreen;
    }

    /**
     * Uses the variant id currently selected in BigOneApp.
     */
    public static BoardGameScreen createCurrent() {
        return createVariant(BigOneApp.selectedIndex);
    }

    /**
     * Only variant 11 returns false.
     */
    public static boolean usesRanks(int i) {
        switch (i) {
            case 11:
                return false;
            default:
                return true;
        }
    }

    /**
     * Static per-variant asset loading, called by reset before sending the user back to login.
     * Unknown ids load nothing.
     */
    public static void preload() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                TileGrouper.preload();
                return;
            case 5:
                ComboRules.preload();
                return;
            case 6:
                CardTableScreen.preload();
                return;
            case 7:
                unnamed.GameScreen.preload();
                return;
            case 8:
                CardGameScreen.preload();
                return;
            case 9:
                BettingTable.preload();
                return;
            case 10:
                RoundScreen.preload();
                return;
            case 11:
                ArrangeCardsGame.preload();
                return;
            case 13:
                TienLenTable.preload();
                return;
            default:
                return;
        }
    }

    /**
     * Searches by seat index, not list position, and returns the first match or null.
     */
    public final SeatInfo findSeatById(int i) {
        int size = this.seats.size();
        for (int i2 = 0; i2 < size; i2++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i2);
            if (seatInfo.index == i) {
                return seatInfo;
            }
        }
        return null;
    }

    /**
     * List position of the first seat with this index, or -1.
     */
    public final int indexOfSeat(int i) {
        int size = this.seats.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (((SeatInfo) this.seats.elementAt(i2)).index == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Sets state and round data directly, without the menu and timer work of startGame, endGame or
     * returnToWaiting.
     */
    public final void setState(int i, byte[] bArr) {
        this.gameState = i;
        this.gameData = bArr;
    }

    public final void setData(byte[] bArr) {
        this.gameData = bArr;
    }

    /**
     * Stores a type byte with its payload, kept apart from gameData.
     */
    public final void setDataType(byte b, byte[] bArr) {
        this.dataType = b;
        this.extraData = bArr;
    }

    /**
     * Leaves the seat order unchanged. In state 1 it refills and starts the turn clock and sets
     * finishedCount to the number of seats with pendingMark above 0, so the next markFinished
     * continues the order. Two marked seats give 2, and the next finisher gets 3. Other states
     * zero the counter.
     */
    public final void sortSeats() {
        if (this.gameState == 1) {
            this.countdownSeconds = this.totalTimeMillis / 1000;
            this.countdownMillis = this.totalTimeMillis;
            this.timerActive = true;
            this.requestPending = false;
            this.clockRunning = true;
            this.showTimerBar = true;
            this.waitingReply = false;
            // count the seats that already have a rank
            byte b = 1;
            int size = this.seats.size();
            for (int i = 0; i < size; i++) {
                if (((SeatInfo) this.seats.elementAt(i)).pendingMark > 0) {
                    b = (byte) (b + 1);
                }
            }
            this.finishedCount = b - 1;
            return;
        }
        this.finishedCount = 0;
    }

    /**
     * Exchange sort by ascending side, in place; seats with equal sides may change order. Example:
     * sides 3, 1, 2 become 1, 3, 2 after the first pass and 1, 2, 3 after the second.
     */
    public final void orderSeatsBySide() {
        int size = this.seats.size();
        for (int i = 0; i < size - 1; i++) {
            int i2 = i + 1;
            while (i2 < size) {
                SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i);
                SeatInfo seatInfo2 = (SeatInfo) this.seats.elementAt(i2);
                if (seatInfo.side > seatInfo2.side) {
                    this.seats.setElementAt(seatInfo2, i);
                    this.seats.setElementAt(seatInfo, i2);
                }
                i2++;
            }
        }
    }

    /**
     * Either reply clears requestPending. A non-zero reply also un-highlights item 5 when mySeat
     * is -1.
     */
    public final void onRequestReply(int i, byte b) {
        if (b == 0) {
            this.requestPending = false;
            BigOneApp.resetRepaintTimer();
            return;
        }
        if (mySeat == -1 && this.menu != null) {
            this.menu.setHighlighted(5, false);
        }
        this.requestPending = false;
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Same effect as a non-zero reply in onRequestReply, for callers with no reply to pass.
     */
    protected final void disableUndo() {
        if (mySeat == -1 && this.menu != null) {
            this.menu.setHighlighted(5, false);
        }
        this.requestPending = false;
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Runs the base handling first. If no text input is open afterwards, the chosen emoticon is
     * shown on the local seat and sent as chat, so i must index BigOneApp.emoticons.
     */
    protected final void onDialogItem(int i) {
        super.onDialogItem(i);
        if (!this.inputOpen) {
            setSeatMessage(BigOneApp.settings.userId, BigOneApp.emoticons[i]);
            BigOneApp.activeView.sendText(BigOneApp.emoticons[i]);
            this.dialogOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * True for ids 1 to 3, the variants that playerCount gives two seats.
     */
    public static boolean isSmallVariant(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Seat capacity per variant, used by the full-table checks, the countdown rule in
     * prepareTimeout and describeResult. Unknown ids give 0, which makes prepareTimeout's
     * more-than-two test false.
     */
    public static int playerCount(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
                return 2;
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
                return 4;
            case 7:
            case 9:
                return 6;
            case 8:
            case 10:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Full display name per variant id, or an empty string for unknown ids.
     */
    public static String getVariantName(int i) {
        String str = "";
        switch (i) {
            case 1:
                return "Caro";
            case 2:
                return "C\u1edd t\u01b0\u1edbng";
            case 3:
                return "C\u1edd Vua";
            case 4:
                return "Ti\u1ebfn l\u00ean mi\u1ec1n B\u1eafc";
            case 5:
                return "Ti\u1ebfn l\u00ean mi\u1ec1n Nam";
            case 6:
                return "Ph\u1ecfm";
            case 7:
                return "3 C\u00e2y";
            case 8:
                return "X\u00ec d\u00e1ch";
            case 9:
                return "Li\u00eang";
            case 10:
                return "X\u00ec t\u1ed1";
            case 11:
                return "Binh";
            case 12:
                return "Ch\u1eafn";
            case 13:
                return "T\u1ea5n";
            default:
                return str;
        }
    }

    /**
     * Short display name per variant id, or an empty string for unknown ids.
     */
    public static String getShortVariantName(int i) {
        String str = "";
        switch (i) {
            case 1:
                return "Caro";
            case 2:
                return "C.T\u01b0\u1edbng";
            case 3:
                return "C\u1edd Vua";
            case 4:
                return "TLMB";
            case 5:
                return "TLMN";
            case 6:
                return "Ph\u1ecfm";
            case 7:
                return "3 C\u00e2y";
            case 8:
                return "X\u00ec d\u00e1ch";
            case 9:
                return "Li\u00eang";
            case 10:
                return "X\u00ec t\u1ed1";
            case 11:
                return "Binh";
            case 12:
                return "Ch\u1eafn";
            case 13:
                return "T\u1ea5n";
            default:
                return str;
        }
    }

    /**
     * Counts seats whose status is not 3. markFinished sets status 3 only after describeResult, so
     * the seat being described is still counted.
     */
    protected final int countActive() {
        int size = this.seats.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            if (((SeatInfo) this.seats.elementAt(i2)).status != 3) {
                i++;
            }
        }
        return i;
    }

    /**
     * Picks the result wording from pendingMark according to the variant. Two-seat variants and
     * ids 8, 9, 11 and 12 use three outcomes (1, 0, anything else). Ids 7, 10 and 13 use two
     * outcomes (1, anything else). Ids 4, 5 and 6 name places 1 to 4.
     */
    public final void describeResult(SeatInfo seatInfo) {
        String str = "";
        int playerCount = playerCount(BigOneApp.selectedIndex);
        boolean winLoseOnly = false;
        boolean allowsDraw = false;
        if (playerCount != 2) {
            switch (BigOneApp.selectedIndex) {
                case 7:
                case 10:
                case 13:
                    winLoseOnly = true;
                    break;
                case 8:
                case 9:
                case 11:
                case 12:
                    allowsDraw = true;
                    break;
                default:
                    break;
            }
        } else {
            allowsDraw = true;
        }
        if (winLoseOnly) {
            if (seatInfo.pendingMark == 1) {
                str = "Th\u1eafng";
            } else {
                str = "Thua";
            }
        } else if (allowsDraw) {
            if (seatInfo.pendingMark == 1) {
                str = "Th\u1eafng";
            } else if (seatInfo.pendingMark == 0) {
                str = "Thua";
            } else {
                str = "H\u00f2a";
            }
        } else {
            switch (seatInfo.pendingMark) {
                case 1:
                    str = "V\u1ec1 nh\u1ea5t";
                    break;
                case 2:
                    str = "V\u1ec1 nh\u00ec";
                    break;
                case 3:
                    str = "V\u1ec1 ba";
                    break;
                case 4:
                    str = "V\u1ec1 b\u00e9t";
                    break;
                default:
                    break;
            }
            // A place above 1 that equals the number of seats not yet at status 3 gets the case-4
            // wording.
            if (seatInfo.pendingMark > 1 && seatInfo.pendingMark == countActive()) {
                str = "V\u1ec1 b\u00e9t";
            }
        }
        // Place wording is shown only for a positive mark; the other two schemes always show a
        // message.
        if (seatInfo.pendingMark > 0 || winLoseOnly || allowsDraw) {
            showSeatMessage(seatInfo, str);
        }
    }

    /**
     * Gives the seat at list position i the next finishing place: with finishedCount 0 it gets 1,
     * and the next call gives 2. z true records the place with no message. Status 3 is set last,
     * after describeResult has counted this seat.
     */
    protected final void markFinished(int i, boolean z) {
        this.finishedCount++;
        SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i);
        seatInfo.pendingMark = (byte) this.finishedCount;
        if (!z) {
            describeResult(seatInfo);
        }
        seatInfo.status = 3;
    }

    /**
     * First seat with place 1, or null before anyone has finished.
     */
    protected final SeatInfo findWinnerSeat() {
        int size = this.seats.size();
        for (int i = 0; i < size; i++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i);
            if (seatInfo.pendingMark == 1) {
                return seatInfo;
            }
        }
        return null;
    }

    /**
     * Lists every seat except the local user's, in the given mode, with the seat index as id.
     * onOptionItem's branch for that mode then receives the target index.
     */
    private void openKickMenu(int i) {
        this.optionsView = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        this.optionsView.setMode(i);
        int size = this.seats.size();
        for (int i2 = 0; i2 < size; i2++) {
            SeatInfo seatInfo = (SeatInfo) this.seats.elementAt(i2);
            if (seatInfo.index != BigOneApp.settings.userId) {
                this.optionsView.addItemWithLayout(seatInfo.index, seatInfo.name, BigOneApp.menuIcon, seatInfo.level + 1, 3, false);
            }
        }
        this.optionsView.layout();
    }

    /**
     * A tap within 0 to 20 on both axes opens chat under the same conditions as handleKey. The
     * event always reaches the base handler afterwards.
     */
    public void onPointerPressed(int i, int i2) {
        if (!isBusy() && !vsComputer && mySeat == -1 && i >= 0 && i <= 20 && i2 >= 0 && i2 <= 20) {
            this.inputField.setReadOnly(true);
            this.inputField.addInputMode(0);
            this.inputHint = "";
            this.inputMode = TextInputBox.STATE_1;
            this.inputOpen = true;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
        super.onPointerPressed(i, i2);
    }

    /**
     * Hands setup to the variant, then sets initialized, which reset and onPaint test.
     */
    protected void initVariant() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).initVariant();
                break;
            case 5:
                ((ComboRules) this).initVariant();
                break;
            case 6:
                ((CardTableScreen) this).initVariant();
                break;
            case 7:
                ((unnamed.GameScreen) this).initVariant();
                break;
            case 8:
                ((CardGameScreen) this).initVariant();
                break;
            case 9:
                ((BettingTable) this).initVariant();
                break;
            case 10:
                ((RoundScreen) this).initVariant();
                break;
            case 11:
                ((ArrangeCardsGame) this).initVariant();
                break;
            case 13:
                ((TienLenTable) this).initVariant();
                break;
        }
        this.initialized = true;
    }

    /**
     * Lets the variant react when the screen is shown. Ids outside 4 to 11 and 13 do nothing.
     */
    public void onShow() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).onShow();
                return;
            case 5:
                ((ComboRules) this).onShow();
                return;
            case 6:
                ((CardTableScreen) this).onShow();
                return;
            case 7:
                ((unnamed.GameScreen) this).onShow();
                return;
            case 8:
                ((CardGameScreen) this).onShow();
                return;
            case 9:
                ((BettingTable) this).onShow();
                return;
            case 10:
                ((RoundScreen) this).onShow();
                return;
            case 11:
                ((ArrangeCardsGame) this).onShow();
                return;
            case 13:
                ((TienLenTable) this).onShow();
                return;
            default:
                return;
        }
    }

    /**
     * Variant hook that reset calls in state 0 and startGame calls at each round start.
     */
    public void onRoundStart() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).onRoundStart();
                return;
            case 5:
                ((ComboRules) this).onRoundStart();
                return;
            case 6:
                ((CardTableScreen) this).onRoundStart();
                return;
            case 7:
                ((unnamed.GameScreen) this).onRoundStart();
                return;
            case 8:
                ((CardGameScreen) this).onRoundStart();
                return;
            case 9:
                ((BettingTable) this).onRoundStart();
                return;
            case 10:
                ((RoundScreen) this).onRoundStart();
                return;
            case 11:
                ((ArrangeCardsGame) this).onRoundStart();
                return;
            case 13:
                ((TienLenTable) this).onRoundStart();
                return;
            default:
                return;
        }
    }

    /**
     * Variant hook for the end of a round, dispatched by the same id mapping as the other hooks.
     */
    public void onRoundEnd() {
        switch (BigOneApp.selectedIndex) {
            case 4:
                ((TileGrouper) this).onRoundEnd();
                return;
            case 5:
                ((ComboRules) this).onRoundEnd();
                return;
            case 6:
                ((CardTableScreen) this).onRoundEnd();
                return;
            case 7:
                ((unnamed.GameScreen) this).onRoundEnd();
                return;
            case 8:
                ((CardGameScreen) this).onRoundEnd();
                return;
            case 9:
                ((BettingTable) this).onRoundEnd();
                return;
            case 10:
                ((RoundScreen) this).onRoundEnd();
                return;
            case 11:
                ((ArrangeCardsGame) this).onRoundEnd();
                return;
            case 13:
                ((TienLenTable) this).onRoundEnd();
                return;
            default:
                return;
        }
    }
}
