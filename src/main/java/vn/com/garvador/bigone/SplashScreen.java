/*
 * Shows a logo and a progress bar while loading settings, sounds, images and fonts into static
 * fields on BigOneApp and Tile, then switches to LoginScreen. reset must run first, because it
 * starts the loading and sets a 2000 ms minimum display time. Each update call loads one group and
 * adds 10 to progress, from 0 to 100; at 100 UiResources is created and loading ends. The
 * countdown runs alongside loading; once loading ends, updates sleep until the countdown reaches
 * zero and then switch screens. The busy flag stops overlapping update calls from running a step
 * twice.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.BitmapFont2;
import unnamed.Tile;
import unnamed.UiResources;

public final class SplashScreen extends GameScreen
{
    /**
     * Loaded in the constructor rather than in a load step, so onPaint has it from the first
     * frame.
     */
    private Image logo;
    private boolean loadStarted;
    /**
     * Milliseconds left of the minimum display time; it counts down from 2000 during both loading
     * and waiting.
     */
    private int timeoutMs;
    /**
     * The loading step reached, from 0 to 100 in steps of 10; the bar's filled width is this value
     * minus one.
     */
    private int progress;
    /**
     * Stays true after the switch to LoginScreen until reset clears it, so later updates return at
     * once.
     */
    private boolean busy;
    
    public SplashScreen() {
        this.busy = false;
        this.loadStarted = false;
        try {
            this.logo = Image.createImage("/images/s_logo.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void reset() {
        // Without reset, loadStarted is false and timeoutMs is 0, so the first update goes
        // straight to LoginScreen without loading anything.
        this.loadStarted = true;
        this.busy = false;
        this.timeoutMs = 2000;
        this.progress = 0;
    }
    
    private void advanceProgress(final int n) {
        // Adds a fixed 10 whatever its argument, then calls BigOneApp.resetRepaintTimer after each
        // step.
        this.progress += 10;
        BigOneApp.resetRepaintTimer();
    }
    
    public final void update(final long n) {
        // A call that arrives while another is still inside update returns without doing anything.
        if (this.busy) {
            return;
        }
        this.busy = true;
        if (this.timeoutMs > 0) {
            // Counts down on every call, loading or not, so loading time counts toward the 2000
            // ms: if loading takes 1500 ms, about 500 ms of waiting remain.
            this.timeoutMs = (int)(this.timeoutMs - n);
        }
        if (!this.loadStarted) {
            // Sleeps 100 ms per call while time remains; busy is cleared on both paths so the next
            // call can run.
            if (this.timeoutMs > 0) {
                try {
                    Thread.sleep(100L);
                    this.busy = false;
                    return;
                }
                catch (Exception ex) {
                    this.busy = false;
                    return;
                }
            }
            // busy is left true here, so this instance does nothing more until reset.
            BigOneApp.showScreen(LoginScreen.getInstance(), 1);
            return;
        }
        // One group of resources is loaded per update step
        switch (this.progress) {
            case 0: {
                // Settings load in step 0, before step 20 reads BigOneApp.soundEnabled.
                BigOneApp.loadSettings();
                this.advanceProgress(10);
                break;
            }
            case 10: {
                BigOneApp.latestNewsId = BigOneApp.getNewsVersion();
                this.advanceProgress(10);
                break;
            }
            case 20: {
                if (BigOneApp.soundEnabled) {
                    // Sounds are skipped when disabled, but the step still counts.
                    BigOneApp.loadSounds();
                }
                this.advanceProgress(10);
                break;
            }
            case 30: {
                // A failed image load is swallowed: the rest of that group is skipped, its fields
                // are not assigned here, and progress still advances.
                try {
                    BigOneApp.logoImage = Image.createImage("/images/game_logo.png");
                    BigOneApp.splashImage = Image.createImage("/images/middle_bg.png");
                    BigOneApp.tileImage = Image.createImage("/images/trans_bg.png");
                    BigOneApp.slotFrames = Image.createImage("/images/main.png");
                    BigOneApp.selectIcon = Image.createImage("/images/m_select.png");
                    BigOneApp.menuBg = Image.createImage("/images/m_bg.png");
                    BigOneApp.poIcon = Image.createImage("/images/po.png");
                    BigOneApp.moneyIcon = Image.createImage("/images/money.png");
                }
                catch (Exception ex2) {}
                this.advanceProgress(10);
                break;
            }
            case 40: {
                try {
                    BigOneApp.gamesIcons = Image.createImage("/images/games.png");
                    BigOneApp.levelIcons = Image.createImage("/images/ranks.png");
                    BigOneApp.gmIcons = Image.createImage("/images/gm.png");
                }
                catch (Exception ex3) {}
                this.advanceProgress(10);
                break;
            }
            case 50: {
                try {
                    final BitmapFont2 bitmapFont2 = new BitmapFont2("/fonts/tahoma12px.dat");
                    // softKeyLeft and softKeyRight share one BitmapFont2 built from the same data
                    // file; each other font gets its own.
                    BigOneApp.softKeyLeft = new BitmapFont("/fonts/tahoma12pxwhite.png", bitmapFont2);
                    BigOneApp.softKeyRight = new BitmapFont("/fonts/tahoma12pxblack.png", bitmapFont2);
                    final BitmapFont2 bitmapFont3 = new BitmapFont2("/fonts/tahomaNo10px.dat");
                    BigOneApp.softKeyMiddle = new BitmapFont("/fonts/tahomaNo10pxwhite.png", bitmapFont3);
                    final BitmapFont2 bitmapFont4 = new BitmapFont2("/fonts/segoeb12px.dat");
                    BigOneApp.softKeyExtra = new BitmapFont("/fonts/segoeb12pxwhite.png", bitmapFont4);
                }
                catch (Exception ex4) {}
                this.advanceProgress(10);
                break;
            }
            case 60: {
                try {
                    BigOneApp.dotImage = Image.createImage("/images/ld.png");
                    BigOneApp.spinnerImage = Image.createImage("/images/ld2.png");
                    BigOneApp.emoticonSheet = Image.createImage("/images/emoticons.png");
                    BigOneApp.menuIcon = Image.createImage("/images/sex.png");
                    BigOneApp.avatarStoreIcon = Image.createImage("/images/avatar_store.png");
                    BigOneApp.roomIcon = Image.createImage("/images/room.png");
                    BigOneApp.slotIcons = Image.createImage("/images/room_state.png");
                    BigOneApp.tableImage = Image.createImage("/images/table.png");
                    BigOneApp.tableImageLarge = Image.createImage("/images/tableBig.png");
                    BigOneApp.markIcon = Image.createImage("/images/tbl_lock.png");
                    BigOneApp.roomChatIcon = Image.createImage("/images/room_chat.png");
                }
                catch (Exception ex5) {}
                this.advanceProgress(10);
                break;
            }
            case 70: {
                try {
                    BigOneApp.tabNormal = Image.createImage("/images/tb.png");
                    BigOneApp.tabSelected = Image.createImage("/images/tb_s.png");
                    BigOneApp.checkboxSprite = Image.createImage("/images/rb.png");
                    BigOneApp.checkIcon = Image.createImage("/images/chk.png");
                    BigOneApp.spinArrow = Image.createImage("/images/spin_arrow.png");
                    // A derived image must follow its source in the same try; transform 3 is
                    // Sprite.TRANS_ROT180, which gives a copy turned 180 degrees.
                    BigOneApp.spinArrowRotated = Image.createImage(BigOneApp.spinArrow, 0, 0, BigOneApp.spinArrow.getWidth(), BigOneApp.spinArrow.getHeight(), 3);
                }
                catch (Exception ex6) {}
                this.advanceProgress(10);
                break;
            }
            case 80: {
                try {
                    BigOneApp.titleBackground = Image.createImage("/images/menu_bar.png");
                    BigOneApp.menuIcons = Image.createImage("/images/mn.png");
                    BigOneApp.barImage = Image.createImage("/images/stb.png");
                    BigOneApp.arrowLeft = Image.createImage("/images/header_arrow.png");
                    // The arrow variants come from one source image through Sprite transforms: 3
                    // is TRANS_ROT180, 7 is TRANS_MIRROR_ROT90 and 4 is TRANS_MIRROR_ROT270.
                    BigOneApp.arrowRight = Image.createImage(BigOneApp.arrowLeft, 0, 0, BigOneApp.arrowLeft.getWidth(), BigOneApp.arrowLeft.getHeight(), 3);
                    BigOneApp.arrowDown = Image.createImage(BigOneApp.arrowLeft, 0, 0, BigOneApp.arrowLeft.getWidth(), BigOneApp.arrowLeft.getHeight(), 7);
                    BigOneApp.arrowUp = Image.createImage(BigOneApp.arrowLeft, 0, 0, BigOneApp.arrowLeft.getWidth(), BigOneApp.arrowLeft.getHeight(), 4);
                    BigOneApp.frameNormal = Image.createImage("/images/bt.png");
                    BigOneApp.frameSelected = Image.createImage("/images/bt_h.png");
                    BigOneApp.frameShown = Image.createImage("/images/tf.png");
                    BigOneApp.frameFocused = Image.createImage("/images/tf_h.png");
                    BigOneApp.frameHidden = Image.createImage("/images/tf_e.png");
                    BigOneApp.textAreaIcon = Image.createImage("/images/ta.png");
                    BigOneApp.textAreaFocused = Image.createImage("/images/ta_h.png");
                    BigOneApp.optionIcon = Image.createImage("/images/om.png");
                }
                catch (Exception ex7) {}
                this.advanceProgress(10);
                break;
            }
            case 90: {
                try {
                    BigOneApp.seatLeftIcon = Image.createImage("/images/pl.png");
                    // Transform 5 is TRANS_ROT90 and 2 is TRANS_MIRROR; seatBottomIcon mirrors
                    // seatTopIcon, so it must be built after it.
                    BigOneApp.seatTopIcon = Image.createImage(BigOneApp.seatLeftIcon, 0, 0, BigOneApp.seatLeftIcon.getWidth(), BigOneApp.seatLeftIcon.getHeight(), 5);
                    BigOneApp.seatRightIcon = Image.createImage(BigOneApp.seatLeftIcon, 0, 0, BigOneApp.seatLeftIcon.getWidth(), BigOneApp.seatLeftIcon.getHeight(), 2);
                    BigOneApp.seatBottomIcon = Image.createImage(BigOneApp.seatTopIcon, 0, 0, BigOneApp.seatTopIcon.getWidth(), BigOneApp.seatTopIcon.getHeight(), 2);
                    BigOneApp.statesIcon = Image.createImage("/images/states.png");
                    BigOneApp.machineAvatar = Image.createImage("/images/bot.png");
                    BigOneApp.readyIcon = Image.createImage("/images/ready.png");
                    BigOneApp.flagIcon = Image.createImage("/images/host_flag.png");
                    BigOneApp.turnIcon = Image.createImage("/images/my_turn.png");
                    BigOneApp.winOrderIcon = Image.createImage("/images/win_order.png");
                    BigOneApp.markIcons = Image.createImage("/images/win_loose.png");
                    BigOneApp.timerBar = Image.createImage("/images/timeline.png");
                    BigOneApp.moneyBagIcon = Image.createImage("/images/money_bag.png");
                    BigOneApp.pointerIcon = Image.createImage("/images/board_chat.png");
                    Tile.cardSheetDim = Image.createImage("/images/arrow.png");
                    // Tile.cardSheet is a copy of Tile.cardSheetDim turned 180 degrees.
                    Tile.cardSheet = Image.createImage(Tile.cardSheetDim, 0, 0, Tile.cardSheetDim.getWidth(), Tile.cardSheetDim.getHeight(), 3);
                }
                catch (Exception ex8) {}
                this.advanceProgress(10);
                break;
            }
            case 100: {
                try {
                    // progress is not advanced at 100: if UiResources fails, loadStarted stays
                    // true and this step is retried on the next update.
                    UiResources.getInstance();
                    // Ends loading; later calls only wait out timeoutMs.
                    this.loadStarted = false;
                }
                catch (Exception ex9) {}
                break;
            }
            default: {
                break;
            }
        }
        this.busy = false;
    }
    
    public final void onPaint(final Graphics graphics) {
        final int screenWidth = this.getScreenWidth();
        final int screenHeight = this.getScreenHeight();
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.logo, screenWidth >> 1, screenHeight >> 1, 3);
        graphics.setColor(0);
        // The bar is a 100 x 6 outline, centered horizontally, 30 px above the bottom.
        graphics.fillRect((screenWidth >> 1) - 50, screenHeight - 30, 100, 6);
        graphics.setColor(16777215);
        graphics.drawRect((screenWidth >> 1) - 50, screenHeight - 30, 100, 6);
        graphics.setColor(16746564);
        // The fill is progress - 1 wide inside the outline: 50 gives 49 px, and 100 gives 99 px,
        // which fills it; at 0 the width is -1 and fillRect draws nothing.
        graphics.fillRect((screenWidth >> 1) - 49, screenHeight - 29, this.progress - 1, 5);
    }
    
    /**
     * Activation, menu and back are no-ops on this screen.
     */
    protected final void onActivate() {
    }
    
    protected final void onMenuKey() {
    }
    
    protected final void goBack() {
    }
}
