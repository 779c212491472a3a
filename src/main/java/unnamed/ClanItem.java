/*
 * A single clan row for a list. The constructor builds every label and a wrapped description once
 * and fixes the row height; paint then draws them at the row's y using that height. The icon is
 * fetched lazily from ImageCache during paint. The row reports itself focusable but has no inner
 * selection, movement or index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class ClanItem implements ItemSource
{

    public int clanId;
    private int iconId;
    private int rowHeight;
    public int rank;
    private String feeLabel;
    private String fundLabel;
    private String leaderLabel;
    private String rateLabel;
    private WrappedText descriptionField;
    private String clanName;
    private String notice;
    private String infoLabel;
    private Image icon;
    private short starLevel;
    public byte status;
    /**
     * Offsets measured upward from the row bottom in whole text steps of insetSmall + padding:
     * gap4 places the leader line, gap3 the fee, gap2 the fund and gap1 the notice.
     */
    private int gap4;
    private int gap3;
    private int gap2;
    private int gap1;

    public ClanItem(int id, String name, String desc, int rank, int iconId, int memberCount, int extraValue, byte status, String notice, String master, byte state, int points, int fee, int fund, short level, short bonusPercent)
    {
        icon = null;
        feeLabel = "";
        fundLabel = "";
        rateLabel = "";
        infoLabel = "";
        gap4 = 4 * (UiResources.insetSmall + UiResources.padding);
        gap3 = 3 * (UiResources.insetSmall + UiResources.padding);
        gap2 = 2 * (UiResources.insetSmall + UiResources.padding);
        gap1 = UiResources.insetSmall + UiResources.padding;
        clanId = id;
        int width = BigOneApp.canvas.getWidth() - 4;
        this.clanName = name;
        // Wraps to the canvas width minus 4 with no padding, so its height adds straight into
        // rowHeight.
        descriptionField = new WrappedText(width, 0, 20, BigOneApp.softKeyLeft);
        descriptionField.setPlainMode(true);
        descriptionField.setText(desc);
        descriptionField.setPadding(0, 0);
        this.rank = rank;
        this.iconId = iconId;
        this.notice = notice;
        this.leaderLabel = (new StringBuffer()).append("Bang ch\u1EE7: ").append(master).toString();
        // Level 0 becomes 1, so paint's frame index starLevel - 1 is 0 rather than -1.
        this.starLevel = level == 0 ? (short) 1 : level;
        this.rateLabel = (new StringBuffer()).append("+").append(String.valueOf(bonusPercent)).append("%").toString();
        this.status = state;
        this.feeLabel = (new StringBuffer()).append("Bang ph\u00ed: ").append(String.valueOf(fee)).append("xu").toString();
        this.fundLabel = (new StringBuffer()).append("Qu\u1EF9 bang: ").append(String.valueOf(fund)).append("xu").toString();
        this.infoLabel = (new StringBuffer()).append("(").append(String.valueOf(memberCount)).append(" TV, ").append(String.valueOf(points)).append(" \u0110i\u1EC3m").append(")").toString();
        // For example, cellWidth 30, gap 2, description height 24, insetSmall 3 and padding 2 give
        // 30 + 2 + 24 + 12 + 8 = 76. That leaves four 5-pixel steps for the bottom labels.
        rowHeight = UiResources.cellWidth + UiResources.gap + descriptionField.getHeight();
        rowHeight += 4 * UiResources.insetSmall + 4 * UiResources.padding;
    }

    public final void paint(Graphics g, int index, int y, int width, int height, boolean selected)
    {
        if (selected)
        {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, width, height);
        }
        // An iconId of -1 skips the icon. A null from the cache leaves icon null, so the lookup is
        // tried again on the next paint.
        if (iconId != -1)
        {
            if (icon == null)
            {
                icon = ImageCache.getInstance().getImageById(iconId, (byte)1);
            }
            if (icon != null)
            {
                g.drawImage(icon, 0, y, 20);
            }
        }
        // Anchor 20 is TOP|LEFT. The name and info line sit to the right of the icon cell, and the
        // description sits below it.
        BigOneApp.softKeyLeft.drawText(g, clanName, 0 + UiResources.cellWidth + UiResources.spacing, y, 20);
        BigOneApp.softKeyLeft.drawText(g, infoLabel, 0 + UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap + 5, 20);
        descriptionField.paintAt(g, 0 + UiResources.spacing, y + UiResources.cellWidth + UiResources.gap);
        BigOneApp.softKeyLeft.drawText(g, leaderLabel, 0, y + rowHeight - gap4, 20);
        // The star frame and the bonus rate share the leader's line at fixed offsets from the
        // right. The notice below is anchored TOP|RIGHT (24) at the row width.
        BitmapFont2.drawAnimFrame(g, width - 57, y + rowHeight - gap4, 24, BigOneApp.levelIcons, starLevel - 1, 9);
        BigOneApp.softKeyLeft.drawText(g, rateLabel, width - 33, y + rowHeight - gap4, 20);
        BigOneApp.softKeyLeft.drawText(g, feeLabel, 0, y + rowHeight - gap3, 20);
        BigOneApp.softKeyLeft.drawText(g, fundLabel, 0, y + rowHeight - gap2, 20);
        BigOneApp.softKeyLeft.drawText(g, notice, width + 0, y + rowHeight - gap1, 24);
        g.setColor(UiResources.lineColor);
        // Divider drawn on the row's last pixel line, across the full canvas width.
        g.drawLine(0, y + rowHeight - 1, 0 + BigOneApp.canvas.getWidth(), y + rowHeight - 1);
    }

    public final boolean isFocusable()
    {
        return true;
    }

    public final int getId()
    {
        return clanId;
    }

    public final void onFocus()
    {
    }

    public final void update(long deltaTime)
    {
    }

    public final int getSize()
    {
        return rowHeight;
    }

    /**
     * Fixed answers: no movement within the row, index -1, no selected widget, and -1 from
     * measureRow.
     */
    public final boolean canMove(boolean goingUp, boolean wrapAround)
    {
        return false;
    }

    public final int getIndex()
    {
        return -1;
    }

    public final Widget getSelected()
    {
        return null;
    }

    public final int measureRow(int width, int rowBaseY, int index, int startSelected, int endSelected)
    {
        return -1;
    }



}
