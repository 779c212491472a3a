/*
 * Sorts and groups a tile hand, packs a selection into a play code, checks it against the last
 * play and exchanges codes as two bytes. The code layout is bits 0-3 type, 4-7 size, 8-11 row,
 * 12-13 and 14-15 columns. selectPlayIndex builds codes and isValidPlay compares one with the code
 * held in lastPlayedSeat. Codes arriving through onPlayerMessage or onBroadcast are stored there,
 * and prepareTimeout rebuilds the shown tiles from them.
 */
package unnamed;

import java.util.Vector;
import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.SeatInfo;

public final class TileGrouper extends CardGameTable
{

	private static TileGrouper instance;

	public static TileGrouper getInstance()
	{
		if (instance == null) {
			instance = new TileGrouper();
		}
		return instance;
	}

	/**
	 * Releases tile images and drops the instance, so the next getInstance call builds a new
	 * table.
	 */
	public static void preload()
	{
		Tile.releaseImages();
		instance = null;
	}

	@Override
	protected final void arrangeHand(Vector cards, boolean keepRemainder)
	{
		// Sorting puts equal rows next to each other, so a group check only compares the ends of a
		// window; cards is emptied and refilled in group order.
		Vector hand = this.sortCardsAscending(cards);
		cards.removeAllElements();

		// Kinds are tried in this order: 3 four of a row, 4 same-column run, 2 three of a row, 1
		// pair. Each kind repeats until nothing matches, so tiles taken by an earlier kind are
		// never offered to a later one.
		int[] groupTypes = new int[] {3, 4, 2, 1};
		int groupTypeIndex;
		for (groupTypeIndex = 0; groupTypeIndex < groupTypes.length; ++groupTypeIndex) {
			boolean stop = false;
			while (!stop) {
				int groupType = groupTypes[groupTypeIndex];
				int[] indexes = null;
				int size = hand.size();
				switch (groupType) {
					case 1 : {
						// pairs; row 12 is the two
						for (int i = 0; i < size - 1; i++) {
							Tile tile1 = (Tile) hand.elementAt(i);
							Tile tile2 = (Tile) hand.elementAt(i + 1);
							if (tile1.row == tile2.row && ((tile1.column == 0 && tile2.column == 1) || (tile1.column == 2 && tile2.column == 3))) {
								indexes = new int[] {i, i + 1};
								break;
							}
							else if (tile1.row == 12 && tile2.row == 12) {
								indexes = new int[] {i, i + 1};
								break;
							}
						}
						break;
					}
					case 2 : {
						// In sorted order, equal rows at i and i+2 mean all three tiles share that
						// row.
						for (int i = 0; i < size - 2; i++) {
							Tile tile1 = (Tile) hand.elementAt(i);
							Tile tile2 = (Tile) hand.elementAt(i + 2);
							if (tile1.row == tile2.row) {
								indexes = new int[] {i, i + 1, i + 2};
								break;
							}
						}
						break;
					}
					case 3 : {
						for (int i = 0; i < size - 3; i++) {
							Tile tile1 = (Tile) hand.elementAt(i);
							Tile tile2 = (Tile) hand.elementAt(i + 3);
							if (tile1.row == tile2.row) {
								indexes = new int[] {i, i + 1, i + 2, i + 3};
								break;
							}
						}
						break;
					}
					case 4 : {
						Vector v = new Vector();
						// From each start tile a run grows through the same column, skipping twos,
						// while each row is at most one above r; v keeps the hand indexes. The run
						// is taken when it spans at least three rows, e.g. rows 4,5,6 give r -
						// first.row = 2 and three indexes.
						for (int i = 0; i < size - 2; i++) {
							int r;
							Tile first = (Tile) hand.elementAt(i);
							r = first.row;
							v.removeAllElements();
							v.addElement(Integer.valueOf(i));
							for (int j = i + 1; j < size; j++) {
								Tile tile = (Tile) hand.elementAt(j);
								if (first.column != tile.column) {
									continue;
								}
								if (tile.row == 12) {
									continue;
								}
								if (tile.row <= r + 1) {
									++r;
									v.addElement(Integer.valueOf(j));
								}
								else {
									break;
								}
							}
							if (r - first.row > 1) {
								indexes = new int[r - first.row + 1];
								for (int j = 0; j < r - first.row + 1; j++) {
									indexes[j] = ((Integer) v.elementAt(j)).intValue();
								}
								break;
							}
						} // end for
					}
				} // end switch

				if (indexes == null) {
					stop = true;
				}
				else {
					// Indexes are ascending, so each removal shifts the later ones left by one,
					// which subtracting i corrects; e.g. {2,3,4} removes position 2 three times.
					for (int i = 0; i < indexes.length; i++) {
						cards.addElement(hand.elementAt(indexes[i]));
					}
					for (int i = 0; i < indexes.length; i++) {
						hand.removeElementAt(indexes[i] - i);
					}
				}
			} // end while
		}

		// add the remaining
		int size = hand.size();
		for (int i = 0; i < size; i++) {
			cards.addElement(hand.elementAt(i));
		}
	}

	@Override
	protected final int selectPlayIndex(Vector selectedCards)
	{
		// -1 means no valid group. Example: one tile at row 5, column 2 gives (5<<8)|0x10|(2<<12)
		// = 0x2510, type 0, size 1.
		int play = -1;
		int size = selectedCards.size();
		if (size == 1) {
			Tile tile = (Tile) selectedCards.elementAt(0);
			play = (tile.row << 8) | 0x10 | (tile.column << 12);
		}
		else if (size == 2) {
			Tile tile1 = (Tile) selectedCards.elementAt(0);
			Tile tile2 = (Tile) selectedCards.elementAt(1);

			if (tile1.row == tile2.row && ((tile1.column == 0 && tile2.column == 1) || (tile1.column == 2 && tile2.column == 3))) {
				play = 0x21 | (tile1.row << 8) | (tile1.column << 12) | (tile2.column << 14);
			}
			else if (tile1.row == 12 && tile2.row == 12) {
				play = 0x21 | (tile1.row << 8) | (tile1.column << 12) | (tile2.column << 14);
			}
		}
		else if (size == 3) {
			Tile tile1 = (Tile) selectedCards.elementAt(0);
			Tile tile2 = (Tile) selectedCards.elementAt(1);
			Tile tile3 = (Tile) selectedCards.elementAt(2);

			// A three of a row stores the one absent column, taking columns in sorted order: 1,2,3
			// gives 0; 0,1,2 gives 3; 0,1,3 gives 2; 0,2,3 gives 1.
			if (tile1.row == tile3.row) {
				int c;

				if (tile1.column == 1) {
					c = 0;
				}
				else if (tile3.column == 2) {
					c = 3;
				}
				else if (tile2.column == 1) {
					c = 2;
				}
				else {
					c = 1;
				}

				play = 0x32 | (tile1.row << 8) | (c << 12);
			}
			else if (this.isSequence(selectedCards)) {
				// Runs keep the first tile's column in bits 12-13 and the last tile's in bits
				// 14-15, so a closing two can carry its own column.
				play = 0x34 | (tile1.row << 8) | (tile1.column << 12) | (tile3.column << 14);
			}
		}
		else if (size == 4) {
			Tile t1 = (Tile) selectedCards.elementAt(0);
			Tile t2 = (Tile) selectedCards.elementAt(3);
			if (t1.row == t2.row) {
				play = 0x43 | (t1.row << 8);
			}
			else if (this.isSequence(selectedCards)) {
				play = 4 | (size << 4) | (t1.row << 8) | (t1.column << 12) | (t2.column << 14);
			}
		}
		else {

			if (this.isSequence(selectedCards)) {
				Tile t1 = (Tile) selectedCards.elementAt(0);
				Tile t2 = (Tile) selectedCards.elementAt(selectedCards.size() - 1);
				play = 4 | (size << 4) | (t1.row << 8) | (t1.column << 12) | (t2.column << 14);
			}
		}

		return play;
	}

	/**
	 * Expects ascending order: at least three tiles, rows rising by exactly one, each tile in the
	 * previous tile's column unless it is a two.
	 */
	private static boolean isSequence(Vector selectedCards)
	{
		int size = selectedCards.size();
		if (size < 3) {
			return false;
		}

		for (int i = 0; i < size - 1; i++) {
			Tile t1 = (Tile) selectedCards.elementAt(i);
			Tile t2 = (Tile) selectedCards.elementAt(i + 1);

			if (!(t1.column == t2.column || t2.row == 12)) {
				return false;
			}
			if (t2.row != t1.row + 1) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected final boolean canSkipTurn()
	{
		// Equal rows sit together after sorting, so twos at i and i+3 mean the hand holds four
		// twos.
		Vector sortedVector = this.sortCardsAscending(this.hand);
		int size = sortedVector.size();
		for (int i = 0; i < size - 3; i++) {
			Tile t0 = (Tile) sortedVector.elementAt(i);
			Tile t3 = (Tile) sortedVector.elementAt(i + 3);

			if (t0.row == 12 && t3.row == t0.row) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected final boolean isValidPlay(int play, Vector selectedCards)
	{
		if (play == -1) {
			return false;
		}
		boolean canBeat = false;

		// -1 means there is no play to beat, so any valid code passes this stage.
		if (this.lastPlayedSeat == -1) {
			canBeat = true;
		}
		else {

			// Both codes are split with the same layout selectPlayIndex writes.
			int lastGroupType = 0xf & this.lastPlayedSeat;
			int lastGroupSize = (this.lastPlayedSeat >> 4) & 0xf;
			int lastGroupScore = (this.lastPlayedSeat >> 8) & 0xf;
			int lastGroupColor1 = (this.lastPlayedSeat >> 12) & 0x3;
			int lastGroupColor2 = (this.lastPlayedSeat >> 14) & 0x3;

			int groupType = 0xf & play;
			int groupSize = (play >> 4) & 0xf;
			int groupScore = (play >> 8) & 0xf;
			int groupColor1 = (play >> 12) & 0x3;
			int groupColor2 = (play >> 14) & 0x3;

			// twos of the same count beat a group below two
			if (lastGroupType < 3 && lastGroupSize == groupSize && lastGroupScore < 12 && groupScore == 12) {
				canBeat = true;
			}
			// single two beaten by a higher single two
			else if (lastGroupType == 0 && groupType == 0 && lastGroupScore == 12 && groupScore == 12 && lastGroupColor1 < groupColor1) {
				canBeat = true;
			}
			// pair of twos beaten by a higher pair of twos
			else if (lastGroupType == 1 && lastGroupScore == 12 && groupScore == 12 && lastGroupColor2 < groupColor2) {
				canBeat = true;
			}
			else {
				// same play
				if (lastGroupType == groupType && lastGroupSize == groupSize && lastGroupScore < groupScore && lastGroupColor1 == groupColor1 && lastGroupColor2 == groupColor2) {
					canBeat = true;
				}
				else if (lastGroupType == 4 && groupType == 4 && lastGroupSize == groupSize && lastGroupScore < groupScore && lastGroupColor1 == groupColor1) {
					canBeat = true;
				}
				else if (groupType == 3 && lastGroupType == 0 && lastGroupScore == 12) {
					canBeat = true;
				}
			}

		}

		// A beating play is still refused if it leaves only twos in hand: allSelected stays true
		// when every unselected tile is a two. An empty hand or playing the whole hand skips this.
		if (canBeat) {
			boolean allSelected = true;
			int size = this.hand.size();
			if (size == 0) {
				allSelected = false;
			}
			else if (selectedCards.size() == size) {
				allSelected = false;
			}
			else {
				for (int i = 0; i < size; i++) {
					Tile c = (Tile) this.hand.elementAt(i);
					if (Tile.indexOfTile(c, selectedCards) == -1 && c.row != 12) {
						allSelected = false;
						break;
					}
				}
			}

			if (!allSelected) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected final void onPlayerMessage(int seatIndex, byte data[])
	{
		// data[0] : lowbyte
		// data[1] : highbyte
		this.turnSeat = seatIndex;
		// Two bytes, low byte first, rebuild the 16-bit play code.
		this.lastPlayedSeat = data[0] & 0xFF | ((data[1] & 0xFF) << 8);
		this.prepareTimeout();
	}

	/**
	 * Replaces playedPiles with tiles rebuilt from the stored code: type 2 adds every column
	 * except the stored absent one, type 3 all four, and a run uses the second column only at row
	 * 12.
	 */
	private void prepareTimeout()
	{
		this.playedPiles.removeAllElements();
		int groupType = 0xf & this.lastPlayedSeat;
		int groupSize = (this.lastPlayedSeat >> 4) & 0xf;
		int groupScore = (this.lastPlayedSeat >> 8) & 0xf;
		int groupColor1 = (this.lastPlayedSeat >> 12) & 0x3;
		int groupColor2 = (this.lastPlayedSeat >> 14) & 0x3;

		switch (groupType) {
			case 0 : {
				this.playedPiles.addElement(new Tile((byte) groupScore, (byte) groupColor1, (byte) 0));
				break;
			}
			case 1 : {
				this.playedPiles.addElement(new Tile((byte) groupScore, (byte) groupColor1, (byte) 0));
				this.playedPiles.addElement(new Tile((byte) groupScore, (byte) groupColor2, (byte) 0));
				break;
			}
			case 2 : {
				for (int i = 0; i < 4; i++) {
					if (groupColor1 != i) {
						this.playedPiles.addElement(new Tile((byte) groupScore, (byte) i, (byte) 0));
					}
				}
				break;
			}
			case 3 : {
				for (int i = 0; i < 4; i++) {
					this.playedPiles.addElement(new Tile((byte) groupScore, (byte) i, (byte) 0));
				}
				break;
			}
			case 4 : {
				for (int i = 0; i < groupSize; i++) {
					int col = groupColor1;

					if (groupScore + i == 12) {
						col = groupColor2;
					}

					this.playedPiles.addElement(new Tile((byte) (groupScore + i), (byte) col, (byte) 0));
				}
				break;
			}
		}
	}

	@Override
	protected final void onBroadcast(byte data[])
	{
		// data[0] - data[3] : turn seat, high byte first
		// data[4] : lowbyte
		// data[5] : highbyte
		this.turnSeat = data[0] << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
		this.lastPlayedSeat = data[4] & 0xFF | ((data[5] & 0xFF) << 8);
		this.prepareTimeout();
	}

	@Override
	protected final void onPlayConfirmed(int play, Vector hand)
	{
		int actionFlags = 0;
		// A single two is flagged 2 for columns 0-1 and 8 for columns 2-3, and a four of a row 16;
		// onAfterPlay turns these flags into seat messages.
		if ((play & 0xf) == 0 && ((play >> 8) & 0xf) == 12) {

			int c = (play >> 12) & 0x3;
			if (c < 2) {
				actionFlags |= 2;
			}
			else {
				actionFlags |= 8;
			}
		}
		else if ((play & 0xf) == 3) {
			actionFlags |= 16;
		}

		if ((this.hand.size() - hand.size() == 0) && (this.countActive() <= 2)) {
			actionFlags |= 4;
		}

		byte data[] = new byte[2];
		// Low byte first, the order onPlayerMessage and onBroadcast decode.
		data[0] = (byte) play;
		data[1] = (byte) (play >> 8);
		BigOneApp.activeView.sendPayload(actionFlags, data, this.lastWinner);
	}

	@Override
	protected final void onAfterPlay(SeatInfo seat, int actionFlags)
	{
		// The checks run in order, so only the first matching flag's message is shown.
		if ((actionFlags & 2) == 2) {
			this.showSeatMessage(seat, "2 Đen");
		}
		else if ((actionFlags & 8) == 8) {
			this.showSeatMessage(seat, "2 Đỏ");
		}
		else if ((actionFlags & 0x10) == 16) {
			this.showSeatMessage(seat, "Tứ quý");
		}
	}
}
