/*
 * Runs one table screen of a blackjack-style card game on top of PlayerSeatView: one turn player,
 * whose seat is the one flagged in seat data, takes bets from the other seats, and each hand is
 * scored to 21. A round moves through phases: 1 for betting, 2 for the other seats' turn, 3 for
 * the turn player's turn, 4 for the result display and 0 for idle. Server messages in
 * onNetworkMessage advance the phase and fill the per-seat hands and scores. The phase, canDraw,
 * canStand and requestPending then decide which soft keys buildMenu offers and what onActivate and
 * goBack send back. The hands and scores vectors run parallel to super.seats, so each seat add or
 * remove must update them at the same index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.PlayerSeatView;
import vn.com.garvador.bigone.SeatInfo;
import vn.com.garvador.bigone.TextInputBox;

public final class CardGameScreen extends PlayerSeatView {
   /**
    * Lazily created singleton; preload clears it so the next getInstance builds a fresh screen
    * after Tile images are released.
    */
   private static CardGameScreen instance;
   /**
    * Player id of the seat currently holding the turn role, set from round data, extraData,
    * join/leave payloads or the seat whose data byte 4 is 1.
    */
   private int turnPlayerId;
   /**
    * Round phase: 0 idle, 1 betting, 2 other seats' turn, 3 turn player's turn, 4 showing results;
    * paintBoard draws hands only in 2 to 4.
    */
   private int phase;
   /**
    * Milliseconds left on the result display in phase 4; update counts it down and falls back to
    * phase 0 once it goes negative.
    */
   private int turnTimeLeft;
   /**
    * One Vector of Tile per seat, same order as super.seats; index 0 is the local player's hand,
    * as addSelfSeat creates it first.
    */
   private Vector hands;
   /**
    * One Integer bet per seat, parallel to seats; -1 means no bet yet.
    */
   private Vector scores;
   /**
    * Sum of the bets of all seats except the turn player, shown in brackets at the turn player's
    * seat.
    */
   private int totalPoints;
   private boolean canStand;
   private boolean canDraw;
   private boolean canAct;
   private boolean finished;

   public CardGameScreen() {
      // Turn settings: no automatic forfeit, a 30 s turn with a warning in the last 7 s; phases
      // later overwrite totalTimeMillis with 10, 30 or 60 s.
      super.autoForfeit = false;
      super.totalTimeMillis = 30000;
      super.warningMillis = 7000;
   }

   public final void reset() {
      super.reset();
      // Clears menu entries 5 to 7 on every reset so checked state does not leak into the next
      // table.
      super.mainMenu.setChecked(5, false);
      super.mainMenu.setChecked(6, false);
      super.mainMenu.setChecked(7, false);
   }

   public final void update(long elapsed) {
      if(this.phase == 4) {
         // The countdown runs until the value drops below zero, so a 10000 ms display lasts one
         // extra frame beyond 10 s before phase 0 is set.
         if(this.turnTimeLeft >= 0) {
            this.turnTimeLeft = (int)(this.turnTimeLeft - elapsed);
         } else {
            this.phase = 0;
         }
      }

      super.update(elapsed);
   }

   public final void onRoundStart() {
      // Clears all action flags so no Draw/Stand keys from the previous round survive into the
      // next one.
      super.resetTurnState();
      this.phase = 0;
      this.canAct = false;
      this.canDraw = false;
      this.canStand = false;
      this.finished = false;
   }

   public static CardGameScreen getInstance() {
      if(instance == null) {
         instance = new CardGameScreen();
      }

      return instance;
   }

   public static void preload() {
      // Frees the Tile images and drops the singleton; initVariant must load the images again
      // before drawing.
      Tile.releaseImages();
      instance = null;
   }

   /**
    * Result display: the turn player comes from extraData and each seat with 1..7 bytes of data
    * gets its points label, and its revealed hand only when the data has at least two bytes, since
    * byte 1 is read as the hand size.
    */
   public final void endGame() {
      // Phase 4 makes paintBoard keep drawing the revealed hands while turnTimeLeft counts down
      // the 10 s set below.
      this.phase = 4;
      byte[] data = super.extraData;
      if(data != null) {
         this.turnPlayerId = BitmapFont2.bytesToInt(data);
      }

      this.turnTimeLeft = 10000;
      int count = super.seats.size();

      for(int index = 0; index < count; ++index) {
         SeatInfo seat;
         if((seat = (SeatInfo)super.seats.elementAt(index)).data != null && seat.data.length > 0 && seat.data.length < 8) {
            byte points;
            // A first byte of -1 means no points to show; any other value goes through
            // describeValue with points shown, so 17 reads as "17 Điểm".
            if((points = seat.data[0]) != -1) {
               super.showSeatMessage((SeatInfo)super.seats.elementAt(index), describeValue(points, true));
            }

            if(seat.data.length > 1) {
               byte handSize = seat.data[1];
               this.hands.setElementAt(Tile.fromBytesRange(seat.data, 2, handSize), index);
            }
         }
      }

      // Called last so the base class ends the game only after labels and hands are in place.
      super.endGame();
   }

   public final void paintExtra(Graphics g) {
      int count = super.seats.size();

      for(int index = 0; index < count; ++index) {
         int[] pos = this.seatPosition(index);
         SeatInfo seat = (SeatInfo)super.seats.elementAt(index);
         // pos[2] picks the side: side 0 draws 2 px right of the seat point with anchor TOP|LEFT
         // (20), otherwise 2 px left with TOP|RIGHT (24).
         int x = pos[2] == 0?pos[0] + 2:pos[0] - 2;
         int anchor = pos[2] == 0?20:24;
         int y = pos[1];
         if(seat.index == this.turnPlayerId) {
            g.drawImage(BigOneApp.turnIcon, x, y, anchor);
         }
      }

   }

   public final void paintBoard(Graphics g) {
      int width = this.getScreenWidth();
      int height = this.getScreenHeight();
      int clipHeight = height - 20;
      // Clips off the top 20 px so board drawing cannot cover that strip; the full clip is
      // restored at the end of the method.
      g.setClip(0, 20, width, clipHeight);
      this.drawSeats(g, false);
      int count = super.seats.size();

      for(int index = 0; index < count; ++index) {
         int[] pos = this.seatPosition(index);
         SeatInfo seat;
         if((seat = (SeatInfo)super.seats.elementAt(index)).data != null && seat.data.length > 0) {
            int x = pos[2] == 0?pos[0] + 2:pos[0] - 2;
            int anchor = pos[2] == 0?20:24;
            int y = pos[1];
            // Other seats show their own bet; the turn player's seat shows totalPoints in brackets
            // plus the turn icon 16 px lower.
            if(seat.index != this.turnPlayerId) {
               BigOneApp.softKeyLeft.drawText(g, (new StringBuffer()).append(((Integer)this.scores.elementAt(index)).intValue()).append("$").toString(), x, y, anchor);
            } else {
               BigOneApp.softKeyLeft.drawText(g, (new StringBuffer()).append("[").append(this.totalPoints).append("$]").toString(), x, y, anchor);
               g.drawImage(BigOneApp.turnIcon, x, y + 16, anchor);
            }
         }
      }

      if(super.gameState == 2) {
         int markCount = super.seats.size();

         for(int index = 0; index < markCount; ++index) {
            int[] pos = this.seatPosition(index);
            SeatInfo seat = (SeatInfo)super.seats.elementAt(index);
            if(seat.pendingMark > 0) {
               // Marks are drawn with a left anchor, so on the right-hand side the x position is
               // moved a further 30 px left to keep the icon inside the seat area.
               int x = pos[2] == 0?pos[0] + 2:pos[0] - 2 - 30;
               int y = pos[1] + 16;
               // pendingMark 1 selects frame 1 of markIcons, any other positive value selects
               // frame 0.
               BitmapFont2.drawAnimFrame(g, x, y, 20, BigOneApp.markIcons, seat.pendingMark == 1?1:0, 2);
            }
         }
      }

      if(this.phase == 2 || this.phase == 3 || this.phase == 4) {
         int handCount = super.seats.size();

         for(int index = 0; index < handCount; ++index) {
            Vector hand;
            if((hand = (Vector)this.hands.elementAt(index)) != null && !hand.isEmpty()) {
               SeatInfo seat = (SeatInfo)super.seats.elementAt(index);
               Tile.drawSpread(g, seat.side, hand);
            }
         }
      }

      g.setClip(0, 0, width, height);
   }

   protected final synchronized void onActivate() {
      super.onActivate();
      // Acts only when mySeat is -1 and no request is waiting for a reply, so repeated key presses
      // cannot send twice.
      if(super.mySeat == -1 && !super.requestPending) {
         if(super.gameState == 1) {
            // Nothing happens unless seat 0 has status 2.
            if(((SeatInfo)super.seats.elementAt(0)).status != 2) {
               return;
            }

            switch(this.phase) {
            case 1:
               if(this.turnPlayerId != BigOneApp.settings.userId) {
                  super.inputField.addInputMode(2);
                  super.inputField.setReadOnly(false);
                  super.inputField.setName(String.valueOf(super.betAmount));
                  // Allowed bet is from betAmount up to five times betAmount, e.g. 100 to 500;
                  // onTextInput enforces the same range.
                  int maxBet = super.betAmount * 5;
                  super.inputHint = (new StringBuffer()).append("Cược (").append(String.valueOf(super.betAmount)).append(" -> ").append(String.valueOf(maxBet)).append("):").toString();
                  super.inputMode = TextInputBox.STATE_16;
                  super.inputOpen = true;
                  super.refreshSoftKeys();
                  BigOneApp.resetRepaintTimer();
               }
               break;
            case 2:
               if(this.turnPlayerId != BigOneApp.settings.userId && this.canDraw) {
                  Vector hand = (Vector)this.hands.elementAt(0);
                  // Set before sending so buildMenu shows the waiting label until the dealt card
                  // (type 8) clears it.
                  super.requestPending = true;
                  // Message type 8 asks for one more card; the current hand size is sent as the
                  // extra value.
                  BigOneApp.activeView.sendPayload(8, new byte[0], hand.size());
                  super.refreshSoftKeys();
                  BigOneApp.resetRepaintTimer();
                  return;
               }
               break;
            case 3:
               // In phase 3 only the turn player may draw, the reverse of phase 2.
               if(this.turnPlayerId == BigOneApp.settings.userId && this.canDraw) {
                  Vector hand = (Vector)this.hands.elementAt(0);
                  super.requestPending = true;
                  BigOneApp.activeView.sendPayload(8, new byte[0], hand.size());
                  super.refreshSoftKeys();
                  BigOneApp.resetRepaintTimer();
               }
            }

         }
      }
   }

   protected final synchronized void goBack() {
      super.goBack();
      // Stand actions apply only while gameState is 1 and mySeat is -1.
      if(super.gameState != 1 || super.mySeat != -1) {
         return;
      }

      if(this.phase == 2) {
         if(this.canStand && this.turnPlayerId != BigOneApp.settings.userId) {
            Vector hand = (Vector)this.hands.elementAt(0);
            super.requestPending = true;
            // Message type 16 stands on the current hand in phase 2.
            BigOneApp.activeView.sendPayload(16, new byte[0], hand.size());
            super.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
            return;
         }
      } else if(this.phase == 3 && this.canStand && this.turnPlayerId == BigOneApp.settings.userId) {
         // In phase 3 the turn player's stand opens a list in mode 150 to settle with one seat or
         // all; onOptionItem recognises the mode to send the choice.
         super.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
         super.optionsView.setMode(150);
         int count = super.seats.size();
         // Item id -1 stands for settling with every seat at once.
         super.optionsView.addItem(-1, "Xét cả", BigOneApp.optionIcon, false);

         for(int index = 0; index < count; ++index) {
            SeatInfo seat;
            // Only seats whose data byte 6 is still 0, which means not yet settled, and which are
            // not the turn player are offered.
            if((seat = (SeatInfo)super.seats.elementAt(index)).data != null && seat.data.length > 6 && seat.data[6] == 0 && seat.index != this.turnPlayerId) {
               super.optionsView.addItemWithLayout(seat.index, seat.name, BigOneApp.menuIcon, seat.level + 1, 3, false);
            }
         }

         super.optionsView.layout();
         super.optionsOpen = true;
         super.refreshSoftKeys();
         BigOneApp.resetRepaintTimer();
      }

   }

   /**
    * Maps a scoreHand value to a label: 1 is over 21, 99 and 100 are the two-card specials, above
    * 21 is the five-card result, and 1 to 21 is a points label unless showPoints is false and the
    * value is not 21. Zero or negative gives an empty string.
    */
   private static String describeValue(int value, boolean showPoints) {
      String text = "";
      if(value == 1) {
         text = "Quắc";
      } else if(value == 99) {
         text = "Xì dách";
      } else if(value == 100) {
         text = "Xì bàng";
      } else if(value > 21) {
         text = "Ngũ linh";
      } else if(value > 0) {
         if(showPoints || value == 21) {
            text = (new StringBuffer()).append(value).append(" ").append("Điểm").toString();
         } else {
            text = "Đủ tuổi";
         }
      }

      return text;
   }

   // Returns {score counting aces high where possible, score counting aces as one}.
   private static int[] scoreHand(Vector hand) {
      int total = 0;
      int count;
      // Two-card specials: two cards in index range 44 to 47 score 100, one card from 44 to 47
      // with one from 28 to 43 scores 99, in either order.
      if((count = hand.size()) == 2) {
         byte first = (byte)((Tile)hand.elementAt(0)).getIndex();
         byte second = (byte)((Tile)hand.elementAt(1)).getIndex();
         if(first <= 47 && first >= 44) {
            if(second <= 47 && second >= 44) {
               total = 100;
            } else if(second >= 28 && second <= 43) {
               total = 99;
            }
         } else if(second <= 47 && second >= 44 && first >= 28 && first <= 43) {
            total = 99;
         }
      }

      if(total != 0) {
         return new int[]{total, total};
      } else {
         int aces = 0;

         for(int index = 0; index < count; ++index) {
            byte card = (byte)((Tile)hand.elementAt(index)).getIndex();
            int value = 0;
            // Card values: indices 0 to 27 give index/4 + 3 (0 to 3 give 3, 24 to 27 give 9), 28
            // to 43 give 10, 48 and up give 2, and 44 to 47 are counted as aces and added later.
            if(card <= 27) {
               value = card / 4 + 3;
            } else if(card >= 28 && card <= 43) {
               value = 10;
            } else if(card >= 48) {
               value = 2;
            } else {
               ++aces;
            }

            total += value;
         }

         int lowTotal = total;
         // Counting every ace as one, going over 21 yields 1 for both results, the value
         // describeValue shows as over 21.
         if(total + aces > 21) {
            total = 1;
            lowTotal = 1;
         } else if(count == 5) {
            // A five-card hand within 21 is stored as 98 minus its sum, so it lands above 21 (77
            // or more) and ranks by low sum; e.g. sum 15 with one ace gives 82.
            lowTotal = total = 98 - total - aces;
         } else if(total + aces * 11 < 16) {
            total = 0;
            lowTotal = 0;
         } else if(aces > 0) {
            lowTotal = total + aces;
            // Hands of four or more cards count every ace as one.
            if(count > 3) {
               total = lowTotal;
            } else if(aces == 1) {
               if(total < 10) {
                  total += 11;
               } else if(total != 10 && total != 11) {
                  ++total;
               } else {
                  // A sum of 10 or 11 with the ace becomes exactly 21.
                  total = 21;
               }
            } else if(aces > 1) {
               // With several aces, all but one count as one first, then the last ace is handled
               // as in the single-ace case.
               if((total = total + aces - 1) < 10) {
                  total += 11;
               } else if(total != 10 && total != 11) {
                  ++total;
               } else {
                  total = 21;
               }
            }

            if(total < 16) {
               total = 0;
            }

            if(lowTotal < 16) {
               lowTotal = 0;
            }
         }

         return new int[]{total, lowTotal};
      }
   }

   public final void onNetworkMessage(int playerId, int type, byte[] data, int extra) {
      if(data != null) {
         int seatIndex;
         int amount;
         // Type 1 is a bet; totalPoints moves by the change from the seat's old score, e.g. a
         // score of 100 replaced by 300 adds 200.
         if(type == 1) {
            amount = BitmapFont2.bytesToInt(data);
            seatIndex = super.indexOfSeat(playerId);
            this.totalPoints += amount - ((Integer)this.scores.elementAt(seatIndex)).intValue();
            this.scores.setElementAt(new Integer(amount), seatIndex);
            super.appendSeatMessage(playerId, (new StringBuffer()).append("Cược: ").append(amount).append("$").toString());
         } else {
            byte stage;
            if(type != 2) {
               // Type 8 is one dealt card, appended to the hand of the seat whose player id is
               // given.
               if(type == 8) {
                  seatIndex = super.indexOfSeat(playerId);
                  ((Vector)this.hands.elementAt(seatIndex)).addElement(new Tile(data[0]));
                  if(playerId == BigOneApp.settings.userId) {
                     // Receiving our own card ends the wait started in onActivate.
                     super.requestPending = false;
                     if(this.phase == 2 && BigOneApp.settings.userId != this.turnPlayerId) {
                        this.updateBetMenu();
                     } else if(this.phase == 3 && BigOneApp.settings.userId == this.turnPlayerId) {
                        int[] result = scoreHand((Vector)this.hands.elementAt(0));
                        int total = result[0];
                        int lowTotal;
                        // Drawing stays allowed while the all-aces-as-one total is within 21.
                        if((lowTotal = result[1]) != -1 && lowTotal <= 21) {
                           this.canDraw = true;
                        } else {
                           this.canDraw = false;
                        }

                        // Standing is allowed at 16 or more, or on the over-21 value 1.
                        if(total == 1 || total > 15) {
                           this.canStand = true;
                        } else {
                           this.canStand = false;
                        }

                        // Over 21 or a five-card score (above 21) locks further input by leaving
                        // the request pending.
                        if(total > 21 || total == 1) {
                           super.requestPending = true;
                        }
                     }
                  }

                  super.refreshSoftKeys();
                  BigOneApp.resetRepaintTimer();
               } else if(type == 32) {
                  amount = BitmapFont2.bytesToInt(data);
                  seatIndex = super.indexOfSeat(playerId);
                  SeatInfo seat;
                  (seat = (SeatInfo)super.seats.elementAt(seatIndex)).data[5] = 1;
                  seat.data[6] = 1;
                  Vector hand = (Vector)this.hands.elementAt(seatIndex);
                  int cardCount = data[7];
                  hand.removeAllElements();

                  for(int card = 0; card < cardCount; ++card) {
                     hand.addElement(new Tile(data[card + 8]));
                  }

                  String outcome = "";
                  if(data[4] == 1) {
                     outcome = "Thắng";
                  } else if(data[4] == 0) {
                     outcome = "Thua";
                  } else if(data[4] == 2) {
                     outcome = "Hòa";
                  }

                  // Positive or zero amounts get a leading plus, e.g. 50 shows as "+50$";
                  // negatives keep their own minus sign.
                  String change = amount >= 0?(new StringBuffer()).append("+").append(amount).append("$").toString():(new StringBuffer()).append(amount).append("$").toString();
                  super.showSeatMessage(seat, (new StringBuffer()).append(outcome).append(", ").append(change).toString());
                  // Our own settlement ends our part of the round, so both actions are turned off.
                  if(BigOneApp.settings.userId == playerId) {
                     this.finished = true;
                     this.canDraw = false;
                     this.canStand = false;
                  }
               }
            } else {
               // Type 2 is a stage change: stage 1 opens phase 2 with a 30 s clock, stage 2 opens
               // phase 3 with a 60 s clock; both reset the countdown to the new total.
               if((stage = data[0]) == 1) {
                  this.phase = 2;
                  super.inputText = "Lượt nhà con";
                  this.updateBetMenu();
                  super.totalTimeMillis = 30000;
                  super.countdownSeconds = super.totalTimeMillis / 1000;
                  super.countdownMillis = super.totalTimeMillis;
               } else if(stage == 2) {
                  this.phase = 3;
                  super.inputText = "Lượt nhà cái";
                  super.totalTimeMillis = 60000;
                  super.countdownSeconds = super.totalTimeMillis / 1000;
                  super.countdownMillis = super.totalTimeMillis;
                  if(BigOneApp.settings.userId == this.turnPlayerId) {
                     super.requestPending = false;
                     // The turn player gets a fresh draw option and may stand once the best total
                     // passes 15.
                     int[] result = scoreHand((Vector)this.hands.elementAt(0));
                     int total = result[0];
                     this.canDraw = true;
                     if(total > 15) {
                        this.canStand = true;
                     } else {
                        this.canStand = false;
                     }
                  } else {
                     if((seatIndex = super.indexOfSeat(this.turnPlayerId)) != -1) {
                        // Other players receive the turn player's hand: payload byte 1 is the card
                        // count with cards from byte 2.
                        int cardCount = data[1];
                        Vector hand;
                        (hand = (Vector)this.hands.elementAt(seatIndex)).removeAllElements();

                        for(int card = 0; card < cardCount; ++card) {
                           hand.addElement(new Tile(data[card + 2]));
                        }
                     }

                     // Seats not yet settled wait for the turn player; a finished seat keeps its
                     // finished state instead.
                     if(!this.finished) {
                        super.requestPending = true;
                     }
                  }
               }

               super.refreshSoftKeys();
               BigOneApp.resetRepaintTimer();
            }
         }

      }
   }

   /**
    * Sets the local player's draw/stand options in phase 2 from hand 0 and shows its label at seat
    * 0 without exact points (16 to 20 show the generic label). Two-card specials 99 or 100 end the
    * player's part at once. Example: {19, 0} allows drawing (0 < 18) and standing (19 >= 16).
    */
   private void updateBetMenu() {
      int[] result = scoreHand((Vector)this.hands.elementAt(0));
      int total = result[0];
      int lowTotal = result[1];
      super.showSeatMessage((SeatInfo)super.seats.elementAt(0), describeValue(total, false));
      if(total != 99 && total != 100) {
         if(lowTotal != 1 && lowTotal < 18) {
            this.canDraw = true;
         } else {
            this.canDraw = false;
         }

         if(total == 1 || total >= 16) {
            this.canStand = true;
         } else {
            this.canStand = false;
         }
      } else {
         this.finished = true;
      }
   }

   public final void onShow() {
      super.totalTimeMillis = 10000;
      // Betting phase starts with a 10 s clock; only a player with mySeat -1 may act this round.
      super.startGame();
      super.selectedIndex = -1;
      if(super.mySeat == -1) {
         this.canAct = true;
      }

      this.phase = 1;
      super.inputText = "Đặt cược";
      super.refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

   public final void buildMenu() {
      // Acting soft keys appear only for an active, unfinished player; everyone else gets the
      // plain menu layout.
      if(super.mySeat == -1 && this.canAct && !this.finished) {
         if(super.requestPending) {
            // While a request is pending, the centre key only shows the waiting label.
            this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
         } else {
            switch(this.phase) {
            case 0:
               this.setSoftKeys(1, -1, "Menu", "");
               return;
            case 1:
               if(this.turnPlayerId != BigOneApp.settings.userId) {
                  this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Cược");
                  return;
               }

               this.setSoftKeys(1, -1, "Menu", "");
               return;
            case 2:
               if(this.turnPlayerId != BigOneApp.settings.userId) {
                  // Stand and Draw keys are enabled individually, -1 disabling a key and blanking
                  // its label.
                  this.setSoftKeysWithCenter(1, this.canStand?1:-1, this.canDraw?1:-1, "Menu", this.canStand?"Dằng":"", this.canDraw?"Rút":"");
               } else {
                  this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
               }
               break;
            case 3:
               if(this.turnPlayerId == BigOneApp.settings.userId) {
                  this.setSoftKeysWithCenter(1, this.canStand?1:-1, this.canDraw?1:-1, "Menu", this.canStand?"Xét":"", this.canDraw?"Rút":"");
               } else {
                  this.setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
               }
               break;
            default:
               return;
            }

         }
      } else {
         this.setSoftKeys(3, -1, "Menu", "");
      }
   }

   public final void onRoundEnd() {
      // Rebuilds the round from server data: gameData gives the turn player id in its leading
      // bytes and the phase in byte 4, and each seat's data gives its bet, turn flag and cards.
      super.sortSeats();
      byte[] state;
      if(super.gameState == 1) {
         this.phase = 0;
         super.selectedIndex = -1;
         this.canAct = false;
      }

      if((state = super.gameData) != null) {
         this.turnPlayerId = BitmapFont2.bytesToInt(state);
         this.phase = state[4];
         if(this.phase == 1) {
            super.totalTimeMillis = 10000;
            super.inputText = "Đặt cược";
         } else if(this.phase == 2) {
            super.totalTimeMillis = 30000;
            super.inputText = "Lượt nhà con";
         } else if(this.phase == 3) {
            super.totalTimeMillis = 60000;
            super.inputText = "Lượt nhà cái";
         }
      }

      // scores and hands are rebuilt from scratch so they line up with the just-sorted seats.
      this.scores = new Vector();
      this.hands = new Vector();
      int count = super.seats.size();
      this.totalPoints = 0;

      for(int index = 0; index < count; ++index) {
         SeatInfo seat = (SeatInfo)super.seats.elementAt(index);
         Vector hand = new Vector();
         int bet = -1;
         // Seat data layout: bytes 0 to 3 hold the bet, byte 4 is 1 for the turn player, byte 7 is
         // the card count and cards start at byte 8; data must be non-null here.
         if(seat.data.length > 0) {
            bet = BitmapFont2.bytesToIntAt(seat.data, 0);
            if(seat.data[4] == 1) {
               this.turnPlayerId = seat.index;
            } else {
               // Only non-turn seats add to totalPoints, matching what the turn player's label
               // shows.
               this.totalPoints += bet;
            }

            byte cardCount = seat.data[7];

            for(int card = 0; card < cardCount; ++card) {
               hand.addElement(new Tile(seat.data[card + 8]));
            }
         }

         this.scores.addElement(new Integer(bet));
         this.hands.addElement(hand);
      }

   }

   public final void onPlayerLeft(int playerId, int reason, byte[] data) {
      // The index is looked up before super.onPlayerLeft removes the seat, so hands and scores
      // drop the matching entries.
      int seatIndex = super.indexOfSeat(playerId);
      this.hands.removeElementAt(seatIndex);
      this.scores.removeElementAt(seatIndex);
      super.onPlayerLeft(playerId, reason, data);
      this.turnPlayerId = BitmapFont2.bytesToInt(data);
      if(super.gameState == 1) {
         int count = super.seats.size();
         boolean found = false;

         for(int index = 0; index < count; ++index) {
            SeatInfo seat;
            if((seat = (SeatInfo)super.seats.elementAt(index)).index == this.turnPlayerId) {
               found = true;
               break;
            }
         }

         // If the new turn player is not at the table, input stays locked as pending.
         if(!found) {
            super.requestPending = true;
         }
      }

      super.refreshSoftKeys();
      BigOneApp.resetRepaintTimer();
   }

   public final void addSeatWithData(SeatInfo seat, byte[] data) {
      super.addSeatWithData(seat, data);
      this.turnPlayerId = BitmapFont2.bytesToInt(data);
      // Keeps hands and scores parallel to seats: a joining seat gets an empty hand and no bet.
      this.hands.addElement(new Vector());
      this.scores.addElement(new Integer(-1));
   }

   public final void onTextInput(String text) {
      if(super.inputMode == TextInputBox.STATE_16) {
         // Ignored while a request is pending, so a second bet cannot be sent before the reply.
         if(super.requestPending) {
            return;
         }

         int bet;
         try {
            bet = Integer.parseInt(text.trim());
         } catch (Exception e) {
            // Unparseable text falls back to the minimum bet, and amounts above five times
            // betAmount are cut down to that maximum; e.g. with betAmount 100, "700" sends 500,
            // "abc" sends 100 and "50" sends nothing.
            bet = super.betAmount;
         }

         if(bet > super.betAmount * 5) {
            bet = super.betAmount * 5;
         }

         if(bet >= super.betAmount && bet <= super.betAmount * 5) {
            BigOneApp.activeView.sendPayload(1, BitmapFont2.intToBytes(bet), 1);
         }
      } else {
         super.onTextInput(text);
      }

   }

   public final void addSelfSeat() {
      super.addSelfSeat();
      // The local seat is created first, so its hand and score sit at index 0; turnPlayerId starts
      // as the local user until round data says otherwise.
      this.turnPlayerId = BigOneApp.settings.userId;
      this.hands = new Vector();
      this.hands.addElement(new Vector());
      this.scores = new Vector();
      this.scores.addElement(new Integer(-1));
   }

   public final void onOptionItem(int playerId) {
      super.onOptionItem(playerId);
      if(super.optionsView.getMode() == 150) {
         // Sends message type 32 with the chosen player id, or -1 to settle with every seat.
         BigOneApp.activeView.sendPayload(32, BitmapFont2.intToBytes(playerId), -1);
         if(playerId != -1) {
            int seatIndex = super.indexOfSeat(playerId);
            SeatInfo seat;
            (seat = (SeatInfo)super.seats.elementAt(seatIndex)).data[5] = 1;
            seat.data[6] = 1;
            boolean allChecked = true;
            int count = this.seats.size();

            for(int index = 0; index < count; ++index) {
               SeatInfo other;
               if((other = (SeatInfo)this.seats.elementAt(index)).data[6] == 0 && other.index != this.turnPlayerId) {
                  allChecked = false;
                  break;
               }
            }

            // Once every non-turn seat is settled, standing ends and input waits for the server.
            if(allChecked) {
               this.canStand = false;
               super.requestPending = true;
            }
         } else {
            this.canStand = false;
            super.requestPending = true;
         }

         super.optionsOpen = false;
         super.refreshSoftKeys();
         BigOneApp.resetRepaintTimer();
      }

   }

   public final void initVariant() {
      // initialized reports whether Tile images loaded; preload frees them again.
      super.initialized = Tile.loadImages();
   }
}
