/*
 * Paints one row of the room directory. A row whose roomId is -1 is an unfocusable header: it
 * draws a separator line and a type caption, where type 1 and type 2 show empty text and any other
 * type shows the VIP caption. A room row draws an icon, a label built from the constructor's third
 * argument, and a slot icon frame selected by slotCount, with a highlight when focused.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

public final class RoomItem implements unnamed.ListRow2 {

    public int roomId;
    public int roomType;
    private int slotCount;
    private String roomLabel;

    public RoomItem(RoomDirectory scr, int roomNum, int playerCur, int betDup,
            int maxPlayer, int type, int slots) {
        roomId = roomNum;
        roomType = type;
        slotCount = slots;
        roomLabel = new StringBuffer()
                .append("\u0050h\u00f2ng: ")
                .append(playerCur).toString();
    }

    public boolean isFocusable() {
        // Header rows have roomId -1, so the list skips them when moving focus.
        return roomId != -1;
    }

    public int getId() {
        return roomId;
    }

    public void update(long dt) { }

    public void paint(Graphics g, int x, int y, int width, int height,
            boolean focused) {
        int oc = g.getClipX();
        int or_ = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        // The clip is narrowed to this row and restored at the end so nothing spills into
        // neighbouring rows.
        g.clipRect(0, y, width, height);

        if (roomId != -1) {
            if (focused) {
                g.setColor(10243584);
                g.fillRect(0, y, width, height);
            }
            g.drawImage(BigOneApp.roomIcon, 3, y + (height >> 1),
                    Graphics.LEFT | Graphics.VCENTER);
            BigOneApp.softKeyLeft.drawText(g, roomLabel,
                    23,
                    y + (height >> 1),
                    6);
            unnamed.BitmapFont2.drawAnimFrame(g, width - 12, y + (height >> 1),
                    6, BigOneApp.slotIcons,
                    slotCount, 3);
        } else {
            g.setColor(10724259);
            g.drawLine(3, y + height - 1, width - 2, y + height - 1);

            String typeText;
            if (roomType == 1) typeText = "";
            else if (roomType == 2) typeText = "";
            else typeText = "Ph\u00f2ng VIP";
            BigOneApp.softKeyExtra.drawText(g, typeText, 5, y + (height >> 1),
                    6);
        }

        g.setClip(oc, or_, ow, oh);
    }

    public void onFocus() { }
}
