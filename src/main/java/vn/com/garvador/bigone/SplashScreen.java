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
        GameManager.resetRepaintTimer();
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
            GameManager.showScreen(LoginScreen.getInstance(), 1);
            return;
        }
        // One group of resources is loaded per update step
        switch (this.progress) {
            case 0: {
                GameManager.loadSettings();
                this.advanceProgress(10);
                break;
            }
            case 10: {
                GameManager.latestNewsId = GameManager.getNewsVersion();
                this.advanceProgress(10);
                break;
            }
            case 20: {
                if (GameManager.soundsReady) {
                    GameManager.loadSounds();
                }
                this.advanceProgress(10);
                break;
            }
            case 30: {
                try {
                    GameManager.icon1 = Image.createImage("/images/game_logo.png");
                    GameManager.middleBg = Image.createImage("/images/middle_bg.png");
                    GameManager.transBg = Image.createImage("/images/trans_bg.png");
                    GameManager.mainIcon = Image.createImage("/images/main.png");
                    GameManager.selectIcon = Image.createImage("/images/m_select.png");
                    GameManager.menuBg = Image.createImage("/images/m_bg.png");
                    GameManager.poIcon = Image.createImage("/images/po.png");
                    GameManager.moneyIcon = Image.createImage("/images/money.png");
                }
                catch (Exception ex2) {}
                this.advanceProgress(10);
                break;
            }
            case 40: {
                try {
                    GameManager.gamesIcons = Image.createImage("/images/games.png");
                    GameManager.ranksIcon = Image.createImage("/images/ranks.png");
                    GameManager.gmIcons = Image.createImage("/images/gm.png");
                }
                catch (Exception ex3) {}
                this.advanceProgress(10);
                break;
            }
            case 50: {
                try {
                    final BitmapFont2 bitmapFont2 = new BitmapFont2("/fonts/tahoma12px.dat");
                    GameManager.softKeyLeft = new BitmapFont("/fonts/tahoma12pxwhite.png", bitmapFont2);
                    GameManager.softKeyRight = new BitmapFont("/fonts/tahoma12pxblack.png", bitmapFont2);
                    final BitmapFont2 bitmapFont3 = new BitmapFont2("/fonts/tahomaNo10px.dat");
                    GameManager.softKeyMiddle = new BitmapFont("/fonts/tahomaNo10pxwhite.png", bitmapFont3);
                    final BitmapFont2 bitmapFont4 = new BitmapFont2("/fonts/segoeb12px.dat");
                    GameManager.softKeyExtra = new BitmapFont("/fonts/segoeb12pxwhite.png", bitmapFont4);
                }
                catch (Exception ex4) {}
                this.advanceProgress(10);
                break;
            }
            case 60: {
                try {
                    GameManager.ldIcon = Image.createImage("/images/ld.png");
                    GameManager.ld2Icon = Image.createImage("/images/ld2.png");
                    GameManager.emoticonImage = Image.createImage("/images/emoticons.png");
                    GameManager.sexIcon = Image.createImage("/images/sex.png");
                    GameManager.avatarStoreIcon = Image.createImage("/images/avatar_store.png");
                    GameManager.roomIcon = Image.createImage("/images/room.png");
                    GameManager.roomStateIcon = Image.createImage("/images/room_state.png");
                    GameManager.tableIcon = Image.createImage("/images/table.png");
                    GameManager.tableBigIcon = Image.createImage("/images/tableBig.png");
                    GameManager.tableLockIcon = Image.createImage("/images/tbl_lock.png");
                    GameManager.roomChatIcon = Image.createImage("/images/room_chat.png");
                }
                catch (Exception ex5) {}
                this.advanceProgress(10);
                break;
            }
            case 70: {
                try {
                    GameManager.tabIcon = Image.createImage("/images/tb.png");
                    GameManager.tabSelectedIcon = Image.createImage("/images/tb_s.png");
                    GameManager.radioIcon = Image.createImage("/images/rb.png");
                    GameManager.checkIcon = Image.createImage("/images/chk.png");
                    GameManager.spinArrow = Image.createImage("/images/spin_arrow.png");
                    // Transform 3 is the 180° rotation of the source image.
                    GameManager.spinArrowRotated = Image.createImage(GameManager.spinArrow, 0, 0, GameManager.spinArrow.getWidth(), GameManager.spinArrow.getHeight(), 3);
                }
                catch (Exception ex6) {}
                this.advanceProgress(10);
                break;
            }
            case 80: {
                try {
                    GameManager.menuBar = Image.createImage("/images/menu_bar.png");
                    GameManager.menuIcons = Image.createImage("/images/mn.png");
                    GameManager.statusBar = Image.createImage("/images/stb.png");
                    GameManager.headerArrow = Image.createImage("/images/header_arrow.png");
                    GameManager.headerArrowRotated = Image.createImage(GameManager.headerArrow, 0, 0, GameManager.headerArrow.getWidth(), GameManager.headerArrow.getHeight(), 3);
                    // Transforms 7, 4 and 3 derive the other arrow directions from one image.
                    GameManager.headerArrowFlipped = Image.createImage(GameManager.headerArrow, 0, 0, GameManager.headerArrow.getWidth(), GameManager.headerArrow.getHeight(), 7);
                    GameManager.headerArrowMirrored = Image.createImage(GameManager.headerArrow, 0, 0, GameManager.headerArrow.getWidth(), GameManager.headerArrow.getHeight(), 4);
                    GameManager.buttonIcon = Image.createImage("/images/bt.png");
                    GameManager.buttonFocusedIcon = Image.createImage("/images/bt_h.png");
                    GameManager.textFieldIcon = Image.createImage("/images/tf.png");
                    GameManager.textFieldFocused = Image.createImage("/images/tf_h.png");
                    GameManager.textFieldEdit = Image.createImage("/images/tf_e.png");
                    GameManager.textAreaIcon = Image.createImage("/images/ta.png");
                    GameManager.textAreaFocused = Image.createImage("/images/ta_h.png");
                    GameManager.optionMenuIcon = Image.createImage("/images/om.png");
                }
                catch (Exception ex7) {}
                this.advanceProgress(10);
                break;
            }
            case 90: {
                try {
                    GameManager.playerListRaw = Image.createImage("/images/pl.png");
                    // Transforms 5 and 2 give the rotated and mirrored corners, and the last one
                    // combines them.
                    GameManager.playerListMirrored = Image.createImage(GameManager.playerListRaw, 0, 0, GameManager.playerListRaw.getWidth(), GameManager.playerListRaw.getHeight(), 5);
                    GameManager.playerListFlipped = Image.createImage(GameManager.playerListRaw, 0, 0, GameManager.playerListRaw.getWidth(), GameManager.playerListRaw.getHeight(), 2);
                    GameManager.playerListMirroredFlipped = Image.createImage(GameManager.playerListMirrored, 0, 0, GameManager.playerListMirrored.getWidth(), GameManager.playerListMirrored.getHeight(), 2);
                    GameManager.statesIcon = Image.createImage("/images/states.png");
                    GameManager.botIcon = Image.createImage("/images/bot.png");
                    GameManager.readyIcon = Image.createImage("/images/ready.png");
                    GameManager.hostFlagIcon = Image.createImage("/images/host_flag.png");
                    GameManager.myTurnIcon = Image.createImage("/images/my_turn.png");
                    GameManager.winOrderIcon = Image.createImage("/images/win_order.png");
                    GameManager.winLooseIcon = Image.createImage("/images/win_loose.png");
                    GameManager.timelineIcon = Image.createImage("/images/timeline.png");
                    GameManager.moneyBagIcon = Image.createImage("/images/money_bag.png");
                    GameManager.boardChatIcon = Image.createImage("/images/board_chat.png");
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
