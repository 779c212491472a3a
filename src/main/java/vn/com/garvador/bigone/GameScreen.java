/*
 * Base class for the app's screens: it keeps the popup layers that can open over a screen (menu,
 * options list, action list, input bar and emoticon picker), sends each key, tap, drag and timer
 * tick to the topmost open layer, and paints the title bar and the bottom soft-key bar. Keys and
 * ticks are first taken by the action list, then by message dialogs on BigOneApp.screenStack, then
 * by the app-wide dialog, and only then by this screen's own layers and child panel. Much of the
 * state is static and shared with BigOneApp, including the title-scroll counters. The static
 * screenStack is a back history shared by every screen; pushScreen and popScreen use it.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import unnamed.ValueSource;
import unnamed.ResultListener;

public class GameScreen {
    
    /**
     * When null, the left key -201 calls onMenuKey instead of opening a menu, and no option icon
     * is painted.
     */
    protected unnamed.SelectionList menu;
    protected unnamed.MenuList optionsView;
    protected FormDialog actionList;
    protected unnamed.MultiTapField inputField;
    /**
     * Passed to TextInputBox and compared with TextInputBox.STATE_1 to decide whether the emoticon
     * picker may open; stays -1 until openInput sets it.
     */
    protected int inputMode = -1;
    protected String inputHint = "";
    protected boolean menuOpen = false;
    /**
     * Set false when the menu opens and set true by update once slideTimer reaches zero; until
     * then OK presses on the menu are ignored.
     */
    private boolean menuReady = false;
    protected boolean optionsOpen = false;
    protected boolean actionOpen = false;
    protected boolean inputOpen = false;
    /**
     * This screen's emoticon picker. It is separate from BigOneApp.dialogOpen, which marks the
     * app-wide dialog.
     */
    protected boolean dialogOpen = false;
    /**
     * Milliseconds left in the menu's slide-in; opening the menu sets it to 200.
     */
    private int slideTimer;
    /**
     * TextInputBox opened from the input bar; onDialogItem hands it the chosen emoticon and then
     * shows it again.
     */
    protected ResultListener pendingInput;
    /**
     * A command id of -1 hides that soft key and makes taps on its zone do nothing.
     */
    private int leftCommand = -1;
    private int rightCommand = -1;
    public int centerCommand = -1;
    private String leftLabel;
    private String rightLabel;
    private String centerLabel;
    /**
     * popScreen sends an entry whose target has kind 23 to the main menu instead of showing it.
     */
    public int screenKind = -1;
    public int screenId = -1;
    /**
     * Receives keys, drags, taps and ticks only while isBusy is false.
     */
    private ValueSource childPanel;
    public ScreenCommand currentEntry;
    protected String title = "";
    /**
     * When set, popScreen restores this screen through setArgs instead of showing it directly.
     */
    public boolean needsRefresh = false;
    /**
     * Static back history shared by all screens; the last element is the top.
     */
    public static Vector screenStack = new Vector();
    
    public GameScreen() {
        
    }
    
    /**
     * Appends an entry built from this screen and s's id and arguments, then records it as
     * currentEntry so popScreen treats it as this screen's own entry.
     */
    public void pushScreen(GameScreen s) {
        Object[] args = s.getArgs();
        ScreenCommand e = new ScreenCommand(this, s.screenId, args, s);
        screenStack.addElement(e);
        this.currentEntry = e;
    }
    
    /**
     * Returns the target of the last entry, or null when the history is empty.
     */
    public static GameScreen topScreen() {
        int size = screenStack.size();
        if (size > 0) {
            ScreenCommand e = (ScreenCommand) screenStack.elementAt(size - 1);
            return e.target;           
        } else {
            return null;
        }
    }
    
    public final void setCurrentEntry(ScreenCommand e) {
        this.currentEntry = e;
    }
    
    /**
     * Returns null here, so an entry built from a screen that keeps this default carries no
     * arguments, and popScreen then shows its target directly unless needsRefresh is set.
     */
    public Object[] getArgs() {
        return null;
    }
    
    public void setArgs(Object[] o) {
        
    }
    
    public static int getScreenWidth() {
        return BigOneApp.canvas.getWidth();
    }
    
    public static int getScreenHeight() {
        return BigOneApp.canvas.getHeight();
    }
    
    /**
     * Closes the menu, options, action and input layers and moves both lists back to their first
     * item. dialogOpen is left as it is.
     */
    public void reset() {
        menuReady = false;
        menuOpen = false;
        optionsOpen = false;
        actionOpen = false;
        inputOpen = false;
        if (optionsView != null) {
            optionsView.selectedIndex = 0;
        }
        if (menu != null) {
            menu.selectedIndex = 0;
        }
        updateTitleScroll();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }
    
    public void onShow() {
        
    }
    
    public final void setTitle(String title) {
        this.title = title;
        updateTitleScroll();
    }
    
    /**
     * Measures the title with the softKeyExtra font and starts a scroll cycle only if it is wider
     * than the canvas minus a 4 px margin. For example, on a 176 px screen a 200 px title exceeds
     * 172 and scrolls after a 1000 ms wait. The offset is reset so every new title starts at the
     * left edge.
     */
    private void updateTitleScroll() {
        BigOneApp.scrollTextWidth = BigOneApp.softKeyExtra.stringWidth(
                title);
        if (BigOneApp.scrollTextWidth > BigOneApp.canvas.getWidth() - 4) {
            BigOneApp.scrolling = true;
            BigOneApp.scrollPause = 1000;
            BigOneApp.scrollDelay = 0;
            BigOneApp.scrollWaiting = true;
            BigOneApp.scrollBack = false;
        } else {
            BigOneApp.scrolling = false;
        }
        BigOneApp.scrollOffset = 0;
    }
    
    public void onPaint(Graphics g) {
    }
    
    public final void setChildPanel(ValueSource panel) {
        this.childPanel = panel;
    }
    
    /**
     * Checks the open layers in order: menu, options, action list, emoticon picker and input
     * strip. A tap on an item in an open list selects it and sends -203, as if OK were pressed. A
     * tap outside an open list closes it. Any tap not used up here goes on to the bottom soft-key
     * bar.
     */
    public void onPointerPressed(int x, int y) {
        int key = 0;
        // A tap inside the menu that misses every item (getValue -1) is not consumed and falls
        // through to the soft-key checks.
        if (this.menuOpen == true) {
            if (unnamed.BitmapFont2.containsPoint(x, y, menu.getX(), menu.getY(),
                    menu.getWidth(), menu.getHeight() - 1)) {
                int item = menu.getValue(x, y);
                if (item != -1) {
                    menu.selectedIndex = item;
                    handleKey(-203);
                    return;
                }
            } else {
                // Tapping outside the menu closes the menu, options and action layers together.
                menuOpen = false;
                optionsOpen = false;
                actionOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            }
        }
        if (this.optionsOpen == true) {
            if (unnamed.BitmapFont2.containsPoint(x, y, optionsView.getX(),
                    optionsView.getY(), optionsView.getWidth(),
                    optionsView.getHeight() - 1)) {
                int index = optionsView.getValue(x, y);
                if (index != -1) {
                    optionsView.selectedIndex = index;
                    handleKey(-203);
                    return;
                }
            } else {
                menuOpen = false;
                optionsOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            }
        }
        // The action list consumes every tap, whether it lands inside or outside the list.
        if (this.actionOpen) {
            if (unnamed.BitmapFont2.containsPoint(x, y, actionList.getX(),
                    actionList.getY(), actionList.getWidth(),
                    actionList.getHeight() - 1)) {
                int index = actionList.getValue(x, y);
                // focusIndex must accept the item before the tap activates it.
                if (index != -1 && actionList.focusIndex(index)) {
                    handleKey(-203);
                }
            } else {
                actionOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }
            return;
        } else {
            if (dialogOpen) {
                int index =
                        BigOneApp.emoticonPicker.getValue(x, y);
                if (index != -1) {
                    handleKey(-203);
                    return;
                }
            }
            if (this.inputOpen == true) {
                // The strip from height-43 to height-25 is the field row drawn by paintInputBar; a
                // tap there opens a full-screen TextInputBox with mode -1 and does not return.
                if (y >= BigOneApp.canvas.getHeight() - 43
                        && y <= BigOneApp.canvas.getHeight() - 25) {
                    BigOneApp.showDisplayable(new TextInputBox(this, inputField,
                            -1));
                }                    
            }
        }
        // Worked zones for a 176x208 canvas: all lie in y 188..208; left is x 0..48, center is x
        // 64..112 ((176-48)>>1 to (176+48)>>1), right is x 128..176.
        int width = BigOneApp.canvas.getWidth();
        int height = BigOneApp.canvas.getHeight();
        // soft key area of the bottom bar: 1 left, 2 center, 3 right
        int softKeyHandled = height >= y && height - 20 <= y && 48 >= x ? 1
                : height >= y && height - 20 <= y
                        && (width - 48) >> 1 <= x && (width + 48) >> 1 >= x ? 2
                : height >= y && height - 20 <= y && width - 48 <= x ? 3 : -1;
        // A zone gives a key only if its command is set: -201 for left, -203 for center, -202 for
        // right.
        switch (softKeyHandled) {
            case 1:
                if (leftCommand != -1) {
                    key = -201;
                }
                break;
            case 2:
                if (centerCommand != -1) {
                    key = -203;
                }
                break;
            case 3:
                if (rightCommand != -1) {
                    key = -202;
                }
                break;
            default:
                // A tap anywhere outside the bar closes the menu or options list.
                if (menuOpen || optionsOpen) {
                    menuOpen = false;
                    optionsOpen = false;
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
                break;
        }
        // When no soft keys are shown but a menu exists, the 11x11 bottom-left corner where
        // paintSoftKeys draws the option icon opens the menu.
        if (leftCommand == -1 && centerCommand == -1 && rightCommand == -1
                && menu != null && x < 11 && x >= 0
                && y > BigOneApp.canvas.getHeight() - 11) {
            key = -201;
        }
        if (key != 0) {
            handleKey(key);
        } else {
            // A tap that produced no key reaches the child panel only when no layer is open; a hit
            // (getValue not -1) runs onActivate.
            if (!isBusy()) {
                refreshSoftKeys();
                if (childPanel != null && childPanel.getValue(x, y) != -1) {
                    onActivate();
                }
            }
        }
    }
    
    /**
     * Drags go only to the topmost open list, or to the child panel when nothing is open.
     */
    public final void onPointerDragged(int x, int y) {
        if (menuOpen) {
            menu.setValue(x, y);
        } else if (optionsOpen) {
            optionsView.setValue(x, y);
        } else if (actionOpen) {
            actionList.setValue(x, y);
        } else if (!isBusy() && childPanel != null) {
            childPanel.setValue(x, y);
        }
    }
    
    /**
     * Routes -201 (left), -203 (OK) and -202 (right). Codes 221 to 224 become directions 0, 1, 2
     * and 3, and any other code is typed into the open input field.
     */
    public void handleKey(int key) {
        if (this.actionOpen) {
            if (this.actionList != null) {
                // The action list takes every key, and its boolean result is ignored.
                this.actionList.isEnabled(key);
                BigOneApp.resetRepaintTimer();
                return;
            } else {
                actionOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }
        }
        // Only the top message dialog gets the key, and nothing below it does.
        if (!BigOneApp.screenStack.empty()) {
            MessageDialog d = (MessageDialog) BigOneApp.screenStack.peek();
            d.handleCommand(key);
            return;
        }
        if (BigOneApp.dialogOpen) {
            // The app-wide dialog swallows every key and closes only on -202, and only when
            // canLeave allows it.
            if (key == -202
                    && BigOneApp.dialog.canLeave()) {
                BigOneApp.dialogOpen = false;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            }
            return;
        }
        if (!isBusy() && childPanel != null) {
            // The child panel sees the key first, but the switch below still runs, so one key can
            // act in both places.
            childPanel.isEnabled(key);
        }
        switch (key) {
            case -201:
                // With a layer open, left closes the menu or deletes one character from the input
                // field. With nothing open, it opens the menu or falls back to onMenuKey.
                if (isBusy()) {
                    if (menuOpen) {
                        menuOpen = false;
                        if (menu != null) {
                            menu.selectedIndex = 0;
                        }
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                    } else if (inputOpen) {
                        inputField.backspace();
                        BigOneApp.resetRepaintTimer();
                    }
                } else if (menu != null) {
                    setSoftKeys(1, 1, "Menu", "Đóng");
                    menuReady = false;
                    // Starts a 200 ms slide; menuReady stays false until update finishes it.
                    slideTimer = 200;
                    menu.selectFirstChecked();
                    menu.rebuildImage();
                    menuOpen = true;
                    BigOneApp.resetRepaintTimer();
                } else {
                    onMenuKey();
                }
                break;
            case -203:
                if (isBusy()) {
                    if (menuOpen) {
                        // OK is ignored during the slide and for items that are not highlighted;
                        // menuOpen is cleared before onMenuItem so the handler can reopen a layer.
                        if (menuReady && menu != null) {
                            int itemId = menu.getSelectedId();
                            if (menu.isHighlighted(itemId)) {
                                menuOpen = false;
                                onMenuItem(itemId);
                                if (menu != null) {
                                    menu.selectedIndex = 0;
                                }
                            }
                        }
                    } else if (dialogOpen) {
                        int k = BigOneApp.emoticonPicker.getSelectedIndex();
                        onDialogItem(k);
                    } else if (inputOpen) {
                        // An empty field opens the full TextInputBox; otherwise the text goes to
                        // onTextInput and the field is cleared.
                        if (inputField.getId().length() == 0) {
                            TextInputBox t = new TextInputBox(this, inputField,
                                    inputMode);
                            this.pendingInput = t;
                            BigOneApp.showDisplayable(t);
                        } else {
                            inputOpen = false;
                            onTextInput(inputField.getId());
                            inputField.clear();
                            refreshSoftKeys();
                            BigOneApp.resetRepaintTimer();
                        }
                    } else if (optionsOpen) {
                        // The flag is cleared before onOptionItem runs, so the handler sees the
                        // screen with no options list open.
                        optionsOpen = false;
                        onOptionItem(optionsView.getSelectedId());
                    }
                } else {
                    onActivate();
                }
                break;
            case -202:
                // Right closes only the first open layer, checked in order: menu, options,
                // emoticon picker, input. With nothing open it goes back.
                if (isBusy()) {
                    if (menuOpen) {
                        menuOpen = false;
                        menu.selectedIndex = 0;
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                        break;
                    }
                    if (optionsOpen) {
                        optionsOpen = false;
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                        break;
                    }
                    if (dialogOpen) {
                        dialogOpen = false;
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                        break;
                    }
                    if (inputOpen) {
                        inputOpen = false;
                        inputField.clear();
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                        break;
                    }
                } else {
                    goBack();
                }
                break;
            case 222:
                handleSoftKeyAction(1);
                break;
            case 223:
                handleSoftKeyAction(2);
                break;
            case 221:
                handleSoftKeyAction(0);
                break;
            case 224:
                handleSoftKeyAction(3);
                break;
            default:
                // Other keys reach the input field only while it is open.
                if (inputOpen) {
                    inputField.isEnabled(key);
                    BigOneApp.resetRepaintTimer();
                }
        }
    }
    
    /**
     * lngDelta is the elapsed milliseconds. An open action list, app dialog or message dialog
     * takes the tick and returns, so the menu slide, title scroll and child panel pause meanwhile.
     */
    public void update(long lngDelta) {
        if (actionOpen) {
            refreshSoftKeys();
            actionList.setTime(lngDelta);
            return;
        }
        if (BigOneApp.dialogOpen) {
            BigOneApp.dialog.setTime(lngDelta);
            return;
        }
        if (!BigOneApp.screenStack.empty()) {
            MessageDialog m = (MessageDialog) BigOneApp.screenStack.peek();
            m.setTime(lngDelta);
            return;
        }
        if (!dialogOpen) {
            if (inputOpen) {
                inputField.setTime(lngDelta);
                inputField.setPosition(
                        0, BigOneApp.canvas.getHeight() - 39);
            }
        }
        // The slide moves the menu in from the left: x = -slideTimer*w/200. For example, w=120
        // with 100 ms left gives x=-60, and 0 ms gives x=0. The y value puts the menu's bottom
        // just above the 20 px bar.
        if (slideTimer > 0) {
            slideTimer -= lngDelta;
            if (slideTimer < 0) {
                slideTimer = 0;
            }
            int w = menu.getWidth();
            int h = menu.getHeight();
            int x = -slideTimer * w / 200;
            int y = BigOneApp.canvas.getHeight() - h - 20;
            menu.setPosition(x, y);
            BigOneApp.repaintArea(x, y, w + 1, h);
        } else {
            // Set on any tick where the slide has ended, including when no slide was started.
            menuReady = true;
        }
        if (menuOpen) {
            menu.setTime(lngDelta);
        } else if (optionsOpen) {
            optionsView.setTime(lngDelta);
        }
        if (!isBusy()) {
            // scrollClock wraps each second. step = 3*clock/1000 takes the values 0, 1 and 2, so
            // it changes three times a second; for example, clock 400 gives step 1. Each change
            // moves the title 8 px left.
            BigOneApp.scrollClock += lngDelta;
            if (BigOneApp.scrollClock >= 1000) {
                BigOneApp.scrollClock = 0;
            }
            int width = BigOneApp.canvas.getWidth();
            if (BigOneApp.scrolling) {
                final int SCROLL_CYCLES_PER_SECOND = 3;
                int step = SCROLL_CYCLES_PER_SECOND * BigOneApp.scrollClock / 1000;
                if (step != BigOneApp.scrollStep) {
                    BigOneApp.scrollStep = step;
                    if (!BigOneApp.scrollWaiting
                            && !BigOneApp.scrollBack) {
                        BigOneApp.scrollOffset -= 8;
                        // Once the title's right end is inside width-4, the text holds for 1000 ms
                        // and then jumps back to the start.
                        if (BigOneApp.scrollOffset + BigOneApp.scrollTextWidth < width - 4) {
                            BigOneApp.scrollDelay = 1000;
                            BigOneApp.scrollBack = true;
                        }
                        
                        BigOneApp.repaintArea(0, 0, width, 20);
                    }
                }
                if (BigOneApp.scrollWaiting) {
                    if (BigOneApp.scrollPause > 0) {
                        BigOneApp.scrollPause -= lngDelta;
                    } else {
                        BigOneApp.scrollPause = 0;
                        BigOneApp.scrollWaiting = false;
                    }
                }
                if (BigOneApp.scrollBack) {
                    if (BigOneApp.scrollDelay > 0) {
                        BigOneApp.scrollDelay -= lngDelta;
                    } else {
                        BigOneApp.scrollOffset = 0;
                        BigOneApp.scrollDelay = 0;
                        BigOneApp.scrollBack = false;
                        BigOneApp.scrollWaiting = true;
                        // After the jump back, the next wait is 5000 ms; only the first wait after
                        // setTitle is 1000 ms.
                        BigOneApp.scrollPause = 5000;
                        BigOneApp.repaintArea(0, 0, width, 20);
                    }
                }
            }
            if (childPanel != null) {
                childPanel.setTime(lngDelta);
            }
        }
    }
    
    /**
     * Hides the center key by setting it to -1.
     */
    public final void setSoftKeys(int tl, int tr, String labell,
            String labelr) {
        this.leftCommand = tl;
        this.rightCommand = tr;
        this.leftLabel = labell;
        this.rightLabel = labelr;
        this.centerCommand = -1;
        this.centerLabel = "";
    }
    
    public final void setSoftKeysWithCenter(int tl, int tr, int tc
            , String labell, String labelr, String labeltc) {
        this.leftCommand = tl;
        this.rightCommand = tr;
        this.centerCommand = tc;
        this.leftLabel = labell;
        this.rightLabel = labelr;
        this.centerLabel = labeltc;
    }
    
    /**
     * With no commands set, only the option icon is drawn, at the bottom-left corner (anchor
     * BOTTOM|LEFT), and only when a menu exists. Otherwise the bar image is tiled and each set
     * label is drawn.
     */
    public final void paintSoftKeys(Graphics g) {
        int width = BigOneApp.canvas.getWidth();
        int height = BigOneApp.canvas.getHeight();
        if (this.leftCommand == -1 && this.rightCommand == -1
                && this.centerCommand == -1) {
            if (this.menu != null) {
                g.drawImage(BigOneApp.optionIcon, 0, height, 36);
            }
        } else {
            // tile the bar image across the bottom of the screen
            Image bar = BigOneApp.barImage;
            int barY = height - 20;
            int tileWidth = bar.getWidth();
            int tileHeight = bar.getHeight();
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            for (int tileX = 0; tileX < width; tileX += tileWidth) {
                // clipRect keeps each tile inside the bar and the remaining width. Restoring the
                // saved clip after every tile stops the next clipRect from intersecting an already
                // shrunken clip.
                g.clipRect(tileX, barY, width - tileX, tileHeight);
                g.drawImage(bar, tileX, barY, 20);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            if (this.leftCommand != -1) {
                BigOneApp.softKeyExtra.drawText(
                        g, this.leftLabel, 2, height - 10 + 1, 6);
            }
            if (this.rightCommand != -1) {
                BigOneApp.softKeyExtra.drawText(
                        g, this.rightLabel, width - 2, height - 10 + 1, 10);
            }
            if (this.centerCommand != -1) {
                BigOneApp.softKeyExtra.drawText(
                        g, this.centerLabel, width >> 1, height - 10 + 1, 3);
            }
        }
    }
    
    /**
     * An empty title draws nothing. A title that fits is centered; a scrolling one is drawn from x
     * 2 plus the offset, which never goes above 0.
     */
    public final void paintTitle(Graphics g) {
        if (this.title.length() > 0) {
            unnamed.BitmapFont2.drawHorizontalFrame(
                    g, 0, 0, BigOneApp.titleBackground
                    , BigOneApp.canvas.getWidth(), 13, 13);
            if (BigOneApp.scrolling == false) {
                BigOneApp.softKeyExtra.drawText(g, this.title
                        , BigOneApp.canvas.getWidth() >> 1, 9, 3);
            } else {
                BigOneApp.softKeyExtra.drawText(g, this.title
                        , 2 + BigOneApp.scrollOffset, 9, 6);
            }
        }
    }
    
    public static void enterFullScreen() {
        BigOneApp.showDisplayable(BigOneApp.canvas);
        BigOneApp.canvas.setFullScreenMode(true);
    }
    
    public void onMessage(int key, Object arg) {
        
    }
    
    /**
     * Fills the screen black and centers the splash image (HCENTER|VCENTER); paintSplashBottom
     * anchors it at bottom center instead.
     */
    protected final void paintSplash(Graphics g) {
        int w = BigOneApp.canvas.getWidth();
        int h = BigOneApp.canvas.getHeight();
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.drawImage(BigOneApp.splashImage, w >> 1, h >> 1, 3);
    }
    
    protected final void paintSplashBottom(Graphics g) {
        int w = BigOneApp.canvas.getWidth();
        int h = BigOneApp.canvas.getHeight();
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.drawImage(BigOneApp.splashImage, w >> 1, h, 33);
    }
    
    protected final void paintBackground(Graphics g) {
        // tiled background pattern
        int ncols = BigOneApp.canvas.getWidth() / 20 + 1;
        int nrows = BigOneApp.canvas.getHeight() / 20 + 1;
        for (int col = 0; col < ncols; col++) {
            for (int row = 0; row < nrows; row++) {
                g.drawImage(BigOneApp.tileImage, col * 20, row * 20, 20);
            }
        }
    }
    
    protected final void paintInputBar(Graphics g) {
        if (this.inputOpen) {
            int w = BigOneApp.canvas.getWidth();
            int h = BigOneApp.canvas.getHeight();
            // The bar is 25 px tall, or 42 px with a hint line, and sits just above the 21 px
            // bottom area. For example, h=208 with a hint puts its top at 145.
            int height = this.inputHint.length() == 0 ? 25 : 42;
            g.setColor(0xa0a0a0);
            g.fillRect(0, h - height - 21, w - 1, height);
            g.setColor(0x836856);
            g.drawRect(0, h - height - 21, w - 1, height);
            if (this.inputHint.length() > 0) {
                BigOneApp.softKeyRight.drawText(g, this.inputHint,
                        5, h - height - 18, 20);
            }
            this.inputField.paintAligned(g, w >> 1, h - 25, 33, true);
        }
    }
    
    protected final void paintOptions(Graphics g) {
        if (this.optionsOpen == true) {
            paintBackground(g);
            this.optionsView.paint(g);
        }
    }
    
    protected final void paintActions(Graphics g) {
        if (this.actionOpen) {
            paintBackground(g);
            this.actionList.paint(g);
        }
    }
    
    protected final void paintMenu(Graphics g) {
        if (this.menuOpen) {
            paintBackground(g);
            if (this.menu != null) {   
                this.menu.paint(g, menuReady == false);
            }
        }
    }
    
    /**
     * The app-wide dialog takes priority over message dialogs, and exceptions from casting or
     * painting the top message dialog are swallowed.
     */
    protected final void paintPopup(Graphics g) {
        if (BigOneApp.dialogOpen) {
            paintBackground(g);
            BigOneApp.dialog.paint(g);
        } else if (!BigOneApp.screenStack.empty()) {
            paintBackground(g);
            try {
                MessageDialog b = (MessageDialog) BigOneApp.screenStack.peek();
                b.paint(g);
            } catch (Exception e) {
                // suppress
            }
        }
    }
    
    /** Closes the popups open over this screen. */
    protected final void clearPopup() {
        // Removes every message dialog, not just the top one.
        BigOneApp.screenStack.removeAllElements();
        refreshSoftKeys();
    }
    
    protected final void paintEmoticonPicker(Graphics g) {
        if (this.dialogOpen) {
            g.setColor(0x202020);
            // Draws a dark fill with a 1 px grey border one pixel outside the picker's bounds.
            int x = BigOneApp.emoticonPicker.getX() - 1;
            int y = BigOneApp.emoticonPicker.getY() - 1;
            int w = BigOneApp.emoticonPicker.getWidth() + 2;
            int h = BigOneApp.emoticonPicker.getHeight() + 2;
            g.fillRect(x, y, w, h);
            g.setColor(0xa0a0a0);
            g.drawRect(x, y, w, h);
            if (BigOneApp.emoticonPicker != null) {
                BigOneApp.emoticonPicker.paint(g);
            }
        }
    }
    
    /**
     * Picks labels in the same priority as handleKey. When nothing is open, the current soft keys
     * are left unchanged, so callers that close a layer must set the screen's own keys themselves.
     */
    protected void refreshSoftKeys() {
        if (this.actionOpen) {
            setSoftKeys(-1, 1, "", "Đóng");
        } else if (BigOneApp.dialogOpen) {
            // This layer uses right command 4, where the others use 1.
            setSoftKeys(-1, 4, "", "Hủy");
        } else if (!BigOneApp.screenStack.empty()) {
            try {
                MessageDialog b = (MessageDialog) BigOneApp.screenStack.peek();
                setSoftKeysWithCenter(b.getLeftCmd(), b.getRightCmd(),
                        b.getMiddleCmd(), b.getLeftLabel(),
                        b.getRightLabel(), b.getMiddleLabel());
            } catch (Exception e) {
                // suppress
            }
        } else if (menuOpen) {
            setSoftKeys(1, 1, "Menu", "Đóng");
        } else if (this.optionsOpen) {
            setSoftKeys(-1, 1, "", "Đóng");
        } else if (this.dialogOpen) {
            setSoftKeys(-1, 1, "", "Đóng");
        } else if (this.inputOpen) {
            setSoftKeysWithCenter(1, 1, 1, "Xóa", "Đóng", "OK");
        }
    }
    
    /**
     * n is a direction from 0 to 3. A menu move does not return, so later checks still run. For
     * input, n 2 and 3 are sent to the field as key codes 223 and 224.
     */
    protected void handleSoftKeyAction(int n) {
        if (menuOpen) {
            menu.moveFocus(n);
        }
        
        if (optionsOpen) {
            optionsView.handleNavigationKey(n);
            return;
        }
        if (!dialogOpen) {
            if (inputOpen && (n == 2 || n == 3)) {
                boolean handled = inputField.isEnabled(
                        223 + n - 2);
                // If the field refuses direction 3 and the mode is STATE_1, the emoticon picker
                // opens at its first item.
                if (!handled && n == 3) {
                    // the field did not take the key; open the emoticon picker
                    if (inputMode == TextInputBox.STATE_1) {
                        BigOneApp.emoticonPicker.resetSelection(0);
                        dialogOpen = true;
                        refreshSoftKeys();
                        BigOneApp.resetRepaintTimer();
                    }
                }
                return;
            }
        }
        
        if (dialogOpen) {
            BigOneApp.emoticonPicker.navigate(n);
        }
    }
    
    protected void onActivate() {
        // default action on OK
    }
    
    protected void onMenuKey() {
        // default action on Menu key if we have no built-in
    }
    
    protected void goBack() {
        popScreen();
    }
    
    /**
     * With an empty history, the main menu is shown. If the top entry is not this screen's
     * currentEntry, that entry is pushed first so it is the one popped. Its target is then
     * restored through setArgs when the entry has arguments and its id differs from the target's
     * screenId, or when needsRefresh is set; otherwise the target is shown directly. The entry is
     * then removed and the target's currentEntry moves to the new top. A kind-23 target returns
     * early and keeps its entry.
     */
    public void popScreen() {
        int size = 0;
        ScreenCommand e = null;
        if (screenStack != null)
            size = screenStack.size();
        if (size == 0) {
            BigOneApp.showScreen(MainMenuScreen2.getInstance(), 2);
            return;
        }
        if (size > 0)
            e = (ScreenCommand) screenStack.elementAt(size - 1);
        if (e != currentEntry) {
            screenStack.addElement(currentEntry);
            e = currentEntry;
            size++;
        }
        if (size > 0) {
            if (e.target.screenKind == 23) {
                unnamed.MainMenuScreen.getInstance().openItem(2);
                return;
            }
            
            if (ScreenCommand.getArgs(e) != null
                    && e.target.screenId != ScreenCommand.getId(e)
                    || e.target.needsRefresh) {
                e.target.setArgs(ScreenCommand.getArgs(e));
            } else {
                BigOneApp.showScreen(e.target, 2);
            }
            
            screenStack.removeElementAt(size - 1);
            
            int len = screenStack.size();
            if (len > 0)
                e.target.currentEntry =
                        (ScreenCommand) screenStack.elementAt(len - 1);
        }
    }
    
    protected void onMenuItem(int id) {
        
    }
    
    protected void onOptionItem(int id) {
        
    }
    
    protected void onHide() {
    }
    
    protected void onTextInput(String text) {
        
    }
    
    /**
     * The index selects a string from BigOneApp.emoticons for the open input field; otherwise it
     * goes to pendingInput, which must be a TextBox because it is shown again.
     */
    protected void onDialogItem(int index) {
        if (inputOpen) {
            inputField.appendText(BigOneApp.emoticons[index]);
            dialogOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else if (pendingInput != null) {
            pendingInput.onResult(index);
            BigOneApp.showDisplayable((TextBox) pendingInput);
        }
    }
    
    /**
     * True while any layer is open, either this screen's own or app-wide; this gates the child
     * panel, title scrolling and back navigation.
     */
    public final boolean isBusy() {
        return actionOpen
                || menuOpen
                || optionsOpen
                || inputOpen
                || !BigOneApp.screenStack.empty()
                || BigOneApp.dialogOpen
                || dialogOpen;
    }
    
    /**
     * Does nothing, not even set the flag, when there is no emoticon picker.
     */
    public final void setDialogOpen(boolean b) {
        if (BigOneApp.emoticonPicker != null) {
            BigOneApp.emoticonPicker.resetSelection(0);
            this.dialogOpen = b;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }
    
    /**
     * Needs inputField set; mask is added to the field's input modes and mode is kept for
     * TextInputBox.
     */
    public final void openInput(int mask, String hint,
            int mode) {
        inputField.setReadOnly(false);
        inputField.addInputMode(mask);
        this.inputHint = hint;
        this.inputMode = mode;
        inputOpen = true;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }
    
    /**
     * Soft keys are not refreshed here; update refreshes them on every tick while the action list
     * is open.
     */
    public final void setActionOpen(boolean b) {
        this.actionOpen = b;
    }
    
    protected void onDialogConfirm() {
        
    }
}
