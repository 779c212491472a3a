/*
 * Places and draws the seats of a board game from the shared BoardGameScreen state: seats, mySeat,
 * gameState, selectedIndex and countdownSeconds. seatPosition returns the cell edge that faces the
 * board, drawSeats paints avatars, a blinking highlight, the extra decorations and the names, and
 * drawSeatLabels paints each seat's ChatBox. Avatars are fetched from ImageCache on the first draw
 * and kept in the SeatInfo.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.UiResources;
import unnamed.BitmapFont2;
import unnamed.ImageCache;

/**
 * Lays out and draws up to five seats around the board. Each seat's side value (1 to 5) picks a
 * fixed spot on screen, and every position is derived from the screen size and UiResources.cellWidth.
 */
public class PlayerSeatView extends BoardGameScreen {

    /**
     * Calculates the [x, y, align] position for a seat based on its side.
     * Sides 1-5 correspond to player positions around the table; align is 1 for seats on the right.
     */
    protected final int[] seatPosition(int seatIndex) {
        // For sides 1, 4 and 5 x is the cell's right edge with align 0, and for sides 2 and 3 its
        // left edge with align 1. With screenW 176 and cellW 32, the side 1 cell spans x 60 to 92,
        // and 92 is returned.
        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        int cellW = UiResources.cellWidth;
        // Cells are square: the height also uses cellWidth.
        int cellH = UiResources.cellWidth;
        // seatIndex indexes the seats vector; an index out of range makes elementAt throw.
        SeatInfo seat = (SeatInfo) seats.elementAt(seatIndex);

        if (seat.side == 1) {
            return new int[] { (screenW + cellW - 24) >> 1, screenH - cellH - 35, 0 };
        }
        if (seat.side == 2) {
            return new int[] { (screenW - cellW - 1), (screenH - cellH - 15) >> 1, 1 };
        }
        if (seat.side == 3) {
            return new int[] { (screenW - cellW - 1), 21, 1 };
        }
        if (seat.side == 4) {
            return new int[] { cellW + 1, 21, 0 };
        }
        if (seat.side == 5) {
            return new int[] { cellW + 1, (screenH - cellH - 15) >> 1, 0 };
        }
        // Any side outside 1 to 5 yields the origin.
        return new int[] { 0, 0, 0 };
    }

    /**
     * Draws all player avatars and info around the board.
     *
     * @param g         Graphics context
     * @param showExtra If true, draws status/level/flag decorations
     */
    protected final void drawSeats(Graphics g, boolean showExtra) {
        // Every seat is drawn in a single pass; seats whose side is not 1 to 5 draw nothing.
        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        int playerCount = seats.size();

        for (int i = 0; i < playerCount; i++) {
            SeatInfo seat = (SeatInfo) seats.elementAt(i);
            int cellW = UiResources.cellWidth;
            int cellH = UiResources.cellWidth;

            // Lazy-load avatar image
            if (seat.avatarId != -1 && seat.avatar == null) {
                // Fetched only while the image is null and the id is not -1, so a lookup that
                // returns null is retried on the next paint.
                seat.avatar = ImageCache.getInstance().getImageById(seat.avatarId, (byte) 1);
            }

            if (seat.side == 1) {
                // Bottom-center seat
                if (seat.avatar != null) {
                    // Anchor 3 is HCENTER|VCENTER, so the avatar is centred in the cell: with
                    // screenW 176 and cellW 32 the centre is x 76, halfway between 60 and 92.
                    g.drawImage(seat.avatar, (screenW - 24) >> 1, screenH - 35 - (cellH >> 1), 3);
                }

                // Highlight border for selected seat
                if (mySeat != -1 && gameState == 1 && selectedIndex == i) {
                    // The colour swaps each time countdownSeconds changes parity; a negative odd
                    // count gives -1 in Java, so it takes the second colour.
                    if (countdownSeconds % 2 == 1) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawRect((screenW - cellW - 24) >> 1, screenH - cellH - 35, cellW, cellH);
                }

                if (showExtra) {
                    if (seat.status == 1) {
                        // Anchor 20 is TOP|LEFT: the ready icon sits on the cell's top-left
                        // corner.
                        g.drawImage(BigOneApp.readyIcon, (screenW - cellW - 24) >> 1, screenH - cellH - 35, 20);
                    }
                    // frame is one-based: frame 1 draws levelIcons index 0, just right of the
                    // cell.
                    BitmapFont2.drawAnimFrame(g, (screenW + cellW - 24) >> 1, screenH - cellH - 35, 20, BigOneApp.levelIcons,
                            seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, (screenW + cellW - 24) >> 1, (screenH - cellH - 15), 20);
                    if (seat.flagged) {
                        g.drawImage(BigOneApp.flagIcon, ((screenW + cellW - 24) >> 1) - 16, screenH - cellH - 35, 20);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, screenW >> 1, screenH - 35, cellW + 24, 17);

            } else if (seat.side == 2) {
                // Right-middle seat
                if (seat.avatar != null) {
                    g.drawImage(seat.avatar, screenW - 1 - (cellW >> 1), (screenH - 15) >> 1, 3);
                }

                // Unlike side 1, these seats are highlighted without checking mySeat.
                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawRect(screenW - cellW - 1, (screenH - cellH - 15) >> 1, cellW, cellH);
                }

                if (showExtra) {
                    if (seat.status == 1) {
                        // Anchor 24 is TOP|RIGHT, so the icon is right-aligned to the last pixel
                        // column of the screen.
                        g.drawImage(BigOneApp.readyIcon, screenW - 1, (screenH - cellH - 15) >> 1, 24);
                    }
                    // On right-hand seats the level icon goes 24 pixels left of the cell, toward
                    // the board.
                    BitmapFont2.drawAnimFrame(g, screenW - cellW - 25, (screenH - cellH - 15) >> 1, 20, BigOneApp.levelIcons,
                            seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, screenW - cellW - 1, (screenH - cellH + 15) >> 1, 24);
                    if (seat.flagged) {
                        g.drawImage(BigOneApp.flagIcon, screenW - cellW + 15, (screenH - cellH - 15) >> 1, 24);
                    }
                }
                // The name is limited to cellW + 24 pixels and placed under the avatar.
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, screenW - 1, (screenH + cellH - 15) >> 1, cellW + 24, 24);

            } else if (seat.side == 3) {
                // Right-top seat
                if (seat.avatar != null) {
                    g.drawImage(seat.avatar, screenW - 1 - (cellW >> 1), 21 + (cellH >> 1), 3);
                }

                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawRect(screenW - cellW - 1, 21, cellW, cellH);
                }

                if (showExtra) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, screenW - 1, 21, 24);
                    }
                    BitmapFont2.drawAnimFrame(g, screenW - cellW - 25, 21, 20, BigOneApp.levelIcons, seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, screenW - cellW - 1, 41, 24);
                    if (seat.flagged) {
                        g.drawImage(BigOneApp.flagIcon, screenW - cellW + 15, 21, 24);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, screenW - 1, cellH + 21, cellW + 24, 24);

            } else if (seat.side == 4) {
                // Left-top seat
                if (seat.avatar != null) {
                    // Anchor 6 is VCENTER|LEFT, so the avatar's left edge sits at x 1.
                    g.drawImage(seat.avatar, 1, 21 + (cellH >> 1), 6);
                }

                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawRect(1, 21, cellW, cellH);
                }

                if (showExtra) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, 1, 21, 20);
                    }
                    BitmapFont2.drawAnimFrame(g, cellW + 1, 21, 20, BigOneApp.levelIcons, seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, cellW + 1, 41, 20);
                    if (seat.flagged) {
                        g.drawImage(BigOneApp.flagIcon, cellW - 15, 21, 20);
                    }
                }
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, 1, cellH + 21, cellW + 24, 20);

            } else if (seat.side == 5) {
                // Left-middle seat
                if (seat.avatar != null) {
                    g.drawImage(seat.avatar, 1, (screenH - 15) >> 1, 6);
                }

                if (gameState == 1 && selectedIndex == i) {
                    if (countdownSeconds % 2 == 1) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawRect(1, (screenH - cellH - 15) >> 1, cellW, cellH);
                }

                if (showExtra) {
                    if (seat.status == 1) {
                        g.drawImage(BigOneApp.readyIcon, 1, (screenH - cellH - 15) >> 1, 20);
                    }
                    BitmapFont2.drawAnimFrame(g, cellW + 1, (screenH - cellH - 15) >> 1, 20, BigOneApp.levelIcons, seat.frame - 1, 9);
                    BigOneApp.softKeyLeft.drawText(g, seat.levelText, cellW + 1, (screenH - cellH + 25) >> 1, 20);
                    if (seat.flagged) {
                        g.drawImage(BigOneApp.flagIcon, cellW - 15, (screenH - cellH - 15) >> 1, 20);
                    }
                }
                // Since + and - bind tighter than >>, this y equals (screenH + cellH - 15) >> 1,
                // the same row as the side 2 name.
                BigOneApp.softKeyLeft.drawClipped(g, seat.name, 1, screenH + cellH - 15 >> 1, cellW + 24, 20);
            }
        }
    }

    /**
     * Draws each seat's chat box beside its avatar.
     */
    protected final void drawSeatLabels(Graphics g) {
        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        int playerCount = seats.size();

        for (int i = 0; i < playerCount; i++) {
            SeatInfo seat = (SeatInfo) seats.elementAt(i);
            if (seat.side == 1) {
                // Right-hand seats put their box 50 pixels in from the right edge and left-hand
                // seats 50 pixels from the left edge.
                seat.effect.paintLines(g, screenW >> 1, screenH - 40, 33);
            } else if (seat.side == 2) {
                seat.effect.paintLines(g, screenW - 50, (screenH >> 1) - 20, 3);
            } else if (seat.side == 3) {
                seat.effect.paintLines(g, screenW - 50, 30, 17);
            } else if (seat.side == 4) {
                seat.effect.paintLines(g, 50, 30, 17);
            } else if (seat.side == 5) {
                seat.effect.paintLines(g, 50, (screenH >> 1) - 20, 3);
            }
        }
    }
}
