package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.WrappedText;

/**
 * One chat message in a MessageList: a caption line ("name  time") above the message text,
 * wrapped to the row width. index, label and flags are the sender's id, name and type.
 */
final class ListItem {
    public int index;
    public String label;
    public byte flags;
    public String caption;
    private WrappedText text;

    public ListItem(String message, int width) {
        caption = "";
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, also used for the caption and the text lines.
        text = new WrappedText(width, 0, 20, BigOneApp.softKeyLeft);
        // Emoticon codes in the message are drawn as icons.
        text.setPlainMode(true);
        text.setText(message);
    }

    /**
     * Row height: 2 pixels, the caption line, then the wrapped text.
     */
    public int getSize() {
        // A 14-pixel line with 30 pixels of wrapped text gives 46.
        return 2 + BigOneApp.softKeyLeft.getLineHeight() + text.getHeight();
    }

    public void paint(Graphics g, int x, int y, int width, boolean focused) {
        if (focused) {
            // The highlight covers getSize() pixels, so it matches the height MessageList2 adds up
            // for this row.
            g.setColor(10243584);
            g.fillRect(x, y, width, getSize());
        }
        BigOneApp.softKeyLeft.drawText(g, caption, x + 4, y + 2, 20);
        text.paintLines(g, x, y + 2 + BigOneApp.softKeyLeft.getLineHeight(), 20);
    }
}
