/*
 * Draws the player seats of a board-game table around the screen edges, the countdown bar above
 * seat 0, and each seat's effect label, all from the seats vector and turn state inherited from
 * BoardGameScreen. Each seat's side value, 1 through 6, picks one of six fixed slots: bottom-left,
 * bottom-right, middle-right, top-right, top-left and middle-left. seatPosition returns an anchor
 * point for the same slots, and a seat with any other side value is not drawn. paintTimerBar reads
 * element 0 of seats, so at least one seat must be present. drawSeats may fill in a seat's avatar
 * image, which later paints and paintTimerBar then reuse.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.ImageCache;
import unnamed.UiResources;

public class PlayerSlotPanel extends BoardGameScreen {
    protected final void paintTimerBar(Graphics g) {
        // Countdown timer bar above the first seat
        SeatInfo seat = (SeatInfo) seats.elementAt(0);
        // The bar sits above seat 0's cell, whose height comes from the avatar image once it is
        // loaded and from the default cell width before that, so the bar can shift when the avatar
        // arrives.
        int cy = UiResources.cellWidth;
        if (seat.avatar != null)
            cy = seat.avatar.getHeight();
        // Example: screen height 320 and a 40 px avatar put the bar top at 320 - 40 - 45 = 235,
        // which is 10 px above the top of a bottom-row seat cell (320 - 40 - 35 = 245).
        int barY = getScreenHeight() - cy - 45;
        int barW = BigOneApp.timerBar.getWidth();
        int barH = BigOneApp.timerBar.getHeight();
        g.drawImage(BigOneApp.timerBar, 4, barY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x00FFFFFF);
        // The white frame lies one pixel outside the bar image on every side: the image spans x 4
        // to barW + 3, and the frame runs from x 3 to barW + 4.
        g.drawRect(3, barY - 1, barW + 1, barH + 1);
        // The black fill covers the right end of the bar, and its width grows as countdownSeconds
        // falls. Example: with barW 100 and countdownSeconds 20 the width is 100 * 5 / 25 = 20 at
        // x 84, leaving 80 px visible from x 4. Multiplying before dividing keeps integer division
        // from dropping the fraction of 25.
        g.setColor(0x00000000);
        // Cover the part of the bar matching the elapsed time out of 25
        g.fillRect(barW + 4 - barW * (25 - countdownSeconds) / 25, barY, barW * (25 - countdownSeconds) / 25, barH);
    }

    // Returns {x, y, side flag}: 0 for seats on the left, 1 for seats on the right
    protected final int[] seatPosition(int position) {
        // x is the edge of the seat's avatar cell that faces the table centre: cellW + 1 for left
        // seats and width - cellW - 1 for right seats. y is the top of the bottom, middle or top
        // row. Example: width 240, height 320 and cell 40 give side 1 = {41, 245, 0}, side 3 =
        // {199, 132, 1} and side 4 = {199, 21, 1}.
        int width = getScreenWidth();
        int height = getScreenHeight();
        int cellW = UiResources.cellWidth;
        int cx = UiResources.cellWidth;
        SeatInfo seat = (SeatInfo) seats.elementAt(position);
        if (seat.side == 1) {
            return new int[]{cx + 1, height - cellW - 35, 0};
        } else if (seat.side == 2) {
            return new int[]{width - cx - 1, height - cellW - 35, 1};
        } else if (seat.side == 3) {
            return new int[]{width - cx - 1, (height - cellW - 15) >> 1, 1};
        } else if (seat.side == 4) {
            return new int[]{width - cx - 1, 21, 1};
        } else if (seat.side == 5) {
            return new int[]{cx + 1, 21, 0};
        } else if (seat.side == 6) {
            return new int[]{cx + 1, (height - cellW - 15) >> 1, 0};
        } else {
            // An unknown side value yields the origin with the left-side flag.
            return new int[]{0, 0, 0};
        }
    }


    /**
     * For each seat this draws, in its side's slot, the avatar, a blinking border on the seat
     * whose index equals selectedIndex while gameState is 1, and the name clipped to cellW + 24
     * px. With isInfo set it also draws the ready icon when status is 1, the level icon frame and
     * text, and the flag icon. Each slot uses a box cellW wide and cx tall, and both values hold
     * UiResources.cellWidth, so the boxes are square.
     */
    protected final void drawSeats(Graphics g, boolean isInfo) {
        int width = getScreenWidth();
        int height = getScreenHeight();
        int count = seats.size();
        for (int i = 0; i < count; ++i) {
            SeatInfo seat = (SeatInfo) seats.elementAt(i);
            int cellW = UiResources.cellWidth;
            // An avatar is fetched from the cache only while the seat's field is still null, so a
            // found image is stored on the seat and reused by later paints. A miss is retried on
            // the next paint, and a seat with avatarId -1 is never looked up.
            int cx = UiResources.cellWidth;
            // Avatar image
            if (seat.avatarId != -1 && seat.avatar == null)
                seat.avatar = ImageCache.getInstance().getImageById(seat.avatarId, (byte) 1);
            // Side 1, bottom-left: the cell top is height - cx - 35, which leaves 35 px under it
            // for the name row. For example, height 320 and cell 40 put the cell at y 245 and the
            // name at y 285.
            if (seat.side == 1) {
                // Avatar
                if (seat.avatar != null)
                    g.drawImage(seat.avatar, 1, height - 35 - (cx >> 1), Graphics.VCENTER | Graphics.LEFT);
                // Turn indicator
                if (mySeat != -1 && gameState == 1 && selectedIndex == i) {
                    // Unlike the other five sides, side 1 also needs mySeat != -1 to draw its
                    // border. The colour flips each time countdownSeconds changes parity, red on
                    // odd and white on even, so the border blinks as the countdown moves.
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    // This is the box the avatar fills, since the image is vertically centred at
                    // height - 35 - cx / 2.
                    g.drawRect(1, height - cx - 35, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, 1, height - cx - 35, Graphics.LEFT | Graphics.TOP);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, cellW + 1, height - cx - 35, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    // The level text goes 20 px under the level icon, and both sit right of the
                    // avatar at x cellW + 1. The icon frame index is seat.frame - 1, so frame
                    // values start at 1.
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, cellW + 1, height - cx - 15, Graphics.LEFT | Graphics.TOP);
                    // The flag sits at x cellW - 15, over the right part of the avatar.
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, cellW - 15, height - cx - 35, Graphics.LEFT | Graphics.TOP);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, 1, height - 35, (cellW + 24), Graphics.LEFT | Graphics.TOP);
            } else if (seat.side == 2) {
                // Avatar
                if (seat.avatar != null)
                    g.drawImage(seat.avatar, width - cellW - 1, height - cx - 35, Graphics.LEFT | Graphics.TOP);
                // Turn indicator
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    // Side 2 mirrors side 1 against the right edge: items are either
                    // RIGHT-anchored at width - 1 or placed at width - cellW - 1, and the level
                    // icon starts 25 px left of the cell.
                    g.drawRect(width - cellW - 1, height - cx - 35, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, width - 1, height - cx - 35, Graphics.TOP | Graphics.RIGHT);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, width - cellW - 25, height - cx - 35, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    // The level text is right-anchored at the cell's left edge, so it ends where
                    // the avatar begins.
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, width - cellW - 1, height - cx - 15, Graphics.TOP | Graphics.RIGHT);
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, width - cellW + 15, height - cx - 35, Graphics.TOP | Graphics.RIGHT);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, width - 1, height - 35, (cellW + 24), Graphics.TOP | Graphics.RIGHT);
            } else if (seat.side == 3) {
                // Avatar
                if (seat.avatar != null)
                    g.drawImage(seat.avatar, width - 1 - (cellW >> 1), (height - 15) >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // Turn indicator
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    // Side 3 centres the cell vertically. With height 320 and cell 40 the top is
                    // (320 - 40 - 15) >> 1 = 132, the avatar centre is (320 - 15) >> 1 = 152 and
                    // the name row is (320 + 40 - 15) >> 1 = 172, just under the cell.
                    g.drawRect(width - cellW - 1, (height - cx - 15) >> 1, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, width - 1, (height - cx - 15) >> 1, Graphics.TOP | Graphics.RIGHT);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, width - cellW - 25, (height - cx - 15) >> 1, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    // In the same example the level text lands at (320 - 40 + 15) >> 1 = 147,
                    // which is 15 px below the cell top.
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, width - cellW - 1, (height - cx + 15) >> 1, Graphics.TOP | Graphics.RIGHT);
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, width - cellW + 15, (height - cx - 15) >> 1, Graphics.TOP | Graphics.RIGHT);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, width - 1, (height + cx - 15) >> 1, (cellW + 24), Graphics.TOP | Graphics.RIGHT);
            } else if (seat.side == 4) {
                // Avatar
                if (seat.avatar != null) {
                    // The top row starts at y 21. The avatar is centred at 21 + cx / 2, the level
                    // text sits at y 41, 20 px below the top, and the name sits at cx + 21, under
                    // the cell.
                    g.drawImage(seat.avatar, width - 1 - (cellW >> 1), 21 + (cx >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                // Turn indicator
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    g.drawRect(width - cellW - 1, 21, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, width - 1, 21, Graphics.TOP | Graphics.RIGHT);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, width - cellW - 25, 21, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, width - cellW - 1, 41, Graphics.TOP | Graphics.RIGHT);
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, width - cellW + 15, 21, Graphics.TOP | Graphics.RIGHT);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, width - 1, cx + 21, (cellW + 24), Graphics.TOP | Graphics.RIGHT);
            } else if (seat.side == 5) {
                // Avatar
                if (seat.avatar != null)
                    g.drawImage(seat.avatar, 1, 21 + (cx >> 1), Graphics.LEFT | Graphics.VCENTER);
                // Turn indicator
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    // Side 5 is the top-left mirror of side 4: it is LEFT-anchored at x 1, with
                    // the level icon and text at cellW + 1.
                    g.drawRect(1, 21, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, 1, 21, Graphics.LEFT | Graphics.TOP);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, cellW + 1, 21, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, cellW + 1, 41, Graphics.LEFT | Graphics.TOP);
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, cellW - 15, 21, Graphics.LEFT | Graphics.TOP);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, 1, cx + 21, (cellW + 24), Graphics.LEFT | Graphics.TOP);
            } else if (seat.side == 6) {
                // Avatar
                if (seat.avatar != null)
                    g.drawImage(seat.avatar, 1, (height - 15) >> 1, Graphics.LEFT | Graphics.VCENTER);
                // Turn indicator
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1)
                        g.setColor(0x00FF0000);
                    else
                        g.setColor(0x00FFFFFF);
                    // Side 6 is the middle-left mirror of side 3 and uses the same vertical
                    // formulas for the cell, avatar and name.
                    g.drawRect(1, (height - cx - 15) >> 1, cellW, cx);
                }
                // Ready icon
                if (isInfo) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, 1, (height - cx - 15) >> 1, Graphics.LEFT | Graphics.TOP);
                    }
                    // Level
                    BitmapFont2.drawAnimFrame(g, cellW + 1, (height - cx - 15) >> 1, Graphics.LEFT | Graphics.TOP, BigOneApp.levelIcons, seat.frame - 1, 9);
                    // (height - cx + 25) >> 1 gives 152 for height 320 and cell 40, which is 20 px
                    // under the cell top of 132.
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, cellW + 1, (height - cx + 25) >> 1, Graphics.LEFT | Graphics.TOP);
                    if (seat.flagged)
                        g.drawImage(BigOneApp.flagIcon, cellW - 15, (height - cx - 15) >> 1, Graphics.LEFT | Graphics.TOP);
                }
                // Name
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, 1, (height + cx - 15) >> 1, (cellW + 24), Graphics.LEFT | Graphics.TOP);
            }
        }
    }


    /**
     * Paints each seat's effect lines at a point 50 px in from the seat's side edge. Bottom seats
     * are bottom-anchored at height - 40, middle seats are centred on (height >> 1) - 20, and top
     * seats are top-anchored at y 30, always horizontally centred. Unlike drawSeats, these points
     * do not depend on the cell size.
     */
    protected final void drawSeatLabels(Graphics g) {
        int width = getScreenWidth();
        int height = getScreenHeight();
        int count = seats.size();
        for (int i = 0; i < count; ++i) {
            SeatInfo seat = (SeatInfo) seats.elementAt(i);
            if (seat.side == 1) {
                seat.effect.paintLines(g, 50, height - 40, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (seat.side == 2) {
                seat.effect.paintLines(g, width - 50, height - 40, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (seat.side == 3) {
                seat.effect.paintLines(g, width - 50, (height >> 1) - 20, Graphics.VCENTER | Graphics.HCENTER);
            } else if (seat.side == 4) {
                seat.effect.paintLines(g, width - 50, 30, Graphics.TOP | Graphics.HCENTER);
            } else if (seat.side == 5) {
                seat.effect.paintLines(g, 50, 30, Graphics.TOP | Graphics.HCENTER);
            } else if (seat.side == 6) {
                seat.effect.paintLines(g, 50, (height >> 1) - 20, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }
}
