/*
 * Builds and paints one wall post row for a list that asks each row for its height and then paints
 * it. The constructor wraps the post text to the width beside the avatar column and computes the
 * row height through updateLayout, and setCount computes it again. Avatar and photo images are
 * fetched from ImageCache during paint and kept once found, and setImage or setThumbnail can
 * supply them directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Wall post row: author avatar with the like and comment counts under it, the author's nick, the
 * wrapped text, the attached photo and the time at the right of the bottom edge.
 */
public final class MessageLog implements ItemSource {

    /**
     * Row height in pixels, set only by updateLayout; getSize, the bottom separator and the time
     * line all use it.
     */
    private int itemHeight;
    public int recordId;
    public int userId;
    public int ownerId;
    /**
     * Attached photo id; -1 means no photo, which also leaves the photo's height out of the row.
     */
    public int imageId;
    // Album id of an album post, -1 for a plain post.
    public int status;
    private int avatarId;
    private String nickname;
    private String timeText;
    private WrappedText textField;
    private Image avatar;
    private Image thumbnail;
    /**
     * Comment and like counts are each kept with their text form so paint formats no numbers; a
     * count of zero hides its line under the avatar.
     */
    private short count = 0;
    private String countText = "";
    private short likes = 0;
    private String likesText = "";
    private byte kind;

    /**
     * threadId becomes the avatar image id, avatarUrl the time text, priority the like count and
     * flags the kind; an avatar id of -1 paints no avatar.
     */
    public MessageLog(int recordId, int userId, int threadId, String nickname, String subtitle, int status, String avatarUrl, short count, int ownerId, int imageId, short priority, byte flags) {
        this.recordId = recordId;
        this.userId = userId;
        this.avatarId = threadId;
        this.nickname = nickname;
        // Text width is the screen share left after sideMarginPercent, less 4 pixels; for example
        // 75 percent of a 240-pixel canvas gives 180 - 4 = 176.
        int textWidth = ((100 - UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth()) / 100 - 4;
        this.textField = new WrappedText(textWidth, 0, Graphics.TOP | Graphics.LEFT, BigOneApp.softKeyLeft);
        textField.setPlainMode(true);
        textField.setText(subtitle);
        textField.setPadding(0, 0);
        this.status = status;
        this.timeText = avatarUrl;
        this.count = count;
        this.countText = String.valueOf(count);
        this.ownerId = ownerId;
        this.imageId = imageId;
        this.likes = priority;
        this.likesText = String.valueOf(priority);
        this.kind = flags;
        // Runs last because it reads the wrapped text height, imageId, likes and count set above.
        updateLayout();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final int getId() {
        return recordId;
    }

    public final void update(long tick) {
    }

    public final boolean canMove(boolean forward, boolean scrollBar) {
        return false;
    }

    public final int getIndex() {
        return -1;
    }

    public final Widget getSelected() {
        return null;
    }

    public final void onFocus() {
    }

    public final int getSize() {
        return itemHeight;
    }

    public final int measureRow(int startIndex, int endIndex, int x, int y, int width) {
        return -1;
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean focused) {
        int y2;
        if (focused) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, w, h);
        }
        if (this.avatarId != -1) {
            // A null result from the cache is asked for again on the next paint; once found, the
            // image is kept.
            if (avatar == null) {
                avatar = ImageCache.getInstance().getImageById(this.avatarId, (byte) 1);
            }
            if (avatar != null) {
                g.drawImage(avatar, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Like and comment lines stack under the avatar, each one itemGap lower.
        y2 = y + UiResources.cellWidth + UiResources.gap;
        if (likes > 0) {
            if (UiResources.blogIcon16 != null) {
                BitmapFont2.drawAnimFrame(g, 0, y2, Graphics.TOP | Graphics.LEFT, UiResources.blogIcon16, UiResources.typeAlt, UiResources.maxItems);
            }
            BigOneApp.softKeyLeft.drawText(g, this.likesText, UiResources.itemGap, y2, Graphics.TOP | Graphics.LEFT);
            y2 += UiResources.itemGap;
        }
        if (count > 0) {
            if (UiResources.blogIcon16 != null) {
                BitmapFont2.drawAnimFrame(g, 0, y2, Graphics.TOP | Graphics.LEFT, UiResources.blogIcon16, UiResources.typeDefault, UiResources.maxItems);
            }
            BigOneApp.softKeyLeft.drawText(g, this.countText, UiResources.itemGap, y2, Graphics.TOP | Graphics.LEFT);
        }

        BigOneApp.softKeyExtra.drawText(g, nickname, UiResources.cellWidth + UiResources.spacing, y, Graphics.TOP | Graphics.LEFT);
        // The text starts insetSmall plus gap below the top, under the nick line, and the photo
        // goes one more gap below the text; these offsets must match the sum in updateLayout.
        textField.paintAt(g, UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap);
        if (this.imageId != -1) {
            if (thumbnail == null) {
                thumbnail = ImageCache.getInstance().getImageById(this.imageId, (byte) 3);
            }
            if (thumbnail != null) {
                g.drawImage(thumbnail, UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap + textField.getHeight() + UiResources.gap, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The time is right-aligned at the row width, insetSmall plus padding above the bottom,
        // the space updateLayout reserves at the end of the text stack.
        BigOneApp.softKeyLeft.drawText(g, timeText, w, y + itemHeight - UiResources.insetSmall - UiResources.padding, Graphics.TOP | Graphics.RIGHT);

        g.setColor(UiResources.lineColor);
        g.drawLine(0, y + itemHeight - 1, BigOneApp.canvas.getWidth(), y + itemHeight - 1);
    }

    public final void setImage(Image image) {
        this.avatar = image;
    }

    public final void setThumbnail(Image image) {
        this.thumbnail = image;
    }

    public final byte getKind() {
        return kind;
    }

    public final short getCount() {
        return count;
    }

    /**
     * Keeps countText and the height in step with the comment count.
     */
    public final void setCount(short count) {
        this.count = count;
        this.countText = String.valueOf(count);
        updateLayout();
    }

    private void updateLayout() {
        // The height is the larger of the text stack (with the photo, if any) and the avatar
        // column plus each shown like or comment line.
        itemHeight = UiResources.insetSmall + UiResources.gap + textField.getHeight() + UiResources.gap + UiResources.insetSmall + UiResources.padding;
        if (imageId != -1) {
            // Adds the height of a type 3 cached image (element 1 of getSizeForType), the same
            // image kind paint draws the photo from.
            itemHeight += ImageCache.getSizeForType((byte) 3)[1] + UiResources.gap;
        }
        int minHeight = UiResources.cellWidth + UiResources.gap;
        if (likes > 0) {
            minHeight += UiResources.itemGap + UiResources.gap;
        }
        if (count > 0) {
            minHeight += UiResources.itemGap + UiResources.gap;
        }
        // Example: insetSmall 10, gap 2, text 30 and padding 4 give 58; with cellWidth 40 and one
        // like line of itemGap 16, minHeight is 42 + 18 = 60, so the row is 60 tall.
        if (itemHeight < minHeight) {
            itemHeight = minHeight;
        }
    }
}
