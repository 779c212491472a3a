package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.SeatInfo;

public final class ArrangeCardsGame extends BoardGameScreen {
  /**
   * Shared instance created lazily by getInstance and dropped by preload, so the next call builds
   * a fresh screen.
   */
  private static ArrangeCardsGame instance;
  /**
   * One Vector of Tile per seat, kept in the same order as seats so an index into one is an index
   * into the other; entry 0 is the hand that local input edits and checks.
   */
  private Vector hands;
  /**
   * Set by onShow when mySeat is -1 and cleared by onRoundEnd; soft-key input and the back-key
   * confirmation do nothing while it is false.
   */
  private boolean started;
  /**
   * Drawn over a seat once its data[0] byte is non-zero; initVariant loads it once and leaves
   * initialized false while it is missing.
   */
  private Image cardBackImage;
  /**
   * Cursor position in hand 0, from 0 to hand size minus 1; the left and right keys wrap it at
   * both ends unless a card is being moved.
   */
  private int selectedIndex3;
  /**
   * Index of the card being slid by the left and right keys (Tile state bit 2), or -1 when none;
   * it moves together with selectedIndex3.
   */
  private int swapIndex;
  /**
   * True once a second card has been marked with state bit 1, which turns the center action into
   * an exchange of the two marked cards.
   */
  private boolean swapPending;
  /**
   * -1 while cards are being arranged, then 0, 1 and 2 for the three reveal stages; it indexes
   * seat.data for each seat's outcome and row rank.
   */
  private int round;
  /**
   * Counts down by the elapsed value in update while round is not -1; when it drops below zero it
   * is reset to 6000 and the next reveal stage starts.
   */
  private int roundTimer;
  /**
   * Read from data[14] of seat 0 in onShow: -1 means a normal hand, and values above 0 pick a
   * comboName label that is shown instead of the row check.
   */
  private int bonusType;

  public ArrangeCardsGame() {
    autoForfeit = false;
    totalTimeMillis = 90000;
    warningMillis = 10000;
  }

  /**
   * On top of the base reset, restores the cursor, clears the moved card and unchecks main menu
   * items 5, 6 and 7.
   */
  public final void reset() {
    super.reset();
    selectedIndex3 = 0;
    swapIndex = -1;
    mainMenu.setChecked(5, false);
    mainMenu.setChecked(6, false);
    mainMenu.setChecked(7, false);
  }

  /**
   * Returns the per-round fields to the arranging phase; round -1 in particular stops update from
   * counting roundTimer and makes paintBoard lay out the full hand.
   */
  public final void onRoundStart() {
    super.resetTurnState();
    started = false;
    selectedIndex3 = 0;
    swapIndex = -1;
    swapPending = false;
    round = -1;
    bonusType = -1;
  }

  public static ArrangeCardsGame getInstance() {
    if (instance == null) {
      instance = new ArrangeCardsGame();
    }
    return instance;
  }

  /**
   * Releases the shared Tile images and drops the instance, so the next getInstance builds a new
   * screen.
   */
  public static void preload() {
    Tile.releaseImages();
    instance = null;
  }

  /**
   * Starts the reveal at stage 0 instead of ending the game at once: the timer bar is hidden, the
   * request flag cleared, roundTimer set to 6000, and prepareTimeout loads the first row of every
   * seat. The base endGame runs later from leaveTable, after stage 2.
   */
  public final void endGame() {
    requestPending = false;
    showTimerBar = false;
    round = 0;
    inputText = "Chi \u0111\u1ea7u";
    roundTimer = 6000;
    prepareTimeout();
    refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  /**
   * Example: with roundTimer 6000 and elapsed 100 per call, the timer reaches -100 after 61 calls
   * and the following call restarts it and advances the stage, because the stage only changes once
   * the timer is already negative.
   */
  public final void update(long elapsed) {
    if (round != -1) {
      if (roundTimer >= 0) {
        roundTimer = (int)(roundTimer - elapsed);
      } else {
        this.roundTimer = 6000;
        this.leaveTable();
      }
    }

    super.update(elapsed);
  }

  /**
   * For the current stage, reads each seat's outcome at data[round] and row rank at data[3 +
   * round], shows them as the seat message, and replaces the seat's hand with the cards to reveal.
   * Row cards sit at data offsets 6 (3 cards), 9 (5) and 14 (5); a rank of 100 or more at stage 0
   * shows all 13 cards from offset 6, and at later stages leaves the hand unchanged. Seats with no
   * data are skipped.
   */
  private void prepareTimeout() {
    int seatCount = seats.size();

    for(int i = 0; i < seatCount; ++i) {
      SeatInfo seat;
      if ((seat = (SeatInfo)seats.elementAt(i)).data != null && seat.data.length > 0) {
        // Clears the previous seat effect so the new message replaces the last stage's.
        seat.effect.clear();
        byte outcome = seat.data[round];
        byte rank;
        // A rank of -1 gets the same label the check action shows for a bad arrangement; every
        // other rank goes through rankName.
        String rankText = (rank = seat.data[3 + round]) == -1 ? "Binh l\u0169ng" : this.rankName(rank);
        String message = rankText + "\n";
        // Outcome bytes 1 and 0 each get their own label, and any other value falls to the third.
        if (outcome == 1) {
          message = message + "Th\u1eafng";
        } else if (outcome == 0) {
          message = message + "Thua";
        } else {
          message = message + "H\u00f2a";
        }

        this.showSeatMessage((SeatInfo)this.seats.elementAt(i), message);
        // Example: at round 1 a seat with a rank below 100 shows the five cards at data[9..13].
        if (rank < 100) {
          int offset = 0;
          int count = 0;
          if (this.round == 0) {
            offset = 6;
            count = 3;
          } else if (this.round == 1) {
            offset = 9;
            count = 5;
          } else if (this.round == 2) {
            offset = 14;
            count = 5;
          }

          this.hands.setElementAt(Tile.fromBytesRange(seat.data, offset, count), i);
        } else if (this.round == 0) {
          this.hands.setElementAt(Tile.fromBytesRange(seat.data, 6, 13), i);
        }
      }
    }

  }

  /**
   * Clips drawing below the top 20 pixels, draws the seats, then draws per-seat marks and hands
   * according to gameState 1 or 2; the clip is widened back to the full screen at the end.
   */
  public final void paintBoard(Graphics graphics) {
    int screenWidth = this.getScreenWidth();
    int screenHeight = this.getScreenHeight();
    graphics.setClip(0, 20, screenWidth, screenHeight - 20);
    this.drawSeats(graphics, false);
    int seatCount = this.seats.size();
    if (this.gameState == 1) {
      for(int i = 0; i < seatCount; ++i) {
        int[] pos = this.seatPosition(i);
        SeatInfo seat = (SeatInfo)this.seats.elementAt(i);
        if (seat.data != null && seat.data.length > 0) {
          // pos[2] of 0 puts the mark just right of pos[0] with anchor 20 (TOP | LEFT in MIDP
          // Graphics); otherwise it sits just left of pos[0] with anchor 24 (TOP | RIGHT).
          int x = pos[2] == 0 ? pos[0] + 2 : pos[0] - 2;
          int anchor = pos[2] == 0 ? 20 : 24;
          int y = pos[1];
          // data[0] stays 0 until onNetworkMessage receives type 1 from that seat, so until then
          // the waiting animation shows, with its frame chosen by countdownSeconds mod 3.
          if (seat.data[0] == 0) {
            BitmapFont2.drawAnimFrame(graphics, x, y, anchor, BigOneApp.waitingAnim, this.countdownSeconds % 3, 3);
          } else {
            graphics.drawImage(this.cardBackImage, x, y, anchor);
          }
        }
      }

      for(int i = 0; i < seatCount; ++i) {
        Vector hand;
        if ((hand = (Vector)this.hands.elementAt(i)) != null && !hand.isEmpty()) {
          SeatInfo seat = (SeatInfo)this.seats.elementAt(i);
          int cardCount = hand.size();
          // While arranging, the hand is laid out in one strip near the bottom; during the reveal
          // each seat's cards are stacked on its own side by drawStack.
          if (this.round == -1) {
            int canvasWidth = BigOneApp.canvas.getWidth();
            int canvasHeight = BigOneApp.canvas.getHeight();
            int top;
            // The strip sits 20 pixels above the bottom when more than three card heights fit in
            // the canvas height less 40; otherwise it is placed just below the middle.
            if (canvasHeight - 40 > 3 * Tile.height) {
              top = canvasHeight - 20 - Tile.height;
            } else {
              top = (canvasHeight + Tile.height >> 1) + 5;
            }

            // The 16 pixels left out of the width are the two 8 pixel row gaps. Example: width
            // 240, tile width 24 and 13 cards give step 200 / 12 = 16, which is capped at 14 and
            // recentred at left (240 - 24 - 16 - 168) / 2 = 16.
            int step = (canvasWidth - 16 - Tile.width) / (cardCount - 1);
            int left = (canvasWidth - Tile.width - 16 - step * (cardCount - 1)) / 2;
            // A step below 12 is recomputed over the width less 30 starting at x = 1; a step above
            // 14 is capped at 14.
            if (step < 12) {
              step = (canvasWidth - 30) / (cardCount - 1);
              left = 1;
            } else if (step > 14) {
              step = 14;
              left = (canvasWidth - Tile.width - 16 - 14 * (cardCount - 1)) / 2;
            }

            // the three rows (3, 5 and 5 cards) are separated by an 8 pixel gap
            for(int card = 0; card < cardCount; ++card) {
              // Indices 0-2, 3-7 and 8-12 form the three rows, the same slices onActivate uses to
              // build the front, middle and back hands.
              int group = card < 3 ? 0 : (card < 8 ? 1 : 2);
              ((Tile)hand.elementAt(card)).draw(graphics, left + card * step + group * 8, top, card == this.selectedIndex3);
            }

            for(int card = 0; card < cardCount; ++card) {
              if (card == this.swapIndex) {
                int cardX = left + card * step + (card < 3 ? 0 : (card < 8 ? 1 : 2)) * 8;
                // Markers are drawn only on the sides the moved card can still go: left of it
                // unless it is first, right of it unless it is last, using anchors 24 and 20.
                if (this.swapIndex > 0) {
                  graphics.drawImage(Tile.cardSheet, cardX - 1, top + 20, 24);
                }

                if (this.swapIndex < cardCount - 1) {
                  graphics.drawImage(Tile.cardSheetDim, cardX + step + 1, top + 20, 20);
                }
              }
            }
          } else {
            Tile.drawStack(graphics, seat.side, hand, -1);
          }
        }
      }
    } else if (this.gameState == 2) {
      for(int i = 0; i < seatCount; ++i) {
        int[] pos = this.seatPosition(i);
        SeatInfo seat = (SeatInfo)this.seats.elementAt(i);
        // In gameState 2 a seat with a positive pendingMark gets a two-frame icon, frame 1 for
        // mark 1 and frame 0 for any higher value, placed 30 pixels further left on right-aligned
        // seats.
        if (seat.pendingMark > 0) {
          BitmapFont2.drawAnimFrame(graphics, pos[2] == 0 ? pos[0] + 2 : pos[0] - 2 - 30, pos[1] + 16, 20, BigOneApp.markIcons, seat.pendingMark == 1 ? 1 : 0, 2);
        }
      }
    }

    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Center action. It acts during the reveal, or while arranging when mySeat is -1, no request is
   * pending and gameState is 1; while arranging it also needs seat 0 to have status 2. During the
   * reveal it skips straight to the next stage; while arranging it exchanges the two marked cards,
   * shows the special hand name, or checks the row order.
   */
  protected final synchronized void onActivate() {
    super.onActivate();
    if (this.round != -1 || this.mySeat == -1 && !this.requestPending && this.gameState == 1) {
      if (!(this.round != -1 || ((SeatInfo)this.seats.elementAt(0)).status == 2)) {
        return;
      }

      Vector hand = (Vector)this.hands.elementAt(0);
      if (this.round != -1) {
        this.roundTimer = 6000;
        this.leaveTable();
      } else if (this.swapPending) {
        int cardCount = hand.size();
        int markedCount = 0;
        Tile first = null;
        Tile second = null;

        for(int i = 0; i < cardCount; ++i) {
          Tile tile;
          // Scans for cards with state bit 1 and stops at a third one, so only the first two
          // marked cards are exchanged.
          if (((tile = (Tile)hand.elementAt(i)).state & 1) == 1) {
            if (++markedCount == 1) {
              first = tile;
            } else {
              if (markedCount != 2) {
                break;
              }

              second = tile;
            }
          }
        }

        if (first != null && second != null) {
          // The two tiles keep their places in the Vector and trade row and column instead, so the
          // cards change identity in place; first's cell is saved because it is overwritten before
          // second is set.
          byte row = first.row;
          byte column = first.column;
          first.setCell(second.row, second.column, (byte)0);
          second.setCell(row, column, (byte)0);
          this.swapPending = false;
          this.refreshSoftKeys();
          BigOneApp.resetRepaintTimer();
        }
      } else if (this.bonusType > 0) {
        this.showSeatMessage((SeatInfo)this.seats.elementAt(0), comboName(this.bonusType));
      } else {
        // Rows come from fixed positions: cards 0-2 form the front, 3-7 the middle and 8-12 the
        // back.
        byte[] front = new byte[3];
        for(int i = 0; i < 3; ++i) {
          Tile tile = (Tile)hand.elementAt(i);
          // The card number is rebuilt as 4 * row + column, the same layout that rankOf and
          // suitOrder decode. For example row 12, column 1 gives card 49, a two.
          front[i] = (byte)(4 * tile.row + tile.column);
        }

        byte[] middle = new byte[5];
        for(int i = 0; i < 5; ++i) {
          Tile tile = (Tile)hand.elementAt(i + 3);
          middle[i] = (byte)(4 * tile.row + tile.column);
        }

        byte[] back = new byte[5];
        for(int i = 0; i < 5; ++i) {
          Tile tile = (Tile)hand.elementAt(i + 8);
          back[i] = (byte)(4 * tile.row + tile.column);
        }

        // Each row is sorted so twos lead, which classify needs for its position-based checks.
        this.sortCards(front);
        this.sortCards(middle);
        this.sortCards(back);
        // compareHands returns 1 when its first hand is not stronger, so this passes only when
        // front is no stronger than middle and middle no stronger than back; the three row names
        // are then shown, otherwise the bad-arrangement label.
        if (this.compareHands(front, middle) == 1 && this.compareHands(middle, back) == 1) {
          String summary = this.rankName(this.classify(front)[0]) + ", " + this.rankName(this.classify(middle)[0]) + ", " + this.rankName(this.classify(back)[0]);
          this.showSeatMessage((SeatInfo)this.seats.elementAt(0), summary);
        } else {
          this.showSeatMessage((SeatInfo)this.seats.elementAt(0), "Binh l\u0169ng");
        }

      }
    }
  }

  /**
   * Builds the special-hand label: a fixed first line plus a second line for types 1 to 10; any
   * other type gets the first line alone.
   */
  private static String comboName(int type) {
    String name = "M\u1eadu binh\n";
    switch(type) {
    case 1:
      name = name + "13 \u0111\u1ecf";
      break;
    case 2:
      name = name + "13 \u0111en";
      break;
    case 3:
      name = name + "12 \u0111\u1ecf, 1 \u0111en";
      break;
    case 4:
      name = name + "12 \u0111en, 1 \u0111\u1ecf";
      break;
    case 5:
      name = name + "6 \u0111\u00f4i";
      break;
    case 6:
      name = name + "3 s\u1ea3nh";
      break;
    case 7:
      name = name + "3 th\u00f9ng";
      break;
    case 8:
      name = name + "Th\u00f9ng ph\u00e1 s\u1ea3nh";
      break;
    case 9:
      name = name + "T\u1ee9 qu\u00fd";
      break;
    case 10:
      name = name + "5 \u0111\u00f4i th\u00f4ng";
    }

    return name;
  }

  /**
   * Advances the reveal one stage. Stages 1 and 2 set their row label and reload the revealed
   * cards through prepareTimeout. Past stage 2 the effects and label are cleared, round returns to
   * -1, each seat with data gets describeResult and a money message from seat.timer, and the base
   * endGame finishes the game.
   */
  private void leaveTable() {
    ++this.round;
    if (this.round == 1) {
      this.inputText = "Chi gi\u1eefa";
    } else if (this.round == 2) {
      this.inputText = "Chi cu\u1ed1i";
    } else {
      int seatCount = this.seats.size();

      for(int i = 0; i < seatCount; ++i) {
        ((SeatInfo)this.seats.elementAt(i)).effect.clear();
      }

      this.inputText = "";
    }

    if (this.round <= 2) {
      this.prepareTimeout();
    }

    if (this.round > 2) {
      this.round = -1;
      int seatCount = this.seats.size();

      for(int i = 0; i < seatCount; ++i) {
        SeatInfo seat;
        if ((seat = (SeatInfo)this.seats.elementAt(i)).data != null && seat.data.length > 0) {
          this.describeResult(seat);
          String text;
          // Non-negative amounts get a leading plus, so 0 shows as +0$ and -5 as -5$.
          if (seat.timer >= 0) {
            text = "+" + seat.timer + "$";
          } else {
            text = seat.timer + "$";
          }

          this.showSeatMessage(seat, text);
        }
      }

      super.endGame();
    } else {
      this.refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
    }
  }

  /**
   * After the base back handling, asks for confirmation with popup 41 only while a started hand is
   * being arranged with no request pending.
   */
  protected final synchronized void goBack() {
    super.goBack();
    if (this.gameState == 1 && this.mySeat == -1 && !this.requestPending && this.round == -1 && this.started) {
      BigOneApp.createPopup(41, "B\u1ea1n c\u00f3 ch\u1eafc \u0111\u00e3 x\u1ebfp b\u00e0i xong?", this);
    }

  }

  /**
   * Sends the current order of hand 0 as payload type 1 and sets requestPending, which blocks
   * further editing and switches the soft keys to the waiting label. Every tile's state is cleared
   * first, so marks and the moved card do not survive the submit.
   */
  public final void updateBetMenu() {
    if (this.mySeat == -1 && !this.requestPending && this.gameState == 1) {
      Vector hand = (Vector)this.hands.elementAt(0);
      byte[] arrangement = new byte[hand.size()];

      for(int i = 0; i < arrangement.length; ++i) {
        Tile tile;
        (tile = (Tile)hand.elementAt(i)).state = 0;
        arrangement[i] = (byte)tile.getIndex();
      }

      this.swapIndex = -1;
      this.requestPending = true;
      BigOneApp.activeView.sendPayload(1, arrangement, 1);
      this.refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
    }

  }

  /**
   * Soft-key input for hand 0, ignored while busy or before onShow has started the hand. Keys 0
   * and 1 toggle the exchange mark (bit 1) and the move pick (bit 2), and keys 2 and 3 move the
   * cursor or, with a card picked, slide that card one place; all need the timer active and no
   * request pending.
   */
  public final void handleSoftKeyAction(int key) {
    super.handleSoftKeyAction(key);
    if (!this.isBusy()) {
      if (!this.started) {
        return;
      }

      Vector hand = (Vector)this.hands.elementAt(0);
      switch(key) {
      case 0:
        if (this.timerActive && !this.requestPending) {
          Tile tile = (Tile)hand.elementAt(this.selectedIndex3);
          int marked = this.countFaceUp();
          // A card can be marked only when it carries neither bit and fewer than two cards are
          // marked, and marking the second sets swapPending; pressing on a picked card instead
          // drops its move pick.
          if ((tile.state & 3) == 0 && marked < 2) {
            tile.state |= 1;
            if (marked == 1) {
              this.swapPending = true;
            }
          } else if ((tile.state & 2) == 2) {
            tile.state &= -3;
            this.swapIndex = -1;
          }

          this.refreshSoftKeys();
          break;
        }

        return;
      case 1:
        if (this.timerActive && !this.requestPending) {
          Tile tile;
          // A card with neither bit becomes the moved card; a marked card is unmarked instead,
          // which also cancels a pending exchange.
          if (((tile = (Tile)hand.elementAt(this.selectedIndex3)).state & 3) == 0) {
            tile.state |= 2;
            this.swapIndex = this.selectedIndex3;
          } else if ((tile.state & 1) == 1) {
            tile.state &= -2;
            this.swapPending = false;
            this.swapIndex = -1;
          }

          this.refreshSoftKeys();
          break;
        }

        return;
      case 2:
        if (this.timerActive && !this.requestPending) {
          if (this.swapIndex != -1) {
            // Swapping with the left neighbour keeps the card under the cursor, since both indices
            // drop by one; at index 0 nothing moves.
            if (this.swapIndex > 0) {
              Tile moved = (Tile)hand.elementAt(this.swapIndex);
              hand.setElementAt((Tile)hand.elementAt(this.swapIndex - 1), this.swapIndex);
              hand.setElementAt(moved, this.swapIndex - 1);
              --this.swapIndex;
              --this.selectedIndex3;
            }
          } else {
            // Without a moved card the cursor wraps, so left of 0 goes to the last card.
            --this.selectedIndex3;
            if (this.selectedIndex3 < 0) {
              this.selectedIndex3 = hand.size() - 1;
            }
          }

          BigOneApp.resetRepaintTimer();
          return;
        }

        return;
      case 3:
        if (this.timerActive && !this.requestPending) {
          if (this.swapIndex != -1) {
            // Mirror of key 2: the moved card swaps with its right neighbour unless it is last,
            // and without a moved card the cursor wraps from the last card to 0.
            if (this.swapIndex < hand.size() - 1) {
              Tile moved = (Tile)hand.elementAt(this.swapIndex);
              hand.setElementAt((Tile)hand.elementAt(this.swapIndex + 1), this.swapIndex);
              hand.setElementAt(moved, this.swapIndex + 1);
              ++this.swapIndex;
              ++this.selectedIndex3;
            }
          } else {
            ++this.selectedIndex3;
            if (this.selectedIndex3 > hand.size() - 1) {
              this.selectedIndex3 = 0;
            }
          }
          break;
        }

        return;
      default:
        return;
      }

      BigOneApp.resetRepaintTimer();
    }

  }

  /**
   * Counts the cards in hand 0 with state bit 1, the exchange mark; callers use the result to cap
   * marking at two.
   */
  private int countFaceUp() {
    Vector hand;
    int cardCount = (hand = (Vector)this.hands.elementAt(0)).size();
    int count = 0;

    for(int i = 0; i < cardCount; ++i) {
      Tile tile;
      if (((tile = (Tile)hand.elementAt(i)).state & 1) == 1) {
        ++count;
      }
    }

    return count;
  }

  /**
   * Tap handling for hand 0. The strip top is computed as in paintBoard but from getScreenHeight,
   * and Tile.computeHorizontalSpacing supplies the step in [0] and the left edge in [1]. A hit
   * selects the tapped card and then toggles marks; the base handler runs afterwards in every
   * case.
   */
  public final void onPointerPressed(int x, int y) {
    if (!this.isBusy()) {
      Vector hand = (Vector)this.hands.elementAt(0);
      int screenHeight = this.getScreenHeight();
      int cardCount = hand.size();
      int top = screenHeight - 20 - Tile.height;
      if (screenHeight - 40 <= 3 * Tile.height) {
        top = (screenHeight + Tile.height >> 1) + 5;
      }

      int[] spacing = Tile.computeHorizontalSpacing(cardCount);
      boolean hit = false;
      int index = 0;
      if (this.timerActive && cardCount > 0 && y >= top && y <= top + Tile.height && y <= screenHeight - 20) {
        // A zero step means one card, hit only within its tile width.
        if (spacing[0] == 0) {
          if (x >= spacing[1] && x <= spacing[1] + Tile.width) {
            hit = true;
          }
        } else if ((index = (x - spacing[1]) / spacing[0]) >= 0 && index < cardCount - 1) {
          hit = true;
        } else if (index >= cardCount - 1 && x <= spacing[1] + (cardCount - 1) * spacing[0] + Tile.width) {
          hit = true;
          index = cardCount - 1;
        }

        Tile previous = (Tile)hand.elementAt(this.selectedIndex3);
        int previousIndex = this.selectedIndex3;
        if (hit) {
          this.selectedIndex3 = index;
          // Tapping the same marked card again unmarks it and cancels the exchange; if the
          // previous card was picked for moving, that pick is dropped; otherwise the tapped card
          // is marked when fewer than two are marked, and marking the second sets swapPending.
          if ((previous.state & 1) == 1 && previousIndex == this.selectedIndex3) {
            previous.state &= -2;
            this.swapIndex = -1;
            this.swapPending = false;
          } else if ((previous.state & 2) == 2) {
            previous.state &= -3;
            this.swapIndex = -1;
          } else {
            int marked;
            if ((marked = this.countFaceUp()) < 2) {
              if (marked == 1) {
                this.swapPending = true;
              }

              ((Tile)hand.elementAt(this.selectedIndex3)).state |= 1;
              this.swapIndex = -1;
            }
          }

          this.refreshSoftKeys();
          BigOneApp.resetRepaintTimer();
        }
      }
    }

    super.onPointerPressed(x, y);
  }

  /**
   * Ignores a null payload; otherwise records the winner, and a type 1 message sets data[0] of the
   * sending seat, which paintBoard then shows as the card back instead of the waiting animation.
   */
  public final void onNetworkMessage(int seatId, int type, byte[] payload, int winner) {
    if (payload == null) {
      return;
    }

    this.lastWinner = winner;
    if (type == 1) {
      SeatInfo seat;
      (seat = this.findSeatById(seatId)).data[0] = 1;
    }

  }

  /**
   * Opens the arranging phase after the base startGame. When mySeat is -1 the hand is started and
   * the special-hand type read; a normal hand is sorted in place, and a positive type shows its
   * name on seat 0.
   */
  public final void onShow() {
    super.startGame();
    this.selectedIndex = -1;
    if (this.mySeat == -1) {
      this.started = true;
      this.bonusType = ((SeatInfo)this.seats.elementAt(0)).data[14];
      if (this.bonusType == -1) {
        Vector hand;
        int cardCount = (hand = (Vector)this.hands.elementAt(0)).size();
        // sort by rank with twos first
        for(int i = 0; i < cardCount - 1; ++i) {
          // Exchange sort over the Vector, ascending by key.
          for(int j = i + 1; j < cardCount; ++j) {
            Tile left = (Tile)hand.elementAt(i);
            Tile right = (Tile)hand.elementAt(j);
            int leftKey;
            // The key equals suitOrder of the card number 4 * row + column, so the hand is ordered
            // the same way sortCards orders a row.
            if (left.row == 12) {
              leftKey = left.column;
            } else {
              // The sort key puts twos (row 12) first by suit and shifts every other card up by 4.
              // Row 0, column 2 gives key 6.
              leftKey = 4 * (left.row + 1) + left.column;
            }

            int rightKey;
            if (right.row == 12) {
              rightKey = right.column;
            } else {
              rightKey = 4 * (right.row + 1) + right.column;
            }

            if (leftKey > rightKey) {
              hand.setElementAt(right, i);
              hand.setElementAt(left, j);
            }
          }
        }
      }
    }

    if (this.bonusType > 0) {
      this.showSeatMessage((SeatInfo)this.seats.elementAt(0), comboName(this.bonusType));
    }

    this.inputText = "X\u1ebfp b\u00e0i";
    this.refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  /**
   * Soft keys are chosen in priority order: waiting while a request is pending, continue during
   * the reveal, the exchange label when two cards are marked, else the check label with a done
   * key. Outside that branch, the reveal gets continue and any other time the menu alone.
   */
  public final void buildMenu() {
    if (this.mySeat == -1 && this.started) {
      if (this.requestPending) {
        this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "\u0110\u1ee3i ...");
        return;
      }

      if (this.round != -1) {
        this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Ti\u1ebfp t\u1ee5c");
        return;
      }

      if (this.swapPending) {
        this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Xong", "\u0110\u1ed5i");
        return;
      }

      this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Xong", "Ki\u1ec3m tra");
    } else if (this.round != -1) {
      this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Ti\u1ebfp t\u1ee5c");
    } else {
      this.setSoftKeys(3, -1, "Menu", "");
    }

  }

  /**
   * Rebuilds hands after the base sorts the seats, so each hand lines up with its seat. Cards come
   * from data bytes 1..13 and only when data is longer than 14 bytes; other seats get an empty
   * hand.
   */
  public final void onRoundEnd() {
    super.sortSeats();
    if (this.gameState == 1) {
      this.selectedIndex = -1;
      this.inputText = "X\u1ebfp b\u00e0i";
      this.started = false;
    }

    this.hands = new Vector();
    int seatCount = this.seats.size();

    for(int i = 0; i < seatCount; ++i) {
      SeatInfo seat = (SeatInfo)this.seats.elementAt(i);
      Vector hand = new Vector();
      if (seat.data.length > 14) {
        for(int card = 1; card < 14; ++card) {
          hand.addElement(new Tile(seat.data[card]));
        }
      }

      this.hands.addElement(hand);
    }

  }

  /**
   * hands runs parallel to seats, so the entry at the departing seat's index is removed; the index
   * is looked up before the base call runs.
   */
  public final void onPlayerLeft(int seatId, int reason, byte[] payload) {
    int index = this.indexOfSeat(seatId);
    this.hands.removeElementAt(index);
    super.onPlayerLeft(seatId, reason, payload);
    this.refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  /**
   * Adds an empty hand so hands stays parallel to seats when a player sits down.
   */
  public final void addSeatWithData(SeatInfo seat, byte[] payload) {
    super.addSeatWithData(seat, payload);
    this.hands.addElement(new Vector());
  }

  /**
   * Starts hands over with a single empty entry at index 0.
   */
  public final void addSelfSeat() {
    super.addSelfSeat();
    this.hands = new Vector();
    this.hands.addElement(new Vector());
  }

  /**
   * Exchange sort in place, ascending by suitOrder.
   */
  private void sortCards(byte[] cards) {
    int length = cards.length;

    for(int i = 0; i < length - 1; ++i) {
      for(int j = i + 1; j < length; ++j) {
        // Sorting by suitOrder leaves twos at index 0, which is what classify's A-2-3-4-5 straight
        // check (ranks[0] == 0, ranks[4] == 12) and its position-based pair checks depend on.
        if (suitOrder(cards[i]) > suitOrder(cards[j])) {
          byte swap = cards[i];
          cards[i] = cards[j];
          cards[j] = swap;
        }
      }
    }

  }

  // returns {hand type, type specific value}; types 0..8 from high card to straight flush
  private int[] classify(byte[] cards) {
    // Cards must already be sorted by sortCards. Values: a pair gives the index of its first card,
    // two pair the index of its lone kicker (4, 2 or 0), trips, full house and four of a kind the
    // shared rank, a straight 4 * top rank + top suit, a flush -1. Lengths other than 3 and 5 are
    // high card.
    byte[] ranks = new byte[cards.length];

    int i;
    for(i = 0; i < cards.length; ++i) {
      ranks[i] = (byte)rankOf(cards[i]);
    }

    if (cards.length == 3) {
      // In a sorted 3-card hand equal ends mean all three ranks match.
      if (ranks[0] == ranks[2]) {
        return new int[]{3, ranks[2]};
      }

      if (ranks[0] == ranks[1]) {
        return new int[]{1, 0};
      }

      if (ranks[1] == ranks[2]) {
        return new int[]{1, 1};
      }
    } else if (cards.length == 5) {
      // Four of a kind sits at 0-3 or 1-4 of the sorted ranks, so ranks[2] is its rank.
      if (ranks[0] == ranks[3] || ranks[1] == ranks[4]) {
        return new int[]{7, ranks[2]};
      }

      // A full house sorts as 3 + 2 or 2 + 3, and ranks[2] belongs to the three in both.
      if (ranks[0] == ranks[2] && ranks[3] == ranks[4] || ranks[0] == ranks[1] && ranks[2] == ranks[4]) {
        return new int[]{6, ranks[2]};
      }

      // The suit is card % 4, so all five cards sharing a remainder makes a flush. A flush whose
      // ranks also run in sequence (A-2-3-4-5 included) is a straight flush, valued by its top rank.
      if (cards[0] % 4 == cards[1] % 4 && cards[1] % 4 == cards[2] % 4 && cards[2] % 4 == cards[3] % 4 && cards[3] % 4 == cards[4] % 4) {
        if (ranks[0] == ranks[1] - 1 && ranks[1] == ranks[2] - 1 && ranks[2] == ranks[3] - 1 && (ranks[3] == ranks[4] - 1 || ranks[4] == 12 && ranks[0] == 0)) {
          return new int[]{8, ranks[3] == ranks[4] - 1 ? ranks[4] : ranks[3]};
        }
        return new int[]{5, -1};
      }

      if (ranks[0] == ranks[1] - 1 && ranks[1] == ranks[2] - 1 && ranks[2] == ranks[3] - 1 && ranks[3] == ranks[4] - 1) {
        // Example: a top card of 27 has rank 7 and suit 3, giving 31, so straights with equal top
        // ranks are split by suit.
        return new int[]{4, 4 * ranks[4] + cards[4] % 4};
      }

      // This catches the A-2-3-4-5 straight: the two sorts first with rank 0, the ranks run 0,1,2,3
      // and the ace at 12 sorts last, so the hand is valued by its fourth card, the five.
      if (ranks[0] == ranks[1] - 1 && ranks[1] == ranks[2] - 1 && ranks[2] == ranks[3] - 1 && ranks[4] == 12 && ranks[0] == 0) {
        return new int[]{4, 4 * ranks[3] + cards[3] % 4};
      }

      // ranks[2] is shared by any three equal neighbours.
      if (ranks[0] == ranks[2] || ranks[1] == ranks[3] || ranks[2] == ranks[4]) {
        return new int[]{3, ranks[2]};
      }

      // Kicker positions: pairs at 0-1 and 2-3 leave it at 4, pairs at 0-1 and 3-4 leave it at 2,
      // and pairs at 1-2 and 3-4 leave it at 0.
      if (ranks[0] == ranks[1] && ranks[2] == ranks[3]) {
        return new int[]{2, 4};
      }

      if (ranks[0] == ranks[1] && ranks[3] == ranks[4]) {
        return new int[]{2, 2};
      }

      if (ranks[1] == ranks[2] && ranks[3] == ranks[4]) {
        return new int[]{2, 0};
      }

      // One pair returns the index of its first card, which compareHands uses to cut the pair out
      // of the hand.
      for(i = 0; i < cards.length - 1; ++i) {
        if (ranks[i] == ranks[i + 1]) {
          return new int[]{1, i};
        }
      }
    }

    return new int[]{0, -1};
  }

  // returns 0 if the first hand is stronger, 1 otherwise
  private int compareHands(byte[] first, byte[] second) {
    // Null hands lose: a null first returns 1 and a null second returns 0.
    if (first == null) {
      return 1;
    } else if (second == null) {
      return 0;
    } else {
      int[] firstRank = this.classify(first);
      int[] secondRank = this.classify(second);
      int firstType = firstRank[0];
      int firstValue = firstRank[1];
      int secondType = secondRank[0];
      int secondValue = secondRank[1];
      // A higher type always wins before any tie-break, whatever the hand lengths. Hands of equal
      // length, and three of a kind of any length, go through the per-type rules below.
      if (firstType > secondType) {
        return 0;
      } else if (firstType < secondType) {
        return 1;
      } else if (first.length == second.length || firstType == 3) {
        switch(firstType) {
        case 0:
          return this.compareHighCard(first, second);
        case 1: {
          // Pairs are compared by rank first, then the remaining cards as high cards.
          int firstPair = rankOf(first[firstValue]);
          int secondPair = rankOf(second[secondValue]);
          if (firstPair != secondPair) {
            return firstPair > secondPair ? 0 : 1;
          }

          byte[] firstRest = new byte[first.length - 2];
          byte[] secondRest = new byte[second.length - 2];
          int count = 0;

          for(int i = 0; i < first.length; ++i) {
            if (i != firstValue && i != firstValue + 1) {
              firstRest[count] = first[i];
              ++count;
            }
          }

          count = 0;

          for(int i = 0; i < second.length; ++i) {
            if (i != secondValue && i != secondValue + 1) {
              secondRest[count] = second[i];
              ++count;
            }
          }

          int result;
          if ((result = this.compareHighCard(firstRest, secondRest)) != -1) {
            return result;
          } else {
            return first[firstValue + 1] > second[secondValue + 1] ? 0 : 1;
          }
        }
        case 2: {
          int firstLow;
          int firstHigh;
          int firstKicker;
          int firstSuit;
          // classify's value 0, 2 or 4 tells where the kicker sits, so the low pair, high pair and
          // kicker are read from matching positions; ties fall through high pair, low pair, kicker
          // and finally the suit order of the high pair's top card.
          if (firstValue == 0) {
            firstLow = rankOf(first[1]);
            firstHigh = rankOf(first[4]);
            firstKicker = rankOf(first[0]);
            firstSuit = suitOrder(first[4]);
          } else if (firstValue == 2) {
            firstLow = rankOf(first[0]);
            firstHigh = rankOf(first[4]);
            firstKicker = rankOf(first[2]);
            firstSuit = suitOrder(first[4]);
          } else {
            firstLow = rankOf(first[0]);
            firstHigh = rankOf(first[3]);
            firstKicker = rankOf(first[4]);
            firstSuit = suitOrder(first[3]);
          }

          int secondLow;
          int secondHigh;
          int secondKicker;
          int secondSuit;
          if (secondValue == 0) {
            secondLow = rankOf(second[1]);
            secondHigh = rankOf(second[4]);
            secondKicker = rankOf(second[0]);
            secondSuit = suitOrder(second[4]);
          } else if (secondValue == 2) {
            secondLow = rankOf(second[0]);
            secondHigh = rankOf(second[4]);
            secondKicker = rankOf(second[2]);
            secondSuit = suitOrder(second[4]);
          } else {
            secondLow = rankOf(second[0]);
            secondHigh = rankOf(second[3]);
            secondKicker = rankOf(second[4]);
            secondSuit = suitOrder(second[3]);
          }

          if (firstHigh != secondHigh) {
            return firstHigh > secondHigh ? 0 : 1;
          } else if (firstLow != secondLow) {
            return firstLow > secondLow ? 0 : 1;
          } else if (firstKicker != secondKicker) {
            return firstKicker > secondKicker ? 0 : 1;
          } else {
            return firstSuit > secondSuit ? 0 : 1;
          }
        }
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
          // These types carry one ordering value from classify, so equal values return 1 because
          // the first is not stronger.
          return firstValue > secondValue ? 0 : 1;
        case 5:
          // Flushes compare as high cards.
          return this.compareHighCard(first, second);
        default:
          return 0;
        }
      } else if (firstType == 1) {
        // With different lengths, a pair against a pair compares pair ranks, then the leftover
        // cards with the shorter set padded.
        int firstPair = rankOf(first[firstValue]);
        int secondPair = rankOf(second[secondValue]);
        if (firstPair != secondPair) {
          return firstPair > secondPair ? 0 : 1;
        } else {
          byte[] firstRest = new byte[first.length - 2];
          byte[] secondRest = new byte[second.length - 2];
          int count = 0;

          for(int i = 0; i < first.length; ++i) {
            if (i != firstValue && i != firstValue + 1) {
              firstRest[count] = first[i];
              ++count;
            }
          }

          count = 0;

          for(int i = 0; i < second.length; ++i) {
            if (i != secondValue && i != secondValue + 1) {
              secondRest[count] = second[i];
              ++count;
            }
          }

          return this.compareSameLength(firstRest, secondRest);
        }
      } else {
        // Other ties of different lengths, such as a 3-card high card against a 5-card high card,
        // compare ranks with the shorter hand padded.
        return this.compareSameLength(first, second);
      }
    }
  }

  // twos rank lowest here (0), the other cards follow from 1, up to the ace at 12
  private static int rankOf(int card) {
    // Twos map to rank 0 and every other card to card/4 + 1, so card 48..51 (row 12) becomes 0 and
    // card 0..3 becomes 1. A card of -1 stays -1, so padding sorts below every real card.
    return card == -1 ? -1 : (card / 4 == 12 ? 0 : card / 4 + 1);
  }

  private static int suitOrder(int card) {
    // Twos sort first by suit alone (0..3), and every other card is shifted up by 4. For example
    // card 50 gives 2 and card 5 gives 9. Sorting on this key puts twos at the front and the rest
    // in card order.
    return card == -1 ? -1 : (card >= 48 ? card % 4 : card + 4);
  }

  /**
   * Both arrays must be sorted and the same length, since second is indexed by first's length.
   * Ranks are compared from the last, highest card down; if all match, the larger raw card number
   * at the top wins, so card 47 beats 46.
   */
  private int compareHighCard(byte[] first, byte[] second) {
    int length = first.length;

    for(int i = length - 1; i >= 0; --i) {
      int firstRank = rankOf(first[i]);
      int secondRank = rankOf(second[i]);
      if (firstRank > secondRank) {
        return 0;
      }

      if (firstRank < secondRank) {
        return 1;
      }
    }

    return first[length - 1] > second[length - 1] ? 0 : 1;
  }

  // pads the shorter hand with empty cards (-1) at the front before comparing
  private int compareSameLength(byte[] first, byte[] second) {
    // Example: a front of 3 cards against 5 becomes {-1, -1, a, b, c}; comparison runs from index
    // 4 down, and at index 1 the -1 ranks below any real card, so when the top three ranks match
    // the five-card hand wins.
    byte[] left = null;
    byte[] right = null;
    int length = 0;
    byte[] padded;
    int padding;
    if (first.length < second.length) {
      padding = second.length - first.length;
      padded = new byte[second.length];

      for(int i = 0; i < padding; ++i) {
        padded[i] = -1;
      }

      for(int i = padding; i < second.length; ++i) {
        padded[i] = first[i - padding];
      }

      left = padded;
      right = second;
      length = second.length;
    } else if (first.length > second.length) {
      padding = first.length - second.length;
      padded = new byte[first.length];

      for(int i = 0; i < padding; ++i) {
        padded[i] = -1;
      }

      for(int i = padding; i < first.length; ++i) {
        padded[i] = second[i - padding];
      }

      left = first;
      right = padded;
      length = first.length;
    }

    for(int i = length - 1; i >= 0; --i) {
      int leftRank = rankOf(left[i]);
      int rightRank = rankOf(right[i]);
      if (leftRank > rightRank) {
        return 0;
      }

      if (leftRank < rightRank) {
        return 1;
      }
    }

    return left[length - 1] > right[length - 1] ? 0 : 1;
  }

  /**
   * Names hand types 0 to 8 from classify; values above 100 name a special hand through
   * comboName(rank - 100), and anything else gives an empty string.
   */
  private String rankName(int rank) {
    String name = "";
    switch(rank) {
    case 0:
      name = "R\u00e1c";
      break;
    case 1:
      name = "D\u00e1ch";
      break;
    case 2:
      name = "Th\u00fa";
      break;
    case 3:
      name = "X\u00e1m chi";
      break;
    case 4:
      name = "S\u1ea3nh";
      break;
    case 5:
      name = "Th\u00f9ng";
      break;
    case 6:
      name = "C\u00f9 l\u0169";
      break;
    case 7:
      name = "T\u1ee9 qu\u00fd";
      break;
    case 8:
      name = "Th\u00f9ng ph\u00e1 s\u1ea3nh";
      break;
    default:
      if (rank > 100) {
        name = comboName(rank - 100);
      }
    }

    return name;
  }

  /**
   * Loads Tile images and, only while none is held, the card back image whose id is the length
   * field of the first type 14 item; initialized is true only when both are available.
   */
  public final void initVariant() {
    boolean loaded = Tile.loadImages();
    int imageId = ((PacketData)BigOneApp.getItemsByType(14).elementAt(0)).length;
    if (this.cardBackImage == null) {
      this.cardBackImage = ImageCache.getInstance().getImageById(imageId, (byte)9);
    }

    if (loaded && this.cardBackImage != null) {
      this.initialized = true;
    } else {
      this.initialized = false;
    }

  }
}
