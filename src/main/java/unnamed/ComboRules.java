/*
 * Applies the rules of a card game in which rank 12 is the top rank. It sorts and groups a hand,
 * classifies a set of cards into a combination type, checks whether a play beats the pile on the
 * table, and packs or unpacks plays as bytes of 4 * row + column. Type codes are 0 single, 1 pair,
 * 2 three of a kind, 3 four of a kind, 4 straight, 5 run of consecutive pairs, and -1 nothing
 * playable. selectPlayIndex produces these codes, isValidPlay compares them against the type held
 * in lastPlayedSeat, and onPlayConfirmed sends them. findStraight and findPairRun assume cards in
 * rank-ascending order and return ascending index arrays, which arrangeHand relies on when it
 * deletes matched cards.
 */
package unnamed;

import java.util.Vector;

public final class ComboRules extends CardGameTable {
   /**
    * Single shared table, built lazily by getInstance.
    */
   private static ComboRules instance;

   public static ComboRules getInstance() {
      if(instance == null) {
         instance = new ComboRules();
      }

      return instance;
   }

   /**
    * Frees the tile images and forgets the instance, so the next getInstance call builds a new
    * table.
    */
   public static void preload() {
      Tile.releaseImages();
      instance = null;
   }

   // Moves recognised combinations to the front of the hand, remaining cards follow in sorted order.
   protected final void arrangeHand(Vector cards, boolean withStraights) {
      // Works on a sorted copy and refills cards from it. Each found group is appended to cards
      // and deleted from sorted, so a card is placed only once.
      Vector sorted = sortCardsAscending(cards);
      cards.removeAllElements();
      int[] comboTypes;
      // Four of a kind is taken first, then pair runs, then straights. A card that could join
      // several groups goes to the earliest type in this order.
      if(withStraights) {
         comboTypes = new int[]{3, 5, 4};
      } else {
         comboTypes = new int[]{3, 5};
      }

      for(int i = 0; i < comboTypes.length; ++i) {
         boolean done = false;
         // Repeats the same combination type until none is left, since a hand can hold more than
         // one group of that type.
         while(!done) {
            int size = sorted.size();
            int[] indexes = null;
            switch(comboTypes[i]) {
            case 3:
               // The bound is size - 3, so the last start checked is j = size - 4, the final four cards.
               for(int j = 0; j < size - 3; ++j) {
                  Tile first = (Tile)sorted.elementAt(j);
                  Tile fourth = (Tile)sorted.elementAt(j + 3);
                  // With sorted input, equal ranks at j and j + 3 mean all four cards from j to j
                  // + 3 share that rank.
                  if(first.row == fourth.row) {
                     indexes = new int[]{j, j + 1, j + 2, j + 3};
                     break;
                  }
               }
               break;
            case 4:
               indexes = findStraight(sorted);
               break;
            case 5:
               indexes = findPairRun(sorted);
            }

            if(indexes == null) {
               done = true;
            } else {
               for(int j = 0; j < indexes.length; ++j) {
                  cards.addElement(sorted.elementAt(indexes[j]));
               }

               // Indexes are ascending, and each removal shifts later cards left by one, so
               // subtracting j reaches the intended card. For {2, 3, 5} it removes positions 2, 2
               // and 3.
               for(int j = 0; j < indexes.length; ++j) {
                  sorted.removeElementAt(indexes[j] - j);
               }
            }
         }
      }

      // Cards in no group keep their sorted order after the groups.
      int remaining = sorted.size();
      for(int i = 0; i < remaining; ++i) {
         cards.addElement(sorted.elementAt(i));
      }

   }

   /**
    * Classifies a candidate play into a type code, or -1. For sizes one to four only the end cards
    * are compared, which with rank-ordered cards means they all share a rank. From four cards up,
    * a straight counts only when findStraight covers every card; from five up the same holds for a
    * pair run. An empty vector falls to the last branch and yields -1.
    */
   protected final int selectPlayIndex(Vector cards) {
      int size = cards.size();
      if(size == 1) {
         return 0;
      } else if(size == 2) {
         Tile first = (Tile)cards.elementAt(0);
         Tile second = (Tile)cards.elementAt(1);
         if(first.row == second.row) {
            return 1;
         } else {
            return -1;
         }
      } else if(size == 3) {
         Tile first = (Tile)cards.elementAt(0);
         Tile third = (Tile)cards.elementAt(2);
         if(first.row == third.row) {
            return 2;
         } else if(findStraight(cards) != null) {
            return 4;
         } else {
            return -1;
         }
      } else if(size == 4) {
         Tile first = (Tile)cards.elementAt(0);
         Tile fourth = (Tile)cards.elementAt(3);
         if(first.row == fourth.row) {
            return 3;
         } else {
            int[] straight;
            // The length check rejects sets where the straight found leaves cards out, such as a
            // repeated rank.
            if((straight = findStraight(cards)) != null && straight.length == cards.size()) {
               return 4;
            } else {
               return -1;
            }
         }
      } else {
         int[] indexes;
         if((indexes = findStraight(cards)) != null && indexes.length == cards.size()) {
            return 4;
         } else if((indexes = findPairRun(cards)) != null && indexes.length == cards.size()) {
            return 5;
         } else {
            return -1;
         }
      }
   }

   /**
    * Decides from the whole hand whether it wins outright. That is the case for a pair run of five
    * or more pairs, a straight of twelve or more cards, exactly six ranks holding a pair, or all
    * four cards of rank 12.
    */
   protected final boolean canSkipTurn() {
      Vector sorted = sortCardsAscending(this.hand);
      int[] indexes;
      if((indexes = findPairRun(sorted)) != null && indexes.length >= 10) {
         return true;
      } else if((indexes = findStraight(sorted)) != null && indexes.length >= 12) {
         return true;
      } else {
         int size;
         int pairCount;
         if((size = sorted.size()) == 0) {
            pairCount = 0;
         } else {
            // Counts ranks that hold at least two cards. sameRank reaches 2 once per rank, so
            // three or four of a rank still add one pair; for ranks 3,3,3,5,5,8 the count is 2.
            int pairs = 0;
            int sameRank = 1;
            byte rank = ((Tile)sorted.elementAt(0)).row;

            for(int i = 1; i < size; ++i) {
               Tile card;
               if((card = (Tile)sorted.elementAt(i)).row == rank) {
                  ++sameRank;
                  if(sameRank == 2) {
                     ++pairs;
                  }
               } else {
                  sameRank = 1;
                  rank = card.row;
               }
            }

            pairCount = pairs;
         }

         if(pairCount == 6) {
            return true;
         } else {
            int count = sorted.size();

            for(int i = 0; i < count - 3; ++i) {
               Tile first = (Tile)sorted.elementAt(i);
               Tile fourth = (Tile)sorted.elementAt(i + 3);
               // Sorted order makes four equal ranks adjacent, so matching ends at i and i + 3
               // with rank 12 means all four top cards are held.
               if(first.row == 12 && fourth.row == first.row) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   // Rank 12 never extends a run.
   private static int[] findStraight(Vector cards) {
      // Finds the first run of at least three consecutive ranks, trying start positions from the
      // left. A card repeating the current rank is stepped over, while a gap or rank 12 ends the
      // run. A second pass records the index of the first card of each rank. For ranks 3,3,4,5,7
      // the first pass counts 3, 4 and 5 and stops at 7, giving {0, 2, 3}. Returns null when no
      // start reaches three ranks.
      int size = cards.size();

      // A start in the last two positions cannot begin three cards, so the loop stops before them.
      for(int start = 0; start < size - 2; ++start) {
         int length = 1;
         byte rank = ((Tile)cards.elementAt(start)).row;

         for(int i = start + 1; i < size; ++i) {
            Tile card;
            if((card = (Tile)cards.elementAt(i)).row != 12 && card.row == rank + 1) {
               ++length;
               rank = card.row;
            } else if(card.row == 12 || card.row > rank + 1) {
               break;
            }
         }

         if(length > 2) {
            int[] result;
            (result = new int[length])[0] = start;
            int count = 1;
            byte lastRank = ((Tile)cards.elementAt(start)).row;

            // Walks the cards again with the same rules as the counting pass, so exactly length
            // indexes are written.
            for(int i = start + 1; i < size; ++i) {
               Tile card;
               if((card = (Tile)cards.elementAt(i)).row != 12 && card.row == lastRank + 1) {
                  result[count] = i;
                  ++count;
                  lastRank = card.row;
               } else if(card.row == 12 || card.row > lastRank + 1) {
                  return result;
               }
            }

            return result;
         }
      }

      return null;
   }

   /**
    * Finds the first run of at least three consecutive ranks, rank 12 excluded, in which each rank
    * holds two or more cards, and returns the indexes of two cards per rank. For ranks
    * 4,4,5,5,5,6,6,9 the first pass counts three pairs and stops at 9. The second pass returns {0,
    * 1, 2, 3, 5, 6}, leaving the third 5 out. Returns null when no start has six cards after it or
    * no run reaches three pairs.
    */
   private static int[] findPairRun(Vector cards) {
      int size = cards.size();
      // Index where the previous scan stopped; start positions before it are skipped.
      int scanned = 0;

      for(int start = 0; start < size - 5; ++start) {
         if(start >= scanned) {
            int pairs = 0;
            int sameRank = 0;
            byte rank = ((Tile)cards.elementAt(start)).row;

            for(int i = start; i < size; ++i) {
               scanned = i;
               Tile card;
               if((card = (Tile)cards.elementAt(i)).row == rank) {
                  ++sameRank;
                  if(sameRank == 2) {
                     ++pairs;
                  }
               } else {
                  // A rank with a single card ends the run once the next rank arrives.
                  if(sameRank < 2) {
                     break;
                  }

                  sameRank = 0;
                  if(card.row == 12 || card.row - rank != 1) {
                     break;
                  }

                  ++sameRank;
                  rank = card.row;
               }
            }

            if(pairs > 2) {
               int[] result = new int[pairs * 2];
               int count = 0;
               int filled = 0;
               byte lastRank = ((Tile)cards.elementAt(start)).row;

               for(int i = start; i < size; ++i) {
                  Tile card;
                  if((card = (Tile)cards.elementAt(i)).row == lastRank) {
                     ++count;
                     // Only the first two cards of a rank are kept; further ones are skipped.
                     if(count < 3) {
                        result[filled] = i;
                        ++filled;
                     }
                  } else {
                     if(count < 2) {
                        return result;
                     }

                     count = 0;
                     // The filled check stops at a trailing rank that the first pass began but
                     // never paired, so nothing is written past the array. With ranks
                     // 4,4,5,5,6,6,7, the 7 arrives with filled already 6.
                     if(card.row == 12 || card.row - lastRank != 1 || filled >= pairs * 2) {
                        return result;
                     }

                     ++count;
                     lastRank = card.row;
                     result[filled] = i;
                     ++filled;
                  }
               }

               return result;
            }
         }
      }

      return null;
   }

   /**
    * Decides whether a play of the given type beats the pile: lastPlayedSeat holds the pile's type
    * and playedPiles holds its cards. With -1 on the table, any type other than -1 is allowed.
    * Otherwise a play of the same type and card count wins when its last card, taken as its
    * highest, has the larger 4 * row + column. For example, row 9 column 3 gives 39 and beats row
    * 9 column 0 at 36. The remaining branches let four of a kind or pair runs beat certain
    * stronger piles.
    */
   protected final boolean isValidPlay(int type, Vector cards) {
      if(type == -1) {
         return false;
      } else if(this.lastPlayedSeat == -1) {
         return true;
      } else {
         int size = cards.size();
         Tile highest = (Tile)cards.elementAt(size - 1);
         int playedSize = this.playedPiles.size();
         Tile playedHighest = (Tile)this.playedPiles.elementAt(playedSize - 1);
         if(type == this.lastPlayedSeat && playedSize == cards.size() && 4 * highest.row + highest.column > 4 * playedHighest.row + playedHighest.column) {
            return true;
         } else if(this.lastPlayedSeat == 0 && playedHighest.row == 12 && (type == 5 || type == 3)) {
            return true;
         } else if(this.lastPlayedSeat == 1 && playedHighest.row == 12 && (type == 5 && size == 8 || type == 3)) {
            return true;
         } else if(this.lastPlayedSeat == 5 && playedSize == 6 && (type == 3 || type == 5 && size == 8)) {
            return true;
         } else {
            // Four of a kind falls only to an eight-card pair run.
            return this.lastPlayedSeat == 3 && type == 5 && size == 8;
         }
      }
   }

   /**
    * Replaces the pile with a play received for a seat. Byte 0 is the type and each later byte is
    * a card as 4 * row + column, so 39 decodes to row 9, column 3.
    */
   protected final void onPlayerMessage(int seat, byte[] data) {
      this.lastPlayedSeat = data[0];
      this.turnSeat = seat;
      this.playedPiles.removeAllElements();

      for(int i = 1; i < data.length; ++i) {
         this.playedPiles.addElement(new Tile((byte)(data[i] / 4), (byte)(data[i] % 4), (byte)0));
      }

   }

   protected final void onBroadcast(byte[] data) {
      // The first four bytes form a big-endian int.
      this.turnSeat = data[0] << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
      // Byte 4 is the type and later bytes are cards. Unlike onPlayerMessage, this appends to
      // playedPiles without clearing it.
      this.lastPlayedSeat = data[4];

      for(int i = 5; i < data.length; ++i) {
         this.playedPiles.addElement(new Tile((byte)(data[i] / 4), (byte)(data[i] % 4), (byte)0));
      }

   }

   // Flags: 2 black two, 8 red two, 0x10 pair of same colour, 0x20 three pair run,
   // 0x40 four of a kind, 0x80 four pair run, 4 last cards of the hand.
   protected final void onPlayConfirmed(int type, Vector cards) {
      int flags = 0;
      int size = cards.size();
      // Only a single or pair whose last card has rank 12 sets colour bits: columns 0 and 1 give
      // bit 2, and columns 2 and 3 give bit 8.
      if(type < 2 && ((Tile)cards.elementAt(size - 1)).row == 12) {
         Tile first = (Tile)cards.elementAt(0);
         if(type == 0) {
            int colour;
            if(first.column < 2) {
               colour = 2;
            } else {
               colour = 8;
            }

            // Colour is 2 or 8 here, so clearing bit 16 changes nothing; a single never carries
            // the same-colour flag.
            flags = colour & -17;
         } else {
            Tile second = (Tile)cards.elementAt(1);
            int colour;
            if(first.column < 2) {
               colour = 2;
            } else {
               colour = 8;
            }

            int colours;
            if(second.column < 2) {
               colours = colour | 2;
            } else {
               colours = colour | 8;
            }

            // Bit 16 marks both cards in the same column group. Columns 0 and 1 give 2 | 16 = 18,
            // while columns 1 and 3 give 2 | 8 = 10.
            if(first.column < 2 && second.column < 2 || first.column >= 2 && second.column >= 2) {
               flags = colours | 16;
            } else {
               flags = colours & -17;
            }
         }
      } else if(type == 5 && size == 6) {
         flags = 32;
      } else if(type == 3) {
         flags = 64;
      } else if(type == 5 && size == 8) {
         flags = 128;
      }

      // The payload matches what onPlayerMessage reads: the type byte, then one 4 * row + column
      // byte per card.
      byte[] data;
      (data = new byte[size + 1])[0] = (byte)type;

      for(int i = 0; i < size; ++i) {
         Tile card = (Tile)cards.elementAt(i);
         data[i + 1] = (byte)(4 * card.row + card.column);
      }

      // Bit 4 is set when this play uses every card left in the hand and countActive is at most 2.
      if(this.hand.size() - size == 0 && this.countActive() <= 2) {
         flags |= 4;
      }

      vn.com.garvador.bigone.BigOneApp.activeView.sendPayload(flags, data, this.lastWinner);
   }

   /**
    * Shows up to two seat messages from a flags value built as in onPlayConfirmed, one for the
    * rank-12 colour bits and one for the combination bits. When bit 16 is set, bit 2 chooses
    * between two messages. Otherwise bits 2 and 8 together are tried first, then 2 alone, then 8
    * alone. Among the combination bits, 32 is checked before 64 and 64 before 128.
    */
   protected final void onAfterPlay(vn.com.garvador.bigone.SeatInfo seat, int flags) {
      if((flags & 16) == 16) {
         if((flags & 2) == 2) {
            this.showSeatMessage(seat, "\u0110\u00f4i hai \u0111en");
         } else {
            this.showSeatMessage(seat, "\u0110\u00f4i hai \u0111\u1ecf");
         }
      } else if((flags & 2) == 2 && (flags & 8) == 8) {
         this.showSeatMessage(seat, "\u0110\u00f4i hai \u0111en \u0111\u1ecf");
      } else if((flags & 2) == 2) {
         this.showSeatMessage(seat, "2 \u0110en");
      } else if((flags & 8) == 8) {
         this.showSeatMessage(seat, "2 \u0110\u1ecf");
      }

      if((flags & 32) == 32) {
         this.showSeatMessage(seat, "3 \u0111\u00f4i th\u00f4ng");
      } else if((flags & 64) == 64) {
         this.showSeatMessage(seat, "T\u1ee9 qu\u00fd");
      } else if((flags & 128) == 128) {
         this.showSeatMessage(seat, "4 \u0111\u00f4i th\u00f4ng");
      }

   }
}
