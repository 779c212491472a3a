/*
 * Runs the app's timing loop on its own thread and routes painting, keys and pointer events to
 * BigOneApp.currentScreen. run passes the elapsed milliseconds to BigOneApp.update about every 50
 * ms until stopLoop clears the flag. paint and the input handlers read and write shared static
 * state on BigOneApp: the transition fields, pointer coordinates, the dragging flag and the timer
 * for the touch ring. A press only records its point; the screen gets onPointerPressed on release,
 * and only when the gesture counts as a tap.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyMapper;

/**
 * Full-screen canvas that forwards input to BigOneApp.currentScreen and drives the update loop
 * on its own thread.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    private boolean running;
    
    public GameCanvas() {
        this.setFullScreenMode(true);
        this.running = false;
    }
    
    public final void startLoop() {
        final Thread thread = new Thread(this);
        // The flag is set before start, so the new thread's first loop check already sees true.
        this.running = true;
        thread.start();
    }
    
    public final void stopLoop() {
        // The loop ends after it finishes its current pass, not immediately.
        this.running = false;
    }
    
    public final void paint(final Graphics graphics) {
        if (BigOneApp.currentScreen != null) {
            if (BigOneApp.transitionTimer > 0) {
                // During a screen transition the previous frame is slid horizontally
                int n = 0;
                if (BigOneApp.transitionType == 1) {
                    // The offset scales with the timer: width 240 and timer 75 give 120 px to the
                    // right for type 1, or -120 for type 2; other types draw unshifted from the
                    // top-left anchor (20).
                    n = this.getWidth() * BigOneApp.transitionTimer / 150;
                }
                else if (BigOneApp.transitionType == 2) {
                    n = -this.getWidth() * BigOneApp.transitionTimer / 150;
                }
                graphics.drawImage(BigOneApp.transitionImage, n, 0, 20);
            }
            else {
                try {
                    // Exceptions from a screen's paint are printed and swallowed, so one bad frame
                    // does not stop painting.
                    BigOneApp.currentScreen.onPaint(graphics);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (BigOneApp.pointerTimer > 0) {
                graphics.setColor(11530240);
                // The ring diameter falls with pointerTimer: 200 gives 14 px and 100 gives 7 px,
                // centered on the press point.
                final int n2 = 14 * BigOneApp.pointerTimer / 200;
                graphics.drawArc(BigOneApp.pressedX - (n2 >> 1), BigOneApp.pressedY - (n2 >> 1), n2, n2, 0, 360);
            }
        }
        graphics.setColor(255);
    }
    
    public final void keyPressed(final int n) {
        // Keys are ignored when there is no screen or while a transition runs; the raw key code
        // goes through KeyMapper first.
        if (BigOneApp.currentScreen != null && BigOneApp.transitionTimer <= 0) {
            try {
                BigOneApp.currentScreen.handleKey(KeyMapper.getInstance().toAction(n));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public final void keyRepeated(final int n) {
        try {
            // Only the four actions 221 to 224 repeat; other held keys get no repeat, and any
            // exception is dropped.
            switch (KeyMapper.getInstance().toAction(n)) {
                case 221: {
                    BigOneApp.currentScreen.handleKey(221);
                    break;
                }
                case 222: {
                    BigOneApp.currentScreen.handleKey(222);
                    break;
                }
                case 223: {
                    BigOneApp.currentScreen.handleKey(223);
                    break;
                }
                case 224: {
                    BigOneApp.currentScreen.handleKey(224);
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public final void run() {
        try {
            long last = System.currentTimeMillis();
            while (this.running) {
                final long currentTimeMillis = System.currentTimeMillis();
                // Elapsed time covers the 50 ms sleep plus the update's own time, so update sees
                // real time per step.
                final long n = currentTimeMillis - last;
                last = currentTimeMillis;
                try {
                    BigOneApp.update(n);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An interrupt here escapes to the outer catch and ends the loop silently.
                Thread.sleep(50L);
            }
        }
        catch (Exception ex) {}
    }
    
    public final void pointerDragged(final int n, final int n2) {
        BigOneApp.dragging = true;
        // The screen is called before these fields move, so during the call dragStartX/Y still
        // hold the previous sample: the press point or the last drag point.
        BigOneApp.currentScreen.onPointerDragged(n, n2);
        BigOneApp.dragStartX = n;
        BigOneApp.dragStartY = n2;
    }
    
    public final void pointerPressed(final int n, final int n2) {
        BigOneApp.pressedX = n;
        BigOneApp.pressedY = n2;
        BigOneApp.dragStartX = n;
        BigOneApp.dragStartY = n2;
        // Starts the touch ring at full size; see paint.
        BigOneApp.pointerTimer = 200;
    }
    
    public final void pointerReleased(final int n, final int n2) {
        // A release close to the press point counts as a tap even after a drag
        if (Math.abs(BigOneApp.pressedX - BigOneApp.dragStartX) < 4 && Math.abs(BigOneApp.pressedY - BigOneApp.dragStartY) < 4) {
            // Only the last drag sample is compared with the press point, not the release point: a
            // press at (100,100) whose last drag sample was (103,98) still taps, while (110,100)
            // does not.
            BigOneApp.dragging = false;
        }
        if (!BigOneApp.dragging) {
            try {
                // The tap is delivered at the release coordinates.
                BigOneApp.currentScreen.onPointerPressed(n, n2);
            }
            catch (Exception ex) {}
        }
        // Cleared so the next gesture starts as a tap.
        BigOneApp.dragging = false;
    }
    
    public final boolean hasStandardKeys() {
        try {
            // True when none of the digit key codes 48 to 57 map to a game action, or when the
            // codes for A, D, W and Z map to LEFT, RIGHT, UP and DOWN. A key code the device
            // rejects makes getGameAction throw, which returns false.
            return (this.getGameAction(48) == 0 && this.getGameAction(49) == 0 && this.getGameAction(50) == 0 && this.getGameAction(51) == 0 && this.getGameAction(52) == 0 && this.getGameAction(53) == 0 && this.getGameAction(54) == 0 && this.getGameAction(55) == 0 && this.getGameAction(56) == 0 && this.getGameAction(57) == 0) || (this.getGameAction(65) == 2 && this.getGameAction(68) == 5 && this.getGameAction(87) == 1 && this.getGameAction(90) == 6);
        }
        catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
