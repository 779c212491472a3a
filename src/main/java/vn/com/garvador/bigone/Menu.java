/*
 * Draws one player row in a scrollable list and animates a status line that is too wide to fit.
 * When the row is unfocused it shows two state icons, the nick and a level icon on one line. When
 * focused it shows an avatar, the nick, a money label, a short variant name and the status text
 * clipped to its own area. The status text scrolls in three phases: onFocus arms it and sets an
 * initial pause, update steps it left, and once its end is visible it waits and then resets to the
 * start with a longer pause. The caller must call onFocus before update for scrolling to begin.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageCache;
import unnamed.UiResources;

public final class Menu implements unnamed.ListRow2 {

    public int    seatId  = -1;
    public String nick    = "";
    private byte  statusIcon = -1;
    public byte   badge  = 0;
    public boolean locked = false;
    private int grade = 1;
    private String hostLabel = "";
    private int avatarId = -1;
    public Image  avatar = null;

    private String  scrollText   = "";
    private int     textWidth;
    private boolean scrolling;
    private boolean paused;
    private boolean returning;
    private int waitMs;
    private int scrollX;
    public byte statusCode = -1;
    public byte tier = 0;
    private int blinkFrame;
    private int elapsedMs;
    private int pauseMs;

    public Menu() { }

    public Menu(int id16, String name, byte st, byte bd, int grade,
            int money, int avatarId, String status, byte statusCode, byte tier) {
        seatId = id16;
        nick   = name;
        statusIcon = st;
        // The low seven bits of bd become the badge and the high bit becomes the lock flag. For
        // example, bd 0x85 gives badge 5 and locked true.
        badge  = (byte) (bd & 0x7F);
        locked = ((bd & 0x80) == 0x80);
        this.grade = grade;
        // The money is formatted by formatThousands with '.' as its separator character, and "$"
        // is appended.
        hostLabel = new StringBuffer()
                .append(unnamed.BitmapFont2.formatThousands(money, '.'))
                .append("$").toString();
        this.avatarId = avatarId;
        scrollText = status;
        this.statusCode = statusCode;
        this.tier = tier;
        elapsedMs  = 0;
        scrolling  = false;
        scrollX    = 41;
        // The width is measured only for a non-empty status. Otherwise textWidth stays 0, so
        // onFocus never turns on scrolling.
        if (status.length() > 0) {
            textWidth = BigOneApp.softKeyLeft.stringWidth(status);
        }
    }

    public boolean isFocusable() { return true; }
    public int getId() { return seatId; }

    public void paint(Graphics g, int x, int y, int width, int height,
            boolean focused) {
        // The incoming clip is saved because the focused branch narrows it for the status line.
        // The final setClip restores it for the rows painted after this one.
        int oc = g.getClipX();
        int or_ = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        g.clipRect(oc, or_, ow, oh);

        if (focused) {
            // textX is the left edge of every text column, just past the avatar cell.
            int textX = UiResources.cellWidth + UiResources.spacing;
            if (focused) {
                g.setColor(10243584);
                g.fillRect(0, y, width, height);
            }
            if (avatarId != -1) {
                // The avatar is fetched from the cache only once and kept in the field. If the
                // fetch returns null, it is tried again on the next paint.
                if (avatar == null) {
                    avatar = ImageCache.getInstance().getImageById(avatarId, (byte) 1);
                }
                if (avatar != null) {
                    g.drawImage(avatar, 1 + (UiResources.cellWidth >> 1), y + (height >> 1),
                        Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            BigOneApp.softKeyExtra.drawClipped(g, nick, textX, y, width - textX - 30,
                    16);
            // grade is 1-based, so the frame index is grade - 1. For example, grade 1 draws frame
            // 0.
            unnamed.BitmapFont2.drawAnimFrame(g, width - 27, y + 2, 20,
                    BigOneApp.levelIcons, grade - 1, 9);
            BigOneApp.softKeyLeft.drawClipped(g, hostLabel, textX, y + 16,
                    width - 71, 16);
            BigOneApp.softKeyLeft.drawText(g, BoardGameScreen.getShortVariantName(statusCode), width - 3,
                    y + 16, 24);
            // the status line scrolls inside its own clip area
            g.clipRect(textX, y + 32,
                    width - textX - 4, 20);
            BigOneApp.softKeyLeft.drawText(g, scrollText, scrollX,
                    y + 32, 20);
        } else {
            // statusIcon + 1 maps the default -1 to frame 0.
            unnamed.BitmapFont2.drawAnimFrame(g, 3, y + (height >> 1),
                    6, BigOneApp.menuIcon, statusIcon + 1, 3);
            unnamed.BitmapFont2.drawAnimFrame(g, 21,
                    y + (height >> 1), 6, BigOneApp.statesIcon,
                    badge, 5);
            BigOneApp.softKeyLeft.drawClipped(g, nick, 41,
                    y + (height >> 1), width - 41 - 30,
                    2);
            unnamed.BitmapFont2.drawAnimFrame(g, width - 27, y + (height >> 1),
                    6, BigOneApp.levelIcons, grade - 1, 9);
        }

        g.setClip(oc, or_, ow, oh);
    }

    public void update(long dt) {
        // elapsedMs wraps to 0 after each full second and serves as a one-second cycle for the
        // step timing below.
        elapsedMs = (int) (elapsedMs + dt);
        if (elapsedMs >= 1000) {
            elapsedMs = 0;
        }
        if (scrolling) {
            // tick runs 0, 1, 2 across each second, for example elapsedMs 340 gives tick 1. A
            // scroll step of 8 px fires only when tick changes, which is about three steps per
            // second.
            int tick = 3 * elapsedMs / 1000;
            if (tick != blinkFrame) {
                blinkFrame = tick;
                if (!paused && !returning) {
                    scrollX -= 8;
                    // Once the right end of the text passes canvas width - 4, scrolling stops and
                    // a one-second wait starts before the text jumps back.
                    if (scrollX + textWidth < BigOneApp.canvas.getWidth() - 4) {
                        waitMs = 1000;
                        returning = true;
                    }
                    BigOneApp.resetRepaintTimer();
                }
            }
            // During the pause no step is taken. When pauseMs runs out, stepping resumes on the
            // next tick change.
            if (paused) {
                if (pauseMs > 0) {
                    pauseMs = (int) (pauseMs - dt);
                } else {
                    pauseMs = 0;
                    paused = false;
                }
            }
            if (returning) {
                if (waitMs > 0) {
                    waitMs = (int) (waitMs - dt);
                } else {
                    // After the wait the text snaps back to the start and holds there for 5000 ms
                    // before scrolling again.
                    scrollX = UiResources.cellWidth + UiResources.spacing;
                    waitMs = 0;
                    returning = false;
                    paused = true;
                    pauseMs = 5000;
                    BigOneApp.resetRepaintTimer();
                }
            }
        }
    }

    public void onFocus() {
        elapsedMs = 0;
        int w = UiResources.cellWidth + UiResources.spacing;
        // Scrolling is needed only when the text is wider than the space from the text column to 4
        // px short of the canvas edge. It starts with a one-second pause.
        if (textWidth > BigOneApp.canvas.getWidth() - w - 4) {
            scrolling = true;
            pauseMs = 1000;
            waitMs = 0;
            paused = true;
            returning = false;
        } else {
            scrolling = false;
        }
        scrollX = w;
    }
}
