/*
 * Runs one card-table screen: it holds the local hand, the cards played in the current exchange, a
 * face-up trump card and a bet value, draws them, and turns keys, taps and network commands into
 * turn state and outgoing payloads. Server data enters through onRoundEnd, which loads trump, bet,
 * seats and played cards, and through onNetworkMessage, which appends plays, moves the turn and
 * applies round results; both update phase, mustMatch, currentSeat, ownSeat and the inherited
 * selectedIndex. The input handlers move cursor and set bit 0x01 of a Tile's state to mark a
 * selection, and onActivate turns that selection into a payload sent through BigOneApp.activeView.
 * requestPending stays set from a send until a matching network reply clears it, and most handlers
 * do nothing meanwhile. Bit 0x04 marks hand cards whose row matches a played card and is
 * recomputed by prepareTimeout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.SeatInfo;

/**
 * Works through BoardGameScreen's inherited fields (seats, selectedIndex, mySeat, gameState,
 * requestPending, timer fields), so each override keeps the super call where the base class needs
 * it.
 */
public final class TienLenTable extends BoardGameScreen {

   /**
    * Local player's cards in display order; sortCards rebuilds them as fresh Tiles with state 0,
    * so selection and flag bits are lost on every resort.
    */
   private Vector handCards;           // Bài trên tay
   /**
    * Index into handCards; the navigation handlers wrap it within 0..size-1, and it is 0 when the
    * hand is empty.
    */
   private int cursor;                    // Vị trí con trỏ
   /**
    * Must be set by onRoundEnd before paintBoard or sortCards run, since both read it without a
    * null check.
    */
   private Tile trumpCard;             // Quân phát phỏm
   private int score;                  // Điểm cược
   /**
    * String form of score drawn in the bet box; empty until the first round data arrives.
    */
   private String scoreText;           // Thông tin về điểm cược
   /**
    * Read in pairs by drawPlayedCards and by the beat test, which only runs when the count is odd.
    */
   private Vector playedCards;            // Bài đã đánh ra
   private boolean showOverlay;        // Có hiện bài trên tay
   /**
    * Set by updateBetMenu when the hand, at 12 px per card, is wider than the screen; pageIndex,
    * cardsPerPage, pageCount and scrollOffset only matter while it is true.
    */
   private boolean scrollable;         // Có cho phép cuộn
   private int scrollOffset;           // Xê dịch con trỏ
   private int pageIndex;              // Chỉ số trang
   private int cardsPerPage;           // Số cột trong 1 hàng
   private int pageCount;              // Tổng số trang
   /**
    * Seat index set from round data, by sendJoinRequest as the next active seat after currentSeat,
    * or by onPlayerLeft; leaveTable derives phase and mustMatch from it.
    */
   private int ownSeat;
   private int currentSeat;            // Số thứ tự của người đánh liền trước trên bàn
   /**
    * Takes values 0, 1 or 2; onActivate does nothing in 0, sends a card or an empty payload in 1,
    * and sends command 64 in 2.
    */
   private int phase;                  // Giai đoạn trong lượt đánh
   /**
    * In phase 1 chooses which payloads onActivate sends and which label buildMenu shows;
    * prepareTimeout flags row matches only while it is true.
    */
   private boolean mustMatch;          // Người chơi phải đánh bài có cùng quân trước đó
   /**
    * Set once command 64 is sent from phase 2 and cleared by later turn messages; while true
    * hasHighlightedCard reports false.
    */
   private boolean passed;             // Đã đánh không

   /**
    * Sets the inherited turn timer to 20 s with a 7 s warning point; onNetworkMessage rewrites the
    * totals on every message.
    */
   public TienLenTable() {
      scoreText = "";
      autoForfeit = false;
      totalTimeMillis = 20000;
      warningMillis = 7000;
      handCards = new Vector();
      playedCards = new Vector();
   }

    /**
     * Clears the cursor and unchecks main menu entries 5, 6 and 7; hand, trump and phase are kept.
     */
    @Override
    public final void reset() {
        super.reset();

        cursor = 0;
        mainMenu.setChecked(5,false);
        mainMenu.setChecked(6,false);
        mainMenu.setChecked(7,false);
    }


    /**
     * Clears the table for a new round; playedCards gets a new Vector, while handCards, trumpCard,
     * phase and mustMatch keep their values until round data replaces them.
     */
    @Override
    public final void onRoundStart() {
        super.resetTurnState();

        // Reset bàn đánh bài
        cursor = 0;
        playedCards = new Vector();
        showOverlay = false;
        scrollOffset = 0;
        pageIndex = 0;
        passed = false;
    }

    // ---------------------------------------------------------------------------------------------- *** Singleton ***
    private static TienLenTable instance;

    /**
     * Creates the shared screen on first call; after preload the next call builds a new one.
     */
    public static TienLenTable getInstance() {
        if (instance == null) {
            instance = new TienLenTable();
        }
        return instance;
    }

    /**
     * Drops the images and the instance together, so the next screen reloads images through
     * initVariant.
     */
    public static void preload() {
        Tile.releaseImages();
        instance = null;
    }

    /**
     * Sorts by key (row+1, with row 12 mapped to 0)*4 + column, then moves cards of the trump
     * column to the front in that order. Example: row 12 column 3 gives key 3 and row 0 column 0
     * gives key 4, so the row 12 card comes first.
     */
    private void sortCards(Vector cards) {
        int cardCount = cards.size();
        Vector copy = new Vector();
        for (int i = 0; i < cardCount; ++i) {
            Tile card = (Tile)cards.elementAt(i);
            // Copies with state 0, so the result holds new Tile objects with no selection or flag
            // bits.
            copy.addElement(new Tile(card.row, card.column, (byte)0));
        }
        // Exchange sort: after pass i, slot i holds the smallest key among slots i..n-1.
        for (int i = 0; i < cardCount - 1; ++i) {
            for (int j = i + 1; j < cardCount; ++j) {
                Tile card1 = (Tile)copy.elementAt(i), card2 = (Tile)copy.elementAt(j);
                int x1 = (card1.row + 1 > 12 ? 0 : card1.row + 1) * 4 + card1.column, x2 = (card2.row + 1 > 12
                        ? 0
                        : card2.row + 1) * 4 + card2.column;
                if (x1 > x2) {
                    copy.setElementAt(card2, i);
                    copy.setElementAt(card1, j);
               }
            }
        }
        // Refills the caller's Vector in place so a field such as handCards sees the new order.
        cards.removeAllElements();
        // Đưa các quân cùng chất với quân phát lên đầu
        for (int i = 0; i < copy.size();) {
            Tile card = (Tile)copy.elementAt(i);
            if (card.column == trumpCard.column) {
                cards.addElement(card);
                copy.removeElementAt(i);
            } else {
                ++i;
            }
        }
        int count = copy.size();
        for (int i = 0; i < count; ++i) {
            cards.addElement((Tile)copy.elementAt(i));
        }
    }

    /**
     * Shows the message only for dataType 3 and a winner seat, then sorts every seat's card bytes
     * the same way as the local hand before the base class shows them.
     */
    public final void endGame() {
        if (dataType == 3) {
            // Hiện thông báo có người tới trắng
            SeatInfo seat1 = findWinnerSeat();
            if (seat1 != null) {
                showSeatMessage(seat1, "Tới trắng!");
            }
        }

        // Sắp xếp lại bài
        SeatInfo seat2;
        int seatCount = seats.size();
        for (int i = 0; i < seatCount; ++i) {
            if ((seat2 = (SeatInfo)seats.elementAt(i)).data != null && seat2.data.length > 0) {
                Vector cards = Tile.fromBytes(seat2.data);
                sortCards(cards);
                // Cập nhật lại data
                seat2.data = Tile.toBytes(cards);
            }
        }

        super.endGame();
    }

   /**
    * Only acts when mySeat is -1, the local seat (index 0) holds the turn, play is on and no
    * request is open; it sends the no-card payload onActivate would send, 8 or 16 in phase 1 and
    * 64 with byte 0 in phase 2.
    */
   public final void handleTimeout() {
      if (mySeat != -1 || requestPending || selectedIndex != 0 || gameState != 1) {
         return;
      }
      requestPending = true;
      showTimerBar = false;
      if (phase == 1) {
         if (mustMatch) {
            BigOneApp.activeView.sendPayload(8, new byte[0], lastWinner);
         } else {
            BigOneApp.activeView.sendPayload(16, new byte[0], lastWinner);
         }
      } else
      if (phase == 2) {
         BigOneApp.activeView.sendPayload(64, new byte[]{0}, lastWinner);
      }
      refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

   public final void paintBoard(Graphics g) {
      int scrW, scrH;
      // Vùng hiện vẽ bàn đánh bài
      g.setClip(0, 20, scrW = (scrH = (scrW = this.getScreenWidth())), (scrH = this.getScreenHeight()) - 20);

      // Vẽ bàn đánh bài
      drawSeats(g, false);

      // Vẽ số bài của các người chơi
      SeatInfo seat;
      int posX, posY, count = seats.size();
      for (int i = 0; i < count; ++i) {
         int coord[] = seatPosition(i);
         seat = (SeatInfo)seats.elementAt(i);
         // Skips seat 0 when mySeat is -1, since that hand is drawn by drawHand, and any seat that
         // is not status 2 or whose data is not one byte; that byte is the count drawn in the red
         // circle.
         if (i <= 0 && mySeat == -1 || seat.status != 2 || seat.data == null || seat.data.length != 1) {
            continue;
         }
         
         // coord[2] picks the side: nonzero puts the 16 px badge 20 px left of the seat point,
         // zero puts it 4 px right.
         posX = (coord[2] != 0 ? coord[0] - 20 : coord[0] + 4);
         posY = coord[1];
         g.setColor(0xff0000);
         g.fillArc(posX, posY, 16, 16, 0, 360);
         g.setColor(0xffffff);
         g.drawArc(posX, posY, 16, 16, 0, 360);
         BigOneApp.softKeyMiddle.drawText(g,seat.data[0]+"",posX+8,posY+10,3);
      }

      // Vẽ bài đã đánh
      drawPlayedCards(g);

      // Vẽ cược và phát phỏm
      g.setColor(0x0000ff);
      g.fillRect(-2, 18, 30, 30);
      g.setColor(0xffffff);
      g.drawRect(-2, 18, 30, 30);
      BigOneApp.softKeyMiddle.drawText(g,scoreText,27,37,24);
      // Placed at 20 - Tile.width and 40 - Tile.height, so only the lower right corner of the
      // trump shows beside the bet box.
      trumpCard.draw(g, - Tile.width + 20, - Tile.height + 40, false);


      if (showOverlay) {
         drawHand(g);
      }

      // Vẽ thời gian còn lại
      if (gameState == 1 && selectedIndex == 0 && mySeat == -1) {
          paintClock(g);
      }

      // Vùng hiện là màn hình
      g.setClip(0, 0, scrW, scrH);
   }

   /**
    * Lays played cards in columns of two, even indexes 20 px higher, odd indexes below, moving 12
    * px right after each odd index. Example: 5 cards give 3 columns, a span of 24 + Tile.width,
    * centered when that fits the screen.
    */
   private void drawPlayedCards(Graphics g) {
      int baseX, baseY, count, col, scrW = getScreenWidth();
      baseY = (getScreenHeight() - Tile.height) >> 1;
      col = ((count = playedCards.size()) / 2) + (count % 2 == 1 ? 1 : 0);
      baseX = (12 * (col - 1) + Tile.width < scrW ? (scrW - 12 * (col - 1) - Tile.width) >> 1 : scrW - (12 * (col - 1) - Tile.width));
      for (int i = 0; i < count; ++i) {
         Tile card = (Tile)playedCards.elementAt(i);
         card.draw(g, baseX, i % 2 == 0 ? baseY - 20 : baseY, false);
         if (i % 2 == 1) {
            baseX += 12;
         }
      }
   }

   /**
    * Unscrolled hands go to Tile.drawStack; a scrolled hand is one row at 12 px steps shifted left
    * by scrollOffset, with the cursor card highlighted.
    */
   private void drawHand(Graphics g) {
      int baseX, baseY;
      if (!scrollable) {
         Tile.drawStack(g, 1, handCards, cursor);
      } else {
         // Tính toán tung độ của hàng bài nếu trượt
         baseY = getScreenHeight();
         // The same row position is computed in onPointerPressed for hit testing; the two formulas
         // must stay equal or taps miss the drawn cards.
         if (baseY - 40 > 3 * Tile.height) {
            baseY = baseY - 20 - Tile.height;
         } else {
            baseY = ((getScreenHeight() + Tile.height) >> 1) + 5;
         }

         int cardCount = handCards.size();

         // Vẽ chồng quân bài theo hàng ngang (1 hàng)
         for (int i = 0; i < cardCount; ++i) {
            Tile card = (Tile)handCards.elementAt(i);
            card.draw(g, - scrollOffset + i * 12, baseY, i == cursor);
         }
      }
   }

   /**
    * Resorts the hand, clears selections and rebuilds paging; call prepareTimeout after it if 0x04
    * flags are needed. Example: 20 cards on a 176 px screen need 240 px, so cardsPerPage is 14,
    * pageCount 2, and page 1 gives cursor 14 and scrollOffset 168.
    */
   private void updateBetMenu() {
      Tile card;
      this.sortCards(handCards);
      int cardCount = handCards.size();
      for (int i = 0; i < cardCount; ++i) {
         card = (Tile)handCards.elementAt(i);
         card.state &= (byte)~0x01;
      }

      // Thiết lập các giá trị trượt
      if (cardCount * 12 > this.getScreenWidth()) {
         scrollable = true;
         cardsPerPage = getScreenWidth() / 12;
         // Tính số page
         if (cardCount % cardsPerPage == 0) {
            pageCount = cardCount / cardsPerPage;
         } else {
            pageCount = cardCount / cardsPerPage + 1;
         }
         // Điều chỉnh lại các thông số
         if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
         }
         cursor = pageIndex * cardsPerPage;
         if (cursor >= cardCount) {
            cursor = cardCount - 1;
         }
         // Điều chỉnh độ lệch
         scrollOffset = pageIndex * cardsPerPage * 12;
      } else {
         scrollable = false;
         // An empty hand also lands here, leaving cursor 0.
         pageIndex = scrollOffset = cursor = 0;
      }
   }

   /**
    * Ids 0 and 1 select and deselect the cursor card, 2 and 3 move the cursor left and right with
    * wraparound; each needs a running timer and no open request. Only a handled id resets the
    * repaint timer.
    */
   public final void handleSoftKeyAction(int id) {
         super.handleSoftKeyAction(id);
         if (isBusy()) {
            return;
         }

         // Guards the elementAt calls below, which would fail on an empty hand.
         if (handCards == null || handCards.size() == 0) {
            return;
         }
         Tile card;
         switch (id) {
            case 0: {
               if (timerActive && !requestPending) {
                  card = (Tile)handCards.elementAt(cursor);
                  if ((card.state & (byte)0x01) == 0) {
                     card.state |= (byte)0x01;
                  }
                  refreshSoftKeys();
               } else {
                  return;
               }
               break;
            }
            case 1: {
               if (timerActive && !requestPending) {
                  card = (Tile)handCards.elementAt(cursor);
                  if ((card.state & (byte)0x01) == (byte)0x01) {
                     card.state &= (byte)~0x01;
                  }
                  refreshSoftKeys();
               } else {
                  return;
               }
               break;
            }
            case 2: {
               if (timerActive && !requestPending) {
                  // Bỏ hết chọn đi
                  int cardCount = handCards.size();
                  for (int index = 0; index < cardCount; ++index) {
                     ((Tile)handCards.elementAt(index)).state &= (byte)~0x01;
                  }
                  // Tìm thằng đứng trước cái đang chọn
                  cursor -= 1;
                  if (cursor < 0) {
                     cursor = handCards.size() - 1;
                  }
                  // Điều chỉnh lại scrollOffset
                  if (scrollable) {
                     pageIndex = cursor / cardsPerPage;
                     scrollOffset = pageIndex * cardsPerPage * 12;
                  }
               } else {
                  return;
               }
               break;
            }
            case 3: {
               if (timerActive && !requestPending) {
                  // Bỏ hết chọn đi
                  int cardCount = handCards.size();
                  for (int index = 0; index < cardCount; ++index) {
                     ((Tile)handCards.elementAt(index)).state &= (byte)~0x01;
                  }
                  // Tìm thằng đứng sau cái đang chọn
                  cursor++;
                  if (cursor > handCards.size() - 1) {
                     cursor =  0;
                  }
                  // Điều chỉnh lại scrollOffset
                  if (scrollable) {
                     pageIndex = cursor / cardsPerPage;
                     scrollOffset = pageIndex * cardsPerPage * 12;
                  }
               } else {
                  return;
               }
               break;
            }
            default: {
               return;
            }
         }
         BigOneApp.resetRepaintTimer();
      }

   /**
    * Maps a tap in the hand row to a card index and selects or toggles it; a tap elsewhere changes
    * nothing here, and super.onPointerPressed still runs.
    */
   public final void onPointerPressed(int x, int y) {

      // The do/while(false) lets the lock check skip the tap logic while super.onPointerPressed is
      // still always called.
      do {
         if (isBusy()) {
            break;
         }
         int scrH = this.getScreenHeight();
         int baseY;
         int cardCount = handCards.size();
         // Tính toán tung độ của hàng bài
         baseY = scrH;
         if (baseY - 40 > 3 * Tile.height) {
            baseY = scrH - 20 - Tile.height;
         } else {
            baseY = ((scrH + Tile.height) >> 1) + 5;
         }
         // Tính toán khoảng cách sắp xếp
         int spacing[] = scrollable ? new int[]{12, -scrollOffset} : Tile.computeHorizontalSpacing(cardCount);
         int limitBase = spacing[1];
         // The tap must fall within the card row's height and above the bottom 20 px.
         if (timerActive && cardCount > 0 && y >= baseY && y <= baseY + Tile.height && y <= scrH - 20) {
            // Tính toán xem có chọn được hay không
            boolean success = false;
            int newIndex = 0;
            // A step of 0 means every card sits at the origin, so only index 0 can be hit.
            if (spacing[0] == 0) {
               if (x >= spacing[1] && x <= spacing[1] + Tile.width) {
                  success = true;
                  newIndex = 0;
               }
            } else {
               // Cards before the last are hit on their visible 12 px strip, the last card on its
               // full width. Example: step 12, origin 0, 5 cards, Tile.width 30: x 50 gives index
               // 4 up to x 78. Taps up to 11 px left of the origin still give index 0 because Java
               // division truncates toward zero.
               newIndex = (x - spacing[1]) / spacing[0];
               if (!(newIndex >= 0 && newIndex < cardCount - 1)) {
                  if (newIndex >= cardCount - 1 && x <= limitBase + ((cardCount - 1) * spacing[0]) + Tile.width) {
                     success = true;
                     newIndex = cardCount - 1;
                  }
               } else {
                  success = true;
               }
            }

            // Tính toán chỉ số bài chọn
            Tile card = (Tile)handCards.elementAt(cursor);
            int prevIndex = cursor;
            if (success) {
               cursor = newIndex;
               if ((card.state & (byte)0x01) == (byte)0x01 && prevIndex == cursor) {
                  card.state &= (byte)~0x01;
               } else {
                  // Bỏ hết các thằng chọn trước đó đi
                  int cc = handCards.size();
                  for (int index = 0; index < cc; ++index) {
                     ((Tile)handCards.elementAt(index)).state &= (byte)~0x01;
                  }
                  card = (Tile)handCards.elementAt(cursor);
                  card.state |= (byte)0x01;
               }
               refreshSoftKeys();
               BigOneApp.resetRepaintTimer();
            }
         }
      } while (false);

      super.onPointerPressed(x, y);
   }

    protected final synchronized void onActivate() {
       super.onActivate();

        // Does nothing unless a turn holder is set, mySeat is -1, no request is open, the phase is
        // nonzero and play is on.
        if (selectedIndex == -1 || mySeat != -1 || requestPending || phase == 0 || gameState != 1) {
            return;
        }

        // Phase 1 needs the local seat to hold the turn; phase 2 goes on for any turn holder.
        if (phase == 1 && selectedIndex != 0) {
            return;
        }
        Tile selectedCard = getSelectedCard();
        boolean valid = true;

        if (phase == 1) {
            if (mustMatch) {
                // Hành động là đánh bài hoặc bỏ lượt
                if (selectedCard == null) {
                    requestPending = true;
                    showTimerBar = false;
                    BigOneApp.activeView.sendPayload(8, new byte[0], lastWinner);
                } else if (playedCards.size() == 0 || (selectedCard.state & 0x04) > 0) {
                    requestPending = true;
                    showTimerBar = false;
                    BigOneApp.activeView.sendPayload(1, new byte[]{(byte)selectedCard.getIndex()}, lastWinner);
                } else {
                    valid = false;
                    showSeatMessage((SeatInfo)seats.elementAt(0), "Đánh bài không hợp lệ!");
                }
            } else if (selectedCard == null) {
                requestPending = true;
                showTimerBar = false;
                BigOneApp.activeView.sendPayload(16, new byte[0], lastWinner);
            } else {
                // Kiểm tra quân chọn có chặn được quân đánh cuối cùng hay không
                boolean beats = false;
                if (playedCards.size() % 2 != 0) {
                    Tile last = (Tile)playedCards.elementAt(playedCards.size() - 1);
                    int rank1 = selectedCard.row + 1 > 12 ? 0 : selectedCard.row + 1;
                    int rank2 = last.row + 1 > 12 ? 0 : last.row + 1;
                    if (last.column != trumpCard.column) {
                        beats = selectedCard.column == last.column && rank1 > rank2
                                || selectedCard.column == trumpCard.column;
                    } else {
                        beats = selectedCard.column == last.column && rank1 > rank2;
                    }
                }
                if (beats) {
                    requestPending = true;
                    showTimerBar = false;
                    BigOneApp.activeView.sendPayload(2, new byte[]{(byte)selectedCard.getIndex()}, lastWinner);
                } else {
                    // A refused play keeps the selection and skips the soft key refresh.
                    valid = false;
                    showSeatMessage((SeatInfo)seats.elementAt(0), "Đánh bài không hợp lệ!");
                }
            }
        } else if (phase == 2) {
            // requestPending is set only on the local turn, but passed is set and 64 is sent for
            // any turn holder.
            if (/*Bản thân*/selectedIndex == 0) {
                requestPending = true;
                showTimerBar = false;
            }

            passed = true;
            BigOneApp.activeView.sendPayload(64, new byte[]{(byte)0x01}, lastWinner);
        }

        if (valid) {
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * While a scrolled hand is in play, the right key steps to the next page cyclically and puts
     * the cursor on its first card. Example: 20 cards, 14 per page: page 1 gives cursor 14, the
     * next press wraps to page 0 and cursor 0.
     */
    protected final synchronized void goBack() {
        super.goBack();

        if (gameState == 1 && mySeat == -1 && scrollable) {
            ++pageIndex;
            if (pageIndex == pageCount) {
                pageIndex = 0;
            }
            cursor = pageIndex * cardsPerPage;
            if (cursor >= handCards.size()) {
                cursor = handCards.size() - 1;
            }
            scrollOffset = pageIndex * cardsPerPage * 12;

            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * Returns the first card with bit 0x01 in hand order, or null; onActivate and buildMenu read
     * null as the no-card action.
     */
    private Tile getSelectedCard() {
        int cardCount = handCards.size();
        for (int j = 0; j < cardCount; ++j) {
            Tile card = (Tile)handCards.elementAt(j);
            if ((card.state & 0x01) == 1) {
                return card;
            }
        }

        return null;
    }

   /**
    * countdown is kept in lastWinner and passed back as the last argument of every sendPayload.
    * Every message resets the timers to 20 s; command 16 shortens them to 5 s.
    */
   public final void onNetworkMessage(int seatId, int command, byte[] data, int countdown) {
       if (data == null) {
            return;
       }

      lastWinner = countdown;
      countdownSeconds = 20;
      countdownMillis = 20000;

      totalTimeMillis = 20000;
      // For commands 1 and 2 the card byte is appended to playedCards; the sender's own copy
      // leaves the local hand, while other senders lose one from their drawn count. The two
      // branches differ only in setting selectedIndex to ownSeat or currentSeat.
      if (command == 1) { // Đánh bài
         selectedIndex = ownSeat;
         Tile card = new Tile(data[0]);
         playedCards.addElement(card);

         if (BigOneApp.settings.userId == seatId) {
            Tile.removeTile(card, handCards);
            updateBetMenu();
            showTimerBar = true;
            requestPending = false;
         } else {
            addScore(indexOfSeat(seatId), -1);
         }
         // Tính toán xem có thể bỏ lượt được hay không
         prepareTimeout();

         // Tính toán xem có thể tới trắng được hay không
         if (findOtherSeat() == 0) {
            phase = 2;
         }
      } else if (command == 2) {
         selectedIndex = currentSeat;
         Tile card = new Tile(data[0]);
         playedCards.addElement(card);
         if (BigOneApp.settings.userId == seatId) {
            Tile.removeTile(card, handCards);
            updateBetMenu();
            showTimerBar = true;
            requestPending = false;
         } else {
            addScore(indexOfSeat(seatId), -1);
         }
         // Tính toán xem có thể bỏ lượt được hay không
         prepareTimeout();

         // Tính toán xem có thể tới trắng được hay không
         if (findOtherSeat() == 0) {
            phase = 2;
         }
      } else if (command == 8) {
         showTimerBar = true;
         requestPending = false;
         // data holds a seat id read by BitmapFont2.bytesToInt; phase 1 starts only when it maps
         // to the local seat 0.
         currentSeat = indexOfSeat(BitmapFont2.bytesToInt(data));
         selectedIndex = currentSeat;
         if (selectedIndex == 0) {
            phase = 1;
         }
         passed = false;
      } else if (command == 16) {
         countdownSeconds = 5;
         countdownMillis = 5000;
         totalTimeMillis = 5000;
         showTimerBar = true;
         requestPending = false;
         selectedIndex = indexOfSeat(BitmapFont2.bytesToInt(data));
         if (selectedIndex == 0) {
            phase = 2;
         } else {
            phase = 0;
         }
      } else if (command == 32) {
         showTimerBar = true;
         requestPending = false;
         if (data[0] == 0 && seatId == BigOneApp.settings.userId) {
            int sz = playedCards.size();
            for (int i = 0; i < sz; ++i) {
               handCards.addElement(playedCards.elementAt(i));
            }

            updateBetMenu();
         }
         passed = false;
         playedCards.removeAllElements();
         prepareTimeout();
         score = data[1];
         scoreText = String.valueOf(score);

         int scores[] = new int[3];
         scores[0] = data[2];
         scores[1] = data[3];
         scores[2] = data[4];
         int cardCount = data[5];
         if (cardCount > 0) {
            for (int i = 0; i < cardCount; ++i) {
               handCards.addElement(new Tile(data[i + 6]));
            }
            updateBetMenu();
         }

         // Applied before the turn moves, so currentSeat and ownSeat still name the seats the
         // deltas belong to.
         addScore(currentSeat, scores[0]);
         addScore(ownSeat, scores[1]);
         addScore(findOtherSeat(), scores[2]);

         if (data[0] == 1) {
            showSeatMessage((SeatInfo)seats.elementAt(ownSeat), "Thủ thành công");
            selectedIndex = ownSeat;
            currentSeat = ownSeat;
            // sendJoinRequest then sets ownSeat to the next active seat after the new currentSeat
            // and recomputes phase and mustMatch.
            sendJoinRequest();
         } else {
            showSeatMessage((SeatInfo)seats.elementAt(ownSeat), "Thủ thất bại");
            currentSeat = nextActiveSeat(ownSeat);
            selectedIndex = currentSeat;
            sendJoinRequest();
         }
      } else if (command == 64) {
         showTimerBar = true;
         requestPending = false;
         // Only a data[0] of 1 moves the turn to the sender; leaveTable recomputes phase, and a
         // resulting phase 2 is lowered to 1.
         if (data[0] == 1) {
            selectedIndex = indexOfSeat(seatId);
            currentSeat = selectedIndex;
            leaveTable();
            passed = false;
            if (phase == 2) {
               phase = 1;
            }
         }
      }
      refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

   /**
    * Adds to a seat's one-byte card count drawn by paintBoard; out-of-range indexes, a seat whose
    * index equals the user id, inactive seats and other data lengths are skipped, and the byte sum
    * wraps on overflow.
    */
   private void addScore(int index, int score) {
      if (index == -1 || index >= seats.size()) {
         return;
      }
      SeatInfo seatInfo = (SeatInfo) seats.elementAt(index);
      if (seatInfo == null || seatInfo.index == BigOneApp.settings.userId || seatInfo.status != 2) return;
      if (seatInfo.data == null || seatInfo.data.length != 1) return;
      seatInfo.data[0] += score;
   }

   /**
    * Clears bit 0x04 on every hand card, then, in phase 1 or 2 with mustMatch and cards played,
    * sets it on each card whose row equals any played card's row. Example: played rows 3 and 7
    * flag every row 3 or row 7 card in hand, whatever the column.
    */
   private void prepareTimeout() {
      int index, sz;
      // Tính toán xem có thể bỏ lượt được hay không
      sz = handCards.size();
      for (index = 0; index < sz; ++index) {
         ((Tile)handCards.elementAt(index)).state &= (byte)~0x04;
      }
      if (phase > 0 && mustMatch && playedCards.size() > 0) {
         int cnt = sz;
         sz = playedCards.size();
         for (index = 0; index < cnt; ++index) {
            Tile candidate = (Tile)handCards.elementAt(index);
            for (int j = 0; j < sz; ++j) {
               if (candidate.row == ((Tile)playedCards.elementAt(j)).row) {
                  candidate.state |= (byte)0x04;
                  break;
               }
            }
         }
      }
   }

   /**
    * Walks forward circularly from skipIndex + 1 to the first status 2 seat. Example: 4 seats,
    * start 3, seat 0 inactive and seat 1 active give 1. With no active seat, a full lap returns
    * skipIndex itself.
    */
   private int nextActiveSeat(int skipIndex) {
      int seatCount = seats.size();
      for (int n = 0; n < seatCount; ++n) {
         if (++skipIndex == seatCount) skipIndex = 0;
         SeatInfo cand = (SeatInfo)seats.elementAt(skipIndex);
         if (cand.status == 2) {
            break;
         }
      }

      return skipIndex;
   }

   /**
    * Needs at least 4 active seats; the partner side is side + 2 wrapped past 4, so sides 1, 2, 3
    * and 4 pair with 3, 4, 1 and 2. Returns the first active seat on that side, else -1.
    */
   private int findPartnerSeat(int baseIndex) {
      if (countActive() < 4 || baseIndex >= seats.size()) {
         return -1;
      }

      SeatInfo seatInfo = (SeatInfo) seats.elementAt(baseIndex);
      int side = seatInfo.side;
      side += 2;
      if (side > 4) {
         side = side % 4;
      }

      int seatCount = seats.size();
      for (baseIndex = 0; baseIndex < seatCount; ++baseIndex) {
         seatInfo = (SeatInfo) seats.elementAt(baseIndex);
         if (seatInfo.status != 2) {
            continue;
         }
         if (seatInfo.side == side) {
            return baseIndex;
         }
      }

      return -1;
   }

   /**
    * Needs at least 3 active seats; returns the lowest index other than currentSeat, ownSeat and
    * ownSeat's partner whose status is not 3, else -1.
    */
   private int findOtherSeat() {
      int partner = findPartnerSeat(ownSeat);
      int c = countActive();
      if (c < 3) {
         return -1;
      }

      // Tìm người chơi khác
      SeatInfo candidate;
      for (int j = 0; j < seats.size(); ++j) {
         if (j == currentSeat || j == ownSeat || j == partner || (candidate = (SeatInfo)seats.elementAt(j)).status == 3) {
            continue;
         }
         return j;
      }

      return -1;
   }

   /**
    * After starting the game, a local player gets the hand overlay, takes the turn holder as
    * currentSeat and derives ownSeat and phase from it.
    */
   public final void onShow() {
      super.startGame();
      if (mySeat == -1) {
         showOverlay = true;
         currentSeat = selectedIndex;
         sendJoinRequest();
      }
      refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

   /**
    * Reads ownSeat, so callers set it first. A partner at seat 0 gives phase 0; otherwise phase 1,
    * with mustMatch false only when ownSeat is 0, and phase 2 when mustMatch holds and the turn is
    * not the local seat's.
    */
   private void leaveTable() {
      if (findPartnerSeat(ownSeat) == 0) {
         phase = 0;
         return;
      }
      phase = 1;
      if (ownSeat == 0) {
         mustMatch = false;
      } else {
         mustMatch = true;
         if (selectedIndex != 0) {
            phase = 2;
         }
      }
   }

   /**
    * ownSeat must be updated before leaveTable runs, since leaveTable reads it.
    */
   private void sendJoinRequest() {
      ownSeat = nextActiveSeat(currentSeat);
      leaveTable();
   }

   /**
    * Observers, or an empty hand, get only Menu; an open request shows a wait label. Otherwise the
    * right key shows "Tiếp" for paging when scrollable, and the center label follows the branch
    * onActivate will take.
    */
   public final void buildMenu() {
      if (mySeat != -1 || handCards.size() == 0) {
         setSoftKeys(3, -1, "Menu","");
         return;
      }
      if (requestPending) {
         setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
         return;
      }
      int middle = -1;
      String selectionName = "";
      if (selectedIndex == 0) {
         if (phase == 1) {
            middle = 1;
            if (mustMatch) {
               selectionName = (getSelectedCard() != null ? "Tấn" : "Bỏ");
            } else {
               selectionName = (getSelectedCard() != null ? "Thủ" : "Ôm");
            }
         } else {
            if (hasHighlightedCard()) {
               middle = 1;
               selectionName = "ĐK Tấn";
            }
         }
      } else {
         if (hasHighlightedCard()) {
            middle = 1;
            selectionName = "ĐK Tấn";
         }
      }
      setSoftKeysWithCenter(1, scrollable ? 1 : -1, middle, "Menu", scrollable ? "Tiếp" : "", selectionName);
   }

   /**
    * True only in phase 2, before passing, when some hand card carries the 0x04 row-match flag.
    */
   private boolean hasHighlightedCard() {
      if (phase != 2 || passed) {
         return false;
      }

      int hand = handCards.size();
      for (int i = 0; i < hand; ++i) {
         if ((((Tile)handCards.elementAt(i)).state & 0x04) == 0x04) {
            return true;
         }
      }

      return false;
   }

    /**
     * In play, gameData holds [0] score, [1] trump, [2..5] and [6..9] seat ids for currentSeat and
     * ownSeat, [10] count n, then n played cards split as row = b / 4 and column = b % 4. Example:
     * byte 29 gives row 7, column 1.
     */
    @Override
   public final void onRoundEnd() {
      super.sortSeats();
      if (gameState == 1) {
         showOverlay = false;
         cursor = 0;
         if (gameData != null) {
            playedCards = new Vector();
            if (gameData.length > 0) {
               score = gameData[0];
               scoreText = String.valueOf(score);
               trumpCard = new Tile(gameData[1]);
               currentSeat = indexOfSeat(BitmapFont2.bytesToIntAt(gameData, 2));
               ownSeat = indexOfSeat(BitmapFont2.bytesToIntAt(gameData, 6));
               int total = gameData[10];
               for (int i = 0; i < total; ++i) {
                  playedCards.addElement(new Tile((byte) (gameData[i + 10 + 1] / 4), (byte) (gameData[i + 10 + 1] % 4), (byte) 0));
               }
            }
         }
      }
      // Before play, a local player reads score, trump and hand from seat 0's data at offsets 0, 1
      // and 2 onward; others read score and trump from gameData and hold no hand.
      if (gameState == 0) {
         if (mySeat == -1) {
            SeatInfo seat = (SeatInfo) seats.elementAt(0);
            if (seat.data != null && seat.data.length > 1) {
               score = seat.data[0];
               scoreText = String.valueOf(score);
               trumpCard = new Tile(seat.data[1]);
               handCards = Tile.fromBytesRange(seat.data, 2, seat.data.length - 2);
               updateBetMenu();
            }
         } else {
            score = gameData[0];
            scoreText = String.valueOf(score);
            trumpCard = new Tile(gameData[1]);
            handCards.removeAllElements();
         }

      }
   }

   /**
    * The seat is looked up before the super call runs. data carries three seat ids at offsets 0, 4
    * and 8 for the turn holder, currentSeat and ownSeat; phase restarts at 1, with mustMatch set
    * as in leaveTable.
    */
   public final void onPlayerLeft(int seatId, int cause, byte[] data) {
      SeatInfo seat = findSeatById(seatId);
      super.onPlayerLeft(seatId, cause, data);
      if (gameState == 1 && seat != null && seat.status == 2) {
         int newSelectedIndex = BitmapFont2.bytesToInt(data);
         int newCurrentSeat = BitmapFont2.bytesToIntAt(data, 4);
         int newOwnSeat = BitmapFont2.bytesToIntAt(data, 8);
         selectedIndex = indexOfSeat(newSelectedIndex);
         currentSeat = indexOfSeat(newCurrentSeat);
         ownSeat = indexOfSeat(newOwnSeat);
         phase = 1;
         if (ownSeat == 0) {
            mustMatch = false;
         } else {
            mustMatch = true;
         }
      }
      refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

    /**
     * Stores whether Tile.loadImages succeeded in the inherited initialized flag.
     */
    public final void initVariant() {
        initialized = Tile.loadImages();
    }
}
