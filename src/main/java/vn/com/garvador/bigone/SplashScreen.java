package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.BitmapFont2;
import unnamed.Tile;
import unnamed.UiResources;

/**
 * Shows the logo while resources load in steps, then moves to the login screen.
 */
public final class SplashScreen extends GameScreen
{
    private Image logo;
    private boolean loadStarted;
    private int timeoutMs;
    private int progress;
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
    
    public final void onShow() {
        this.loadStarted = true;
        this.busy = false;
        this.timeoutMs = 2000;
        this.progress = 0;
    }
    
    /**
     * Always adds 10, whatever the argument, and requests a repaint so the bar moves.
     */
    private void advanceProgress(final int n) {
        this.progress += 10;
        BigOneApp.resetRepaintTimer();
    }
    
    public final void update(final long n) {
        // busy guards against a new update starting while a load step is still running.
        if (this.busy) {
            return;
        }
        this.busy = true;
        if (this.timeoutMs > 0) {
            // timeoutMs counts down from 2000. It only matters after loading ends: login is shown
            // once the time has also run out.
            this.timeoutMs = (int)(this.timeoutMs - n);
        }
        if (!this.loadStarted) {
            if (this.timeoutMs > 0) {
                try {
                    // Sleeping here slows the loop while it waits for the minimum splash time.
                    Thread.sleep(100L);
                    this.busy = false;
                    return;
                }
                catch (Exception ex) {
                    this.busy = false;
                    return;
                }
            }
            BigOneApp.showScreen(LoginScreen.getInstance(), 1);
            return;
        }
        // One group of resources is loaded per update step
        switch (this.progress) {
            case 0: {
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
                    BigOneApp.loadSounds();
                }
                this.advanceProgress(10);
                break;
            }
            case 30: {
                try {
                    BigOneApp.logoImage = Image.createImage("/images/game_logo.png");
                    BigOneApp.middleBg = Image.createImage("/images/middle_bg.png");
                    BigOneApp.transBg = Image.createImage("/images/trans_bg.png");
                    BigOneApp.mainIcon = Image.createImage("/images/main.png");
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
                    BigOneApp.ranksIcon = Image.createImage("/images/ranks.png");
                    BigOneApp.gmIcons = Image.createImage("/images/gm.png");
                }
                catch (Exception ex3) {}
                this.advanceProgress(10);
                break;
            }
            case 50: {
                try {
                    final BitmapFont2 bitmapFont2 = new BitmapFont2("/fonts/tahoma12px.dat");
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
                    BigOneApp.ldIcon = Image.createImage("/images/ld.png");
                    BigOneApp.ld2Icon = Image.createImage("/images/ld2.png");
                    BigOneApp.emoticonImage = Image.createImage("/images/emoticons.png");
                    BigOneApp.sexIcon = Image.createImage("/images/sex.png");
                    BigOneApp.avatarStoreIcon = Image.createImage("/images/avatar_store.png");
                    BigOneApp.roomIcon = Image.createImage("/images/room.png");
                    BigOneApp.roomStateIcon = Image.createImage("/images/room_state.png");
                    BigOneApp.tableIcon = Image.createImage("/images/table.png");
                    BigOneApp.tableBigIcon = Image.createImage("/images/tableBig.png");
                    BigOneApp.tableLockIcon = Image.createImage("/images/tbl_lock.png");
                    BigOneApp.roomChatIcon = Image.createImage("/images/room_chat.png");
                }
                catch (Exception ex5) {}
                this.advanceProgress(10);
                break;
            }
            case 70: {
                try {
                    BigOneApp.tabIcon = Image.createImage("/images/tb.png");
                    BigOneApp.tabSelectedIcon = Image.createImage("/images/tb_s.png");
                    BigOneApp.radioIcon = Image.createImage("/images/rb.png");
                    BigOneApp.checkIcon = Image.createImage("/images/chk.png");
                    BigOneApp.spinArrow = Image.createImage("/images/spin_arrow.png");
                    // Transform 3 is the 180° rotation of the source image.
                    BigOneApp.spinArrowRotated = Image.createImage(BigOneApp.spinArrow, 0, 0, BigOneApp.spinArrow.getWidth(), BigOneApp.spinArrow.getHeight(), 3);
                }
                catch (Exception ex6) {}
                this.advanceProgress(10);
                break;
            }
            case 80: {
                try {
                    BigOneApp.menuBar = Image.createImage("/images/menu_bar.png");
                    BigOneApp.menuIcons = Image.createImage("/images/mn.png");
                    BigOneApp.statusBar = Image.createImage("/images/stb.png");
                    BigOneApp.headerArrow = Image.createImage("/images/header_arrow.png");
                    BigOneApp.headerArrowRotated = Image.createImage(BigOneApp.headerArrow, 0, 0, BigOneApp.headerArrow.getWidth(), BigOneApp.headerArrow.getHeight(), 3);
                    // Transforms 7, 4 and 3 derive the other arrow directions from one image.
                    BigOneApp.headerArrowFlipped = Image.createImage(BigOneApp.headerArrow, 0, 0, BigOneApp.headerArrow.getWidth(), BigOneApp.headerArrow.getHeight(), 7);
                    BigOneApp.headerArrowMirrored = Image.createImage(BigOneApp.headerArrow, 0, 0, BigOneApp.headerArrow.getWidth(), BigOneApp.headerArrow.getHeight(), 4);
                    BigOneApp.buttonIcon = Image.createImage("/images/bt.png");
                    BigOneApp.buttonFocusedIcon = Image.createImage("/images/bt_h.png");
                    BigOneApp.textFieldIcon = Image.createImage("/images/tf.png");
                    BigOneApp.textFieldFocused = Image.createImage("/images/tf_h.png");
                    BigOneApp.textFieldEdit = Image.createImage("/images/tf_e.png");
                    BigOneApp.textAreaIcon = Image.createImage("/images/ta.png");
                    BigOneApp.textAreaFocused = Image.createImage("/images/ta_h.png");
                    BigOneApp.optionMenuIcon = Image.createImage("/images/om.png");
                }
                catch (Exception ex7) {}
                this.advanceProgress(10);
                break;
            }
            case 90: {
                try {
                    BigOneApp.playerListRaw = Image.createImage("/images/pl.png");
                    // Transforms 5 and 2 give the rotated and mirrored corners, and the last one
                    // combines them.
                    BigOneApp.playerListMirrored = Image.createImage(BigOneApp.playerListRaw, 0, 0, BigOneApp.playerListRaw.getWidth(), BigOneApp.playerListRaw.getHeight(), 5);
                    BigOneApp.playerListFlipped = Image.createImage(BigOneApp.playerListRaw, 0, 0, BigOneApp.playerListRaw.getWidth(), BigOneApp.playerListRaw.getHeight(), 2);
                    BigOneApp.playerListMirroredFlipped = Image.createImage(BigOneApp.playerListMirrored, 0, 0, BigOneApp.playerListMirrored.getWidth(), BigOneApp.playerListMirrored.getHeight(), 2);
                    BigOneApp.statesIcon = Image.createImage("/images/states.png");
                    BigOneApp.botIcon = Image.createImage("/images/bot.png");
                    BigOneApp.readyIcon = Image.createImage("/images/ready.png");
                    BigOneApp.hostFlagIcon = Image.createImage("/images/host_flag.png");
                    BigOneApp.myTurnIcon = Image.createImage("/images/my_turn.png");
                    BigOneApp.winOrderIcon = Image.createImage("/images/win_order.png");
                    BigOneApp.winLooseIcon = Image.createImage("/images/win_loose.png");
                    BigOneApp.timelineIcon = Image.createImage("/images/timeline.png");
                    BigOneApp.moneyBagIcon = Image.createImage("/images/money_bag.png");
                    BigOneApp.boardChatIcon = Image.createImage("/images/board_chat.png");
                    Tile.cardSheetDim = Image.createImage("/images/arrow.png");
                    Tile.cardSheet = Image.createImage(Tile.cardSheetDim, 0, 0, Tile.cardSheetDim.getWidth(), Tile.cardSheetDim.getHeight(), 3);
                }
                catch (Exception ex8) {}
                this.advanceProgress(10);
                break;
            }
            case 100: {
                try {
                    UiResources.getInstance();
                    // Clearing loadStarted ends loading. progress stays at 100, so this step
                    // repeats until login is shown.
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
    
    public final void paintScreen(final Graphics graphics) {
        final int screenWidth = this.getScreenWidth();
        final int screenHeight = this.getScreenHeight();
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.logo, screenWidth >> 1, screenHeight >> 1, 3);
        graphics.setColor(0);
        graphics.fillRect((screenWidth >> 1) - 50, screenHeight - 30, 100, 6);
        graphics.setColor(16777215);
        graphics.drawRect((screenWidth >> 1) - 50, screenHeight - 30, 100, 6);
        graphics.setColor(16746564);
        // The bar's inner width is progress-1 out of 98, so it is 99 pixels wide at 100. At 0 it
        // is -1, and nothing is drawn.
        graphics.fillRect((screenWidth >> 1) - 49, screenHeight - 29, this.progress - 1, 5);
    }
    
    protected final void onSelect() {
    }
    
    protected final void onFire() {
    }
    
    protected final void onBack() {
    }
}
