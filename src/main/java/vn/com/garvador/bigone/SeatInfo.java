/*
 * Holds one player's seat state: name, level, frame, a "rating$" text, the avatar id and the image
 * that is loaded from it later, the side 1 to 5 that places the seat on screen, and a 120-wide
 * ChatBox in plain mode. status starts at 0 and pendingMark at -1.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Image;

public final class SeatInfo {

    public int index;
    public String name;
    public byte level;
    public byte frame;
    public String levelText;
    public int avatarId;
    public Image avatar;
    public byte side;
    public boolean flagged;
    public byte status;
    public byte pendingMark;
    public byte[] data;
    public boolean dirty;
    public int timer;
    public ChatBox effect;

    public SeatInfo(int index, String name, byte level, byte frame, int rating, int avatarId, byte side, boolean flagged) {
        this.index = index;
        this.name = name;
        this.level = level;
        this.frame = frame;
        // rating 1500 gives "1500$".
        this.levelText = new StringBuffer().append(rating).append("$").toString();
        this.avatarId = avatarId;
        this.side = side;
        this.flagged = flagged;
        this.status = 0;
        this.pendingMark = -1;
        this.effect = new ChatBox(120);
        this.effect.setPlainMode(true);
        this.dirty = false;
        this.timer = 0;
    }
}
