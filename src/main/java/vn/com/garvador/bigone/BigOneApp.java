/*
 * Holds the client's global state in static fields and runs its life cycle. start2 builds the
 * settings, canvas and dialog stack, shows the first screen and starts the canvas loop, which then
 * calls update with the elapsed milliseconds on each tick. setScreen swaps the current screen, can
 * paint the new one into an off-screen image for a 150 ms transition, and re-parents every stacked
 * message dialog onto it. Settings are kept in record 1 of one record store and news entries in up
 * to five records of another, each written with DataOutputStream in the same field order the
 * loaders read. destroy calls start3 to release the per-screen singletons, then stops the loop,
 * drops the connection and ends the MIDlet.
 */
package vn.com.garvador.bigone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.AccountMenuScreen;
import unnamed.AlbumScreen;
import unnamed.AlbumScreen2;
import unnamed.ArrangeCardsGame;
import unnamed.BettingTable;
import unnamed.BitmapFont;
import unnamed.CardGameScreen;
import unnamed.CardTableScreen;
import unnamed.ComboRules;
import unnamed.CommentScreen;
import unnamed.FileBrowser;
import unnamed.FriendListScreen;
import unnamed.FriendRequestScreen;
import unnamed.GridView;
import unnamed.GuildFormScreen;
import unnamed.ImageCache;
import unnamed.ImageViewer;
import unnamed.ListEntry;
import unnamed.MemberListScreen;
import unnamed.MessageComposeScreen;
import unnamed.MessageScreen;
import unnamed.PacketData;
import unnamed.PacketWriter;
import unnamed.ProfileMenuScreen;
import unnamed.ReplyScreen;
import unnamed.RoundScreen;
import unnamed.TienLenTable;
import unnamed.TileGrouper;
import unnamed.TimedPacket;
import unnamed.UiResources;

/**
 * Every member is static, so the class serves as one shared context that screens and the
 * connection read and write directly.
 */
public final class BigOneApp {
    //#region Fields
    public static int savedOption;
    public static int appMode;
    /**
     * Set in start2, saved as the last field of the settings record, and given the same default
     * again when that record cannot be read.
     */
    public static String appKey;
    /**
     * There are 25 codes. Entry i becomes cell i of emoticonPicker in initEmoticons, which reads
     * exactly 25 entries, so this array must keep at least that many.
     */
    public static final String[] emoticons = {":D", "8->", ";))", ":)", ":\"", ":(", "0.0", "X(", ":P", ":S", "B)", "X-|", ":>", "S.S", "-.-", "(*)",
            "~D|", "<3", "@--", "O-", "UFO", "@.@", "O>", "-@-", "(#)"};
    public static UserAccount settings;
    /**
     * update and setScreen act on this screen. It is null until start2 shows the splash screen.
     */
    public static GameScreen currentScreen;
    public static BigOneMidlet midlet;
    public static final Object screenLock = new Object();
    public static final Object lock = new Object();
    public static GameCanvas canvas;
    /**
     * A null value means there is no connection. update skips its idle countdown in that case, and
     * destroy and closeAllScreens disconnect it before dropping it.
     */
    public static ServerConnection activeView;
    /**
     * closeAllScreens casts each entry to PendingCall, so only those objects may be added here.
     */
    public static Vector pendingDialogs;
    /**
     * saveNews sets this to the rank of the first entry it writes.
     */
    public static int latestNewsId;
    /**
     * This is the NetworkWaitDialog singleton that openDialog opened most recently.
     */
    public static NetworkWaitDialog dialog;
    /**
     * Holds the MessageDialogs pushed by createPopup. setScreen casts every entry to MessageDialog
     * and moves it onto the new screen.
     */
    public static Stack screenStack;
    public static GridView emoticonPicker;
    /**
     * openDialog sets this, and setScreen and showMessage clear it. While it is true, update
     * neither counts idleTimer down nor sends the reset.
     */
    public static boolean dialogOpen;
    /**
     * getItemsByType scans this array, so it must be assigned before that call.
     */
    public static PacketData[] itemList;
    public static int menuIndex;
    public static BitmapFont softKeyLeft;
    public static BitmapFont softKeyRight;
    public static BitmapFont softKeyExtra;
    public static BitmapFont softKeyMiddle;
    public static Image splashImage;
    public static Image logoImage;
    public static Image titleBackground;
    public static Image footerImage;
    public static Image barImage;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image arrowUp;
    public static Image arrowDown;
    public static Image cursorImage;
    public static Image checkIcon;
    public static Image checkedImage;
    public static Image checkboxSprite;
    public static Image radioSelectedImage;
    public static Image scrollBarImage;
    public static Image scrollThumbImage;
    public static Image tabNormal;
    public static Image tabSelected;
    public static Image frameNormal;
    public static Image frameSelected;
    public static Image dialogImage;
    public static Image spinnerImage;
    public static Image onlineIconImage;
    public static Image offlineIconImage;
    public static Image busyIconImage;
    public static Image avatarFrameImage;
    public static Image defaultAvatarImage;
    public static Image maleIconImage;
    public static Image femaleIconImage;
    public static Image moneyIcon;
    public static Image levelIcons;
    public static Image starImage;
    public static Image friendIconImage;
    public static Image messageIconImage;
    public static Image newMessageIconImage;
    public static Image mailIconImage;
    public static Image giftIconImage;
    public static Image roomIcon;
    public static Image tableImage;
    public static Image tableFullIconImage;
    public static Image markIcon;
    public static Image cardBackImage;
    public static Image cardFaceImage;
    public static Image cardSuitImage;
    public static Image cardRankImage;
    public static Image chipImage;
    public static Image timerBar;
    public static Image turnIcon;
    public static Image flagIcon;
    public static Image readyIcon;
    public static Image winOrderIcon;
    public static Image markIcons;
    public static Image chatBubbleImage;
    public static Image emoticonSheet;
    public static Image numberFontImage;
    public static Image menuIcons;
    public static Image settingsIconImage;
    public static Image tileImage;
    public static Image slotFrames;
    public static Image selectIcon;
    public static Image menuBg;
    public static Image poIcon;
    public static Image gamesIcons;
    public static Image gmIcons;
    public static Image dotImage;
    public static Image menuIcon;
    public static Image avatarStoreIcon;
    public static Image slotIcons;
    public static Image tableImageLarge;
    public static Image roomChatIcon;
    public static Image spinArrow;
    public static Image spinArrowRotated;
    public static Image frameShown;
    public static Image frameFocused;
    public static Image frameHidden;
    public static Image textAreaIcon;
    public static Image textAreaFocused;
    public static Image optionIcon;
    public static Image seatLeftIcon;
    public static Image seatTopIcon;
    public static Image seatRightIcon;
    public static Image seatBottomIcon;
    public static Image statesIcon;
    public static Image machineAvatar;
    public static Image moneyBagIcon;
    public static Image pointerIcon;
    public static Image iconSheet;
    public static Image waitingAnim;
    public static Image seatIcon;
    public static int selectedIndex;
    public static int focusIndex;
    /**
     * getLayoutRange reads these in pairs. It matches an entry's flags against the account rank
     * and takes its index together with the next entry's index.
     */
    public static Slot[] opcodeListeners;
    /**
     * Bit 0 is set when the saved settings load and cleared when they fail to load. Other bits are
     * left untouched.
     */
    public static int loginState;
    public static boolean soundEnabled;
    public static boolean slideH;
    /**
     * openDialog fills this with the request type, the packet sequence and the touch id while a
     * connection exists.
     */
    public static TimedPacket touchRegion;
    public static int lastSequence;
    public static int touchId;
    public static short pendingCommand;
    public static Vector listeners;
    /**
     * Counts milliseconds since the last forced full repaint. update repaints once it passes 4000,
     * and resetRepaintTimer sets it back to zero.
     */
    private static int repaintTimer;
    /**
     * Holds the milliseconds left in a screen transition. While it is positive, update repaints
     * every tick and does not advance the current screen.
     */
    public static int transitionTimer;
    /**
     * Created at canvas size in start2. setScreen paints the incoming screen into it when a
     * transition is requested.
     */
    public static Image transitionImage;
    public static int transitionType;
    public static int offsetX;
    public static int offsetY;
    public static boolean inputLocked;
    /**
     * While this is positive, update repaints a 14 by 14 square centred on pressedX and pressedY.
     */
    public static int pointerTimer;
    public static int pressedX;
    public static int pressedY;
    /**
     * Index 0 plays turn.wav and index 1 plays message.wav. The array is null before loadSounds
     * and after releaseSounds.
     */
    private static Player[] audioClips;
    public static int keyCode;
    public static int keyRepeat;
    /**
     * update subtracts the elapsed time only while connected, with no dialog open and not paused.
     * Once the value is negative, update calls sendReset on every such tick, because it never
     * raises the value itself.
     */
    public static int idleTimer;
    public static boolean paused;
    public static boolean refreshPending;
    public static int frameCount;
    public static byte platformType = 0;
    public static int viewX;
    public static int viewY;
    public static int viewHeight;
    public static boolean touchEnabled;
    public static int dragStartX;
    public static int dragStartY;
    public static int dragOffset;
    public static boolean dragging;
    public static boolean scrolling;
    public static int scrollTextWidth;
    public static int scrollPause;
    public static int scrollDelay;
    public static int scrollOffset;
    public static int scrollClock;
    public static int scrollStep;
    public static boolean scrollWaiting;
    public static boolean scrollBack;
    public static final Object cacheLock = new Object();
    public static short touchState;
    public static int sessionId;
    public static int clientVersion;
    public static boolean online;
    public static boolean connecting;
    public static boolean busy;
    public static int retryDelay;
    public static int waitLimit;
    public static int soundMode;
    public static int launchCount;
    public static int gameMask;
    public static int newsUnread;
    public static int defaultAvatarId;
    public static String statusText = "";
    public static Vector chatHistory = new Vector();
    public static int roomId;
    public static int tableId;
    public static int defaultBet;
    public static int minBet;
    public static int maxBet;
    //#endregion

    //#region Initialization
    public static void start2(final BigOneMidlet midlet) {
        // The canvas must exist before transitionImage and initEmoticons, since both take its
        // size. The first screen is set before the canvas becomes current, so the first paint has
        // a screen to draw.
        BigOneApp.midlet = midlet;
        BigOneApp.settings = new UserAccount();
        BigOneApp.currentScreen = null;
        BigOneApp.canvas = new GameCanvas();
        BigOneApp.activeView = null;
        BigOneApp.appKey = "1900555010";
        BigOneApp.pendingDialogs = new Vector();
        BigOneApp.selectedIndex = -1;
        BigOneApp.dialog = null;
        BigOneApp.screenStack = new Stack();
        initEmoticons();
        BigOneApp.dialogOpen = false;
        BigOneApp.latestNewsId = 0;
        BigOneApp.loginState = 0;
        BigOneApp.soundEnabled = true;
        BigOneApp.slideH = false;
        BigOneApp.touchRegion = new TimedPacket(-1, -1, -1, -1);
        BigOneApp.listeners = new Vector();
        BigOneApp.repaintTimer = 0;
        BigOneApp.offsetX = 0;
        BigOneApp.offsetY = 0;
        BigOneApp.inputLocked = false;
        BigOneApp.pointerTimer = 0;
        BigOneApp.pressedX = 0;
        BigOneApp.pressedY = 0;
        BigOneApp.touchId = -1;
        BigOneApp.pendingCommand = 0;
        BigOneApp.paused = false;
        BigOneApp.refreshPending = false;
        // The reconnect counter is reset along with the app state at each start.
        ServerConnection.reconnectAttempts = 0;
        // This must come before any setScreen with a non-zero transition, because setScreen paints
        // into this image.
        BigOneApp.transitionImage = Image.createImage(BigOneApp.canvas.getWidth(), BigOneApp.canvas.getHeight());
        // Transition 0 shows the splash screen directly, without an off-screen paint.
        showScreen(new SplashScreen(), 0);
        Display.getDisplay(midlet).setCurrent(BigOneApp.canvas);
        // The loop starts last, once every field that update and paint read has been set.
        BigOneApp.canvas.startLoop();
    }
    //#endregion

    //#region Screen Release
    public static void start3() {
        // Returns the input flags to the values start2 gives them. It then calls the static clear,
        // reset or preload hook of each screen and table class, ending with the image cache and UI
        // resources.
        selectedIndex = -1;
        touchId = -1;
        pendingCommand = 0;
        paused = false;
        refreshPending = false;

        LoginScreen.clearInstance();
        RegisterScreen.clearInstance();
        MainMenuScreen2.clearInstance();
        CaroMenu.resetInstance();
        MainMenuScreen.clearInstance();
        RoomDirectory.updateTitleScroll();
        RoomScreen.resetInstance();
        ChatScreen.clearInstance();
        Painter.updateTitleScroll();
        SearchResultScreen.resetInstance();
        ItemScreen.clearInstance();
        ProfileScreen.clearInstance();
        NewsScreen.clearInstance();
        HelpScreen.clearInstance();
        vn.com.garvador.bigone.FriendListScreen.resetInstance();
        TableSetupForm.clearInstance();
        DualChoiceScreen.clearInstance();
        TileGrouper.preload();
        ComboRules.preload();
        CardTableScreen.preload();
        unnamed.GameScreen.preload();
        CardGameScreen.preload();
        BettingTable.preload();
        RoundScreen.preload();
        ArrangeCardsGame.preload();
        TienLenTable.preload();
        unnamed.MainMenuScreen.clearInstance();
        CommentScreen.clearInstance();
        FriendListScreen.clearInstance();
        FriendRequestScreen.clearInstance();
        unnamed.ProfileScreen.clearInstance();
        ProfileMenuScreen.resetInstance();
        AlbumScreen.clearInstance();
        AlbumScreen2.resetInstance();
        MessageScreen.resetInstance();
        MessageComposeScreen.resetInstance();
        ReplyScreen.clearInstance();
        AccountMenuScreen.clearInstance();
        GuildFormScreen.resetInstance();
        MemberListScreen.clearInstance();
        unnamed.GuildScreen.clearInstance();
        ImageViewer.clearInstance();
        FileBrowser.clearInstance();
        ImageCache.reset();
        UiResources.resetInstance();
    }
    //#endregion

    //#region Cleanup
    public static void destroy() {
        // start3 runs while the loop is still alive, and the connection is closed before the
        // MIDlet is told it is finished.
        BigOneApp.start3();
        BigOneApp.canvas.stopLoop();
        if (BigOneApp.activeView != null) {
            BigOneApp.activeView.disconnect();
        }
        ServerConnection.clearPending();
        // midlet is cleared after notifyDestroyed, so showDisplayable, getDeviceInfo and
        // loadSounds cannot run after this point.
        BigOneApp.midlet.notifyDestroyed();
        BigOneApp.midlet = null;
    }
    //#endregion

    //#region Screen Transitions
    public static void showScreen(GameScreen screen, int transition) {
        // Passes false, so the screen's reset is called, including when it is already current.
        setScreen(screen, transition, false);
    }

    /**
     * When the screen is already current, only reset runs (and is skipped if b is true), with no
     * onHide and no transition. Example with a different screen s and transition 1: the old
     * screen's onHide runs, dialogs move to s, s is painted into transitionImage, the timer is set
     * to 150, s becomes current, and then s.reset runs. The off-screen frame therefore shows s as
     * it was before reset.
     */
    public static void setScreen(final GameScreen gameScreen, final int transitionType, final boolean b) {
        if (BigOneApp.currentScreen == gameScreen) {
            if (!b) {
                BigOneApp.currentScreen.reset();
            }
            return;
        }

        if (BigOneApp.currentScreen != null) {
            BigOneApp.currentScreen.onHide();
            // The old screen is released and a collection requested before the new one is painted,
            // so both never hold their resources at once. It stays current until then: the
            // connection's reader thread may still be updating it.
            System.gc();
        }

        // Any entry that is not a MessageDialog throws a ClassCastException here, before
        // currentScreen changes.
        for (int i = 0; i < BigOneApp.screenStack.size(); ++i) {
            ((MessageDialog) BigOneApp.screenStack.elementAt(i)).setParent(gameScreen);
        }

        BigOneApp.transitionType = transitionType;
        // Showing any screen ends the dialog state, so update's idle countdown resumes.
        BigOneApp.dialogOpen = false;
        if (BigOneApp.transitionType != 0) {
            // Render the new screen off-screen for the transition effect
            gameScreen.onPaint(BigOneApp.transitionImage.getGraphics());
            // At 40 ms per tick this runs for four ticks: 110, 70, 30, then -10 clamped to 0.
            BigOneApp.transitionTimer = 150;
        } else {
            BigOneApp.transitionTimer = 0;
        }
        BigOneApp.currentScreen = gameScreen;
        // With b true the new screen keeps whatever state it already holds.
        if (!b) {
            BigOneApp.currentScreen.reset();
        }
    }
    //#endregion

    //#region Native Integration
    public static void showDisplayable(final Displayable current) {
        // Replaces the canvas on the display. The canvas stays out of view until it is made
        // current again.
        Display.getDisplay(BigOneApp.midlet).setCurrent(current);
    }

    public static void showMessage(final String s) {
        // Clears the dialog flag and stacks a type 2 popup on the current screen. currentScreen
        // must not be null, because createPopup calls refreshSoftKeys on it.
        BigOneApp.dialogOpen = false;
        createPopup(2, s, BigOneApp.currentScreen);
    }
    //#endregion

    //#region Game Lifecycle
    public static void update(final long resetTimer) {
        try {
            // resetTimer is the time elapsed since the previous tick. During a transition the
            // screen's own update is skipped, and every tick forces a full repaint.
            if (BigOneApp.transitionTimer > 0) {
                if ((BigOneApp.transitionTimer = (int) (BigOneApp.transitionTimer - resetTimer)) < 0) {
                    BigOneApp.transitionTimer = 0;
                }
                resetRepaintTimer();
            } else {
                // At 50 ms ticks, the periodic repaint fires on the 81st tick, since 80 × 50 =
                // 4000 is not above the limit.
                if ((BigOneApp.repaintTimer = (int) (BigOneApp.repaintTimer + resetTimer)) > 4000) {
                    BigOneApp.canvas.repaint();
                    BigOneApp.repaintTimer = 0;
                }
                if (BigOneApp.currentScreen != null) {
                    BigOneApp.currentScreen.update(resetTimer);
                }
            }
            // The pointer marker is drawn by a partial repaint rather than a full one.
            if (BigOneApp.pointerTimer > 0) {
                if ((BigOneApp.pointerTimer = (int) (BigOneApp.pointerTimer - resetTimer)) < 0) {
                    BigOneApp.pointerTimer = 0;
                }
                BigOneApp.repaintArea(BigOneApp.pressedX - 7, BigOneApp.pressedY - 7, 14, 14);
            }
            // The idle countdown only runs while a live connection exists and no wait dialog or
            // pause is active.
            if (BigOneApp.activeView == null || !BigOneApp.activeView.connected || BigOneApp.dialogOpen || BigOneApp.paused) {
                return;
            }
            // Notify the connection once the idle countdown has run out
            if (BigOneApp.idleTimer < 0) {
                BigOneApp.activeView.sendReset();
                return;
            }
            // Example: starting from 100 with 60 ms ticks, the value goes to 40, then -20, and the
            // third tick sends the reset.
            BigOneApp.idleTimer = (int) (BigOneApp.idleTimer - resetTimer);
        } catch (Exception ex) {
        }
    }
    //#endregion

    //#region Persistence — Record I/O
    private static byte[] loadRecord(final String s, final int n) {
        // Returns record 1 of the named store. It returns null when the store is missing (opened
        // without create), empty, or unreadable, and the n argument plays no part.
        RecordStore open = null;
        byte[] record = null;
        try {
            // Throwing here sends the empty-store case through the same catch as a missing store,
            // so both return null.
            if ((open = RecordStore.openRecordStore(s, false)) == null || open.getNumRecords() <= 0) {
                throw new NullPointerException();
            }
            record = open.getRecord(1);
        } catch (Exception ex) {
        } finally {
            try {
                if (open != null) {
                    open.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
        return record;
    }

    /**
     * Writes the bytes into record 1 of the named store, creating the store if needed. Failures
     * are swallowed, so the caller cannot tell whether the save happened.
     */
    private static void saveRecord(final byte[] array, final String s, final int n) {
        RecordStore open = null;
        try {
            final int numRecords;
            // For a new store numRecords is 0, so the loop adds exactly one blank record, which
            // gives setRecord a record 1 to replace.
            if ((numRecords = (open = RecordStore.openRecordStore(s, true)).getNumRecords()) <= 0) {
                for (int i = numRecords; i <= 0; ++i) {
                    open.addRecord(null, 0, 0);
                }
            }
            // This replaces record 1 of an existing store in place.
            open.setRecord(1, array, 0, array.length);
        } catch (Exception ex) {
        } finally {
            try {
                if (open != null) {
                    open.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
    }

    private static void deleteRecord(final String s) {
        try {
            // Deleting a store that does not exist throws and is ignored, so this works as a
            // no-op.
            RecordStore.deleteRecordStore(s);
        } catch (Exception ex) {
        }
    }
    //#endregion

    //#region Persistence — Settings
    public static void loadSettings() {
        try {
            // A missing store yields a null record, and the stream constructor then throws into
            // the catch, which applies the defaults.
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(loadRecord("BIGONE", 1));
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            BigOneApp.settings.uin = dataInputStream.readInt();
            BigOneApp.settings.password = dataInputStream.readUTF();
            BigOneApp.settings.userName = dataInputStream.readUTF();
            BigOneApp.settings.detail = dataInputStream.readByte() == 1;
            BigOneApp.soundEnabled = dataInputStream.readByte() == 1;
            BigOneApp.slideH = dataInputStream.readByte() == 1;
            // This short is the layout version that savePlayState writes as 24. It is checked only
            // after every field has been read, so a record shorter than the current layout throws
            // first and gets the defaults, without the other stores being cleared.
            final short short1 = dataInputStream.readShort();
            BigOneApp.settings.chatLobbyPrefix = dataInputStream.readInt();
            BigOneApp.savedOption = dataInputStream.readInt();
            BigOneApp.appKey = dataInputStream.readUTF();
            // Stored data from another format version: drop the old records
            if (short1 != 24) {
                clearOneOneRecords();
                deleteRecord("BIGONE_NEWS");
                clearCache();
            }
            // Bit 0 of loginState marks that stored account data was found.
            BigOneApp.loginState |= 0x1;
        } catch (Exception ex) {
            BigOneApp.settings.uin = -1;
            BigOneApp.settings.password = "";
            BigOneApp.settings.userName = "";
            BigOneApp.settings.detail = false;
            BigOneApp.loginState &= ~0x1;
            BigOneApp.soundEnabled = true;
            // The default for slideH follows whether the canvas reports standard keys.
            BigOneApp.slideH = BigOneApp.canvas.hasStandardKeys();
            BigOneApp.settings.chatLobbyPrefix = -1;
            BigOneApp.savedOption = 0;
            BigOneApp.appKey = "1900555010";
        }
    }

    public static void savePlayState() {
        try {
            // Field order must match loadSettings exactly: int, two UTF strings, three flag bytes,
            // a version short, two ints, and a UTF string.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(BigOneApp.settings.uin);
            // The typed password and player name are persisted only when the account's data flag is set.
            // Otherwise empty strings keep the field order that loadSettings reads.
            if (BigOneApp.settings.remember) {
                dataOutputStream.writeUTF(BigOneApp.settings.password);
                dataOutputStream.writeUTF(BigOneApp.settings.userName);
            } else {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
            }
            dataOutputStream.writeByte(BigOneApp.settings.detail ? 1 : 0);
            dataOutputStream.writeByte(BigOneApp.soundEnabled ? 1 : 0);
            dataOutputStream.writeByte(BigOneApp.slideH ? 1 : 0);
            // Any change to the layout above needs a new value here and in loadSettings'
            // comparison.
            dataOutputStream.writeShort(24);
            dataOutputStream.writeInt(BigOneApp.settings.chatLobbyPrefix);
            dataOutputStream.writeInt(BigOneApp.savedOption);
            dataOutputStream.writeUTF(BigOneApp.appKey);
            saveRecord(byteArrayOutputStream.toByteArray(), "BIGONE", 1);
        } catch (Exception ex) {
        }
    }
    //#endregion

    //#region Persistence — News Records
    public static void saveNews(final ListEntry[] array) {
        // Puts up to five new entries at the top of the news store, newest in record 1, and pushes
        // older ones down. Records beyond five are dropped. An empty array returns before the
        // store is opened, and entries after the fifth are ignored.
        final int length;
        if ((length = array.length) == 0) {
            return;
        }
        int length2 = length;
        RecordStore open = null;
        // Example: 3 records are stored and 4 entries arrive. length2 becomes 4, total becomes
        // min(7, 5) = 5, and two blank records are added.
        if (length2 > 5) {
            length2 = 5;
        }
        try {
            final int numRecords = (open = RecordStore.openRecordStore("BIGONE_NEWS", true)).getNumRecords();
            int total;
            // Continuing the example, the shift moves only old record 1 into record 5, and records
            // 1 to 4 then receive the new entries.
            if ((total = length2 + numRecords) > 5) {
                total = 5;
            }
            for (int i = 0; i < total - numRecords; ++i) {
                open.addRecord(null, 0, 0);
            }
            // Shift the existing entries down to make room for the new ones at the top
            final Vector vector = new Vector();
            // All old records are read before any is written because the source and target ranges
            // overlap. With 1 new entry and 4 stored, records 1 to 4 move to 2 to 5, and copying
            // in place would overwrite record 2 before it was read.
            for (int k = length2; k < total; ++k) {
                vector.addElement(open.getRecord(k - length2 + 1));
            }
            for (int l = length2; l < total; ++l) {
                final byte[] array2 = (byte[]) vector.elementAt(l - length2);
                open.setRecord(l + 1, array2, 0, array2.length);
            }
            vector.removeAllElements();
            // Each record holds an int rank followed by UTF name and title. getNewsVersion reads
            // back only the int.
            for (int n4 = 0; n4 < length2; ++n4) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeInt(array[n4].rank);
                dataOutputStream.writeUTF(array[n4].name);
                dataOutputStream.writeUTF(array[n4].title);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                open.setRecord(n4 + 1, byteArray, 0, byteArray.length);
            }
            if (length2 > 0) {
                // After a save, latestNewsId holds the newest entry's rank, which is the same
                // value getNewsVersion reads back.
                BigOneApp.latestNewsId = array[0].rank;
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (open != null) {
                    open.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
    }
    //#endregion

    //#region Persistence — Data Management
    public static void clearOneOneRecords() {
        // loadSettings calls this when the stored layout version differs, removing four other
        // stores along with the news store.
        deleteRecord("ONEONE");
        deleteRecord("ONEONE_AVATARS");
        deleteRecord("ONEONE_GIFTS");
        deleteRecord("ONEONE_NEWS");
    }

    public static void clearBigOneRecord() {
        deleteRecord("BIGONE");
    }

    public static void clearNewsRecord() {
        deleteRecord("BIGONE_NEWS");
    }

    public static void clearCache() {
        // Both the in-memory image cache and its record store are cleared.
        ImageCache.getInstance().clear();
        deleteRecord("BIGONE_CACHE");
    }

    public static int getNewsVersion() {
        RecordStore open = null;
        int int1 = 0;
        try {
            // Opening with create set means this call leaves an empty news store behind if none
            // existed.
            if ((open = RecordStore.openRecordStore("BIGONE_NEWS", true)).getNumRecords() != 0) {
                // The news version is the rank of record 1, which saveNews always writes with
                // the newest entry. It is 0 when the store is empty or unreadable.
                int1 = new DataInputStream(new ByteArrayInputStream(open.getRecord(1))).readInt();
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (open != null) {
                    open.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
        return int1;
    }
    //#endregion

    //#region Misc Utilities
    public static void resetRepaintTimer() {
        // Forces a full repaint now and restarts the four-second periodic repaint count in update.
        BigOneApp.repaintTimer = 0;
        BigOneApp.canvas.repaint();
    }

    public static void repaintArea(final int x, final int y, final int width, final int height) {
        BigOneApp.canvas.repaint(x, y, width, height);
    }

    public static void openDialog(final GameScreen parentScreen, final int reqType, final boolean cancellable, final Object[] array) {
        // Setting the flag first stops update's idle countdown for as long as the wait dialog is
        // open.
        BigOneApp.dialogOpen = true;
        (BigOneApp.dialog = NetworkWaitDialog.getInstance()).begin(reqType, cancellable);
        BigOneApp.dialog.setParentScreen(parentScreen);
        if (array != null) {
            BigOneApp.dialog.setArgs(array);
        }
        BigOneApp.dialog.execute();
        // The sequence is read after execute. touchRegion then records the request type, that
        // sequence, and the current touchId.
        if (BigOneApp.activeView != null) {
            BigOneApp.lastSequence = PacketWriter.sequence;
            BigOneApp.touchRegion.reset(reqType, BigOneApp.lastSequence, BigOneApp.touchId, 0);
        }
    }

    public static MessageDialog createPopup(final int n, final String s, final GameScreen gameScreen) {
        // The popup is 120 pixels tall, or 40 less than the screen height below 160. A 128-pixel
        // screen gives 88.
        int n2 = 120;
        if (GameScreen.getScreenHeight() < 160) {
            n2 = GameScreen.getScreenHeight() - 40;
        }
        MessageDialog messageDialog;
        (messageDialog = new MessageDialog(n, n2, s, gameScreen)).setPositionAndGap(GameScreen.getScreenWidth() >> 1, GameScreen.getScreenHeight() >> 1, 3);
        // Being on screenStack lets setScreen move this dialog to whichever screen is shown next.
        BigOneApp.screenStack.push(messageDialog);
        messageDialog.setupCommands();
        gameScreen.refreshSoftKeys();
        resetRepaintTimer();
        return messageDialog;
    }

    private static void initEmoticons() {
        (BigOneApp.emoticonPicker = new GridView(94, 94, 15, 15, BigOneApp.canvas)).setGapX(4);
        BigOneApp.emoticonPicker.setGapY(4);
        BigOneApp.emoticonPicker.setPosition(BigOneApp.canvas.getWidth() - 92 >> 1, BigOneApp.canvas.getHeight() - 92 >> 1);
        final Vector vector = new Vector();
        // The count of 25 has to match the emoticons array.
        for (int i = 0; i < 25; ++i) {
            vector.addElement(new IconCell2(i, BigOneApp.emoticons[i]));
        }
        BigOneApp.emoticonPicker.setItems(vector);
        BigOneApp.emoticonPicker.refresh();
    }
    //#endregion

    //#region Audio
    public static void restartSound(final int n) {
        // Does nothing when sound is off. An index outside 0 to 1, or clips that were never
        // loaded, throw inside the try and are ignored.
        if (!BigOneApp.soundEnabled) {
            return;
        }
        try {
            BigOneApp.audioClips[n].stop();
            BigOneApp.audioClips[n].start();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the items whose type equals n, in list order. The result is an empty Vector when
     * none match.
     */
    public static Vector getItemsByType(final int n) {
        final Vector vector = new Vector();
        for (int i = 0; i < BigOneApp.itemList.length; ++i) {
            if (BigOneApp.itemList[i].type == n) {
                vector.addElement(BigOneApp.itemList[i]);
            }
        }
        return vector;
    }

    public static int[] getLayoutRange() {
        // Returns the index of the first slot whose flags equal the account rank, paired with the
        // next slot's index. Example: slots with flags 1, 2, 3 and indexes 0, 10, 25 give {10, 25}
        // for rank 2. With no match the result is {0, 0}.
        final int length = BigOneApp.opcodeListeners.length;
        int i = 0;
        int index = 0;
        int index2 = 0;
        while (i < length) {
            if (BigOneApp.opcodeListeners[i].flags == BigOneApp.settings.rank) {
                index = BigOneApp.opcodeListeners[i].index;
                index2 = BigOneApp.opcodeListeners[i + 1].index;
                break;
            }
            ++i;
        }
        return new int[]{index, index2};
    }
    //#endregion

    //#region Screen Recovery
    public static void closeAllScreens() {
        setScreen(LoginScreen.getInstance(), 0, false);
        // The login screen becomes current first, with no transition. Then each pending call's
        // connection is scheduled to close with -1 before the list is emptied.
        for (int i = 0; i < BigOneApp.pendingDialogs.size(); ++i) {
            ((PendingCall) BigOneApp.pendingDialogs.elementAt(i)).connection.scheduleClose(-1);
        }
        BigOneApp.pendingDialogs.removeAllElements();
        // Nulling the connection makes update skip its idle handling from here on.
        if (BigOneApp.activeView != null) {
            BigOneApp.activeView.disconnect();
            BigOneApp.activeView = null;
        }
    }
    //#endregion

    //#region Device Detection
    public static String getPlatform() {
        String property;
        try {
            // System.getProperty returns null when the property is undefined. The empty string is
            // used only if the lookup throws.
            property = System.getProperty("microedition.platform");
        } catch (Exception ex) {
            property = "";
        }
        return property;
    }

    public static String getDeviceInfo() {
        String property;
        try {
            property = System.getProperty("microedition.encoding");
        } catch (Exception ex) {
            property = "";
        }
        String property2;
        try {
            property2 = System.getProperty("microedition.configuration");
        } catch (Exception ex2) {
            property2 = "";
        }
        String property3;
        try {
            property3 = System.getProperty("microedition.profiles");
        } catch (Exception ex3) {
            property3 = "";
        }
        String s = null;
        final String[] array = {"com.siemens.IMEI", "com.samsung.imei", "com.sonyericsson.imei", "com.motorola.IMEI", "com.nokia.mid.imei",
                "com.nokia.imei", "phone.imei", "IMEI", "com.lge.imei"};
        // Stops at the first listed property whose value is longer than six characters. If none
        // qualifies, s keeps the last lookup's result, which may be a short value, or null and
        // therefore empty below.
        for (int i = 0; i < array.length && ((s = System.getProperty(array[i])) == null || s.length() <= 6); ++i) {
        }
        if (s == null) {
            s = "";
        }
        int int1;
        try {
            // The size is 0 when the attribute is absent or not a number.
            int1 = Integer.parseInt(BigOneApp.midlet.getAppProperty("MIDlet-Jar-Size"));
        } catch (Exception ex4) {
            int1 = 0;
        }
        final Runtime runtime = Runtime.getRuntime();
        // Produces one semicolon-separated line: encoding, configuration and profiles first, then
        // tagged fields for total and free memory, the application id, the device id, the
        // environment, a fixed fun value of 6, and the jar size.
        return property + ";" + property2 + ";" + property3 + ";tm:" + runtime.totalMemory() + ";fm:" + runtime.freeMemory() + ";APPID:"
                + "YOUR_APP_ID" + ";imei:" + s + ";env:" + "java" + ";fun:" + 6 + ";jsi:" + int1;
    }
    //#endregion

    //#region Audio Management
    public static void loadSounds() {
        // Creates both WAV players from the /sounds resources. An exception stops the loop, so
        // later players stay null, and restartSound then ignores them.
        try {
            BigOneApp.audioClips = new Player[2];
            final String[] array = {"turn.wav", "message.wav"};
            for (int i = 0; i < 2; ++i) {
                BigOneApp.audioClips[i] = Manager.createPlayer(BigOneApp.midlet.getClass().getResourceAsStream("/sounds/" + array[i]),
                        "audio/x-wav");
                BigOneApp.audioClips[i].prefetch();
                BigOneApp.audioClips[i].realize();
            }
        } catch (Exception ex) {
        }
    }

    public static void releaseSounds() {
        // Returns at once if sounds were never loaded. Otherwise it deallocates and closes both
        // players and clears the array.
        if (BigOneApp.audioClips == null) {
            return;
        }
        try {
            for (int i = 0; i < 2; ++i) {
                BigOneApp.audioClips[i].deallocate();
                BigOneApp.audioClips[i].close();
            }
            BigOneApp.audioClips = null;
        } catch (Exception ex) {
        }
    }
    //#endregion
}
