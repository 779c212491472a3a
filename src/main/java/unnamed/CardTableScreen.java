package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.SeatInfo;

/**
 * Implements a card table screen.
 */
public final class CardTableScreen extends BoardGameScreen {
	/**
	 * The singleton instance of this class
	 */
	private static CardTableScreen instance;
	
	/**
	 * Miscellaneous data fields
	 */
	private Vector hand;
	private int selectedIndex4;
	private int state;
	private Vector melds;
	private boolean declined;
	private Vector seatSets;
	private int cursor;
	private boolean meldMode;
	private boolean ascending;
	private int meldCount;
	private int actionCount2;
	private int pairCount;
	private Vector discards;
	
	/**
	 * Creates the screen
	 */
	public CardTableScreen() {
		super();
		// Each turn lasts 30 s, with a warning at 10 s left.
		autoForfeit = false;
		totalTimeMillis = 30000;
		warningMillis = 10000;
		hand = new Vector();
	}
	
	/**
	 * @see BoardGameScreen#reset()
	 */
	public final void reset() {
		super.reset();
		cursor = 0;
		selectedIndex4 = -1;
		ascending = true;
		mainMenu.setChecked(5, false);
		mainMenu.setChecked(6, false);
		mainMenu.setChecked(7, false);
	}
	
	/**
	 * @see BoardGameScreen#onRoundStart()
	 */
	public final void onRoundStart() {
		// Reset table
		super.resetTurnState();
		
		// Reset data fields
		cursor = 0;
		selectedIndex4 = -1;
		ascending = true;
		state = 0;
		meldMode = false;
		meldCount = 0;
		actionCount2 = 0;
		pairCount = 0;
		melds = new Vector();
		seatSets = new Vector();
		discards = new Vector();
		int i, n = seats.size();
		for (i = 0; i < n; i++) {
			// The played cards
			melds.addElement(new Vector());
			
			// The laid-down melds
			seatSets.addElement(new Vector());
			
			// The eaten cards
			discards.addElement(new Vector());
		}
		declined = false;
		meldMode = false;
	}

	/**
	 * Gets the singleton instance of this class
	 * @return the singleton instance, created if needed
	 */
	public static CardTableScreen getInstance() {
		// Lazy creation; preload clears it to release memory.
		if (instance == null)
			instance = new CardTableScreen();	
		return instance;
	}
	
	/**
	 * Releases this screen for garbage collection
	 */
	public static void preload() {
		Tile.releaseImages();
		instance = null;
	}
	
	/**
	 * @see BoardGameScreen#endGame()
	 */
	public final void endGame() {
		// Show extra information
		SeatInfo seat;
		// Data types 3 and 5 announce a winner.
		if ((dataType == 3 || dataType == 5) && (seat = findWinnerSeat()) != null) {
			showSeatMessage(seat, dataType == 3 ? "Ù!" : "Ù khan!");
		}
		int i, n = seats.size();
		byte points;
		for (i = 0; i < n; i++) {
			seat = (SeatInfo) seats.elementAt(i);
			if (seat.data != null && seat.data.length > 0) {
				points = seat.data[0];
				if (points != -1)
					showSeatMessage((SeatInfo) seats.elementAt(i), "Điểm: " + points);
				// Seat 0's data becomes this player's hand. Other seats show their cards among the
				// played cards.
				if (i == 0) {
					hand = Tile.fromBytesRange(seat.data, 1, seat.data.length - 1);
					((Vector) melds.elementAt(i)).removeAllElements();
				} else {
					melds.setElementAt(Tile.fromBytesRange(seat.data, 1, seat.data.length - 1), i);
				}
			}
		}
		
		// Update the table
		super.endGame();
	}
	
	/**
	 * @see BoardGameScreen#handleTimeout()
	 */
	public final void handleTimeout() {
		updateBetMenu();
	}
	
	/**
	 * @see BoardGameScreen#paintBoard(Graphics)
	 */
	public final void paintBoard(Graphics g) {
		// Save screen metrics
		int w = getScreenWidth();
		int h = getScreenHeight();
			
		// Only paint below the top 20 pixels
		g.setClip(0, 20, w, h - 20);

		// Paint seats
		drawSeats(g, false);

		// Draw own laid-down melds
		Vector set = (Vector) seatSets.elementAt(0);
		// mySeat == -1 marks this player as seated at seat 0.
		if (mySeat == -1 && set.size() > 0) {
			Tile.drawAnchored(g, ((SeatInfo) seats.elementAt(0)).side, 2, flatten(set), -1);
		}
		int i, n = seats.size();
		SeatInfo seat;
		Vector set2;
		for (i = 0; i < n; i++) {
			seat = (SeatInfo) seats.elementAt(i);
			set2 = (Vector) melds.elementAt(i);
			
			// Draw played cards
			Tile.drawAnchored(g, seat.side, 1, set2, -1);
		}
		for (i = 0; i < n; i++) {
			// Seat 0 is skipped when seated, since its own melds were drawn above.
			if (i <= 0 && mySeat == -1)
				continue;
			set = (Vector) seatSets.elementAt(i);
			set2 = (Vector) discards.elementAt(i);
			if (set.size() > 0) {
				// Eaten cards followed by the laid-down melds
				Vector v = flatten(set);
				Vector allCards1 = new Vector();
				int i1, n1 = set2.size();
				for (i1 = 0; i1 < n1; i1++) {
					allCards1.addElement(set2.elementAt(i1));
				}
				n1 = v.size();
				for (i1 = 0; i1 < n1; i1++) {
					allCards1.addElement(v.elementAt(i1));
				}
				set2 = allCards1;
			}
			
			// Draw them
			if (set2.size() > 0) {
				Tile.drawAnchored(g, ((SeatInfo) seats.elementAt(i)).side, 0, set2, -1);
			}
		}

		// Draw player cards
		Tile.drawAnchored(g, 1, 0, hand, cursor);
		
		// Draw the arrows around the card being moved
		if (selectedIndex4 != -1) {
			int y;
			// The arrows sit at the bottom when three card heights fit, and otherwise just below
			// centre.
			if (h - 20 - 20 > 3 * Tile.height)
				y = h - Tile.height;
			else
				y = (h + Tile.height >> 1) + 25;
			int offsets[] = Tile.computeHorizontalSpacing(hand.size());
			
			// Arrows are shown only where the card can still move.
			if (selectedIndex4 > 0)
				g.drawImage(Tile.cardSheet, offsets[1] + selectedIndex4 * offsets[0] - 1, y, Graphics.RIGHT | Graphics.TOP);
			if (selectedIndex4 < hand.size() - 1)
				g.drawImage(Tile.cardSheetDim, offsets[1] + selectedIndex4 * offsets[0] + offsets[0] + 1, y, Graphics.LEFT | Graphics.TOP);
		}

		// Draw the countdown timer
		if (clockRunning)
			paintCountdown(g);
		
		// Restore clip
		g.setClip(0, 0, w, h);
	}
	
	/**
	 * Groups a hand into melds, moving the grouped cards to the front
	 * @param cards the cards to group, reordered in place
	 * @param sequencesFirst whether sequences are searched before sets
	 * @param autoGroup not used
	 * @return the sizes of the melds found
	 */
	private int[] groupHand(Vector cards, boolean sequencesFirst, boolean autoGroup) {
		Vector sorted = sortCards(cards);
		int count = 0;
		cards.removeAllElements();
		int[] sizes = {0, 0, 0};
		int[] order;
		if (sequencesFirst) {
			order = new int[] {3, 2};
		} else {
			order = new int[] {2, 3};
		}
		
		// Keep the melds built around eaten cards
		for (int k = 0; k < meldCount; k++) {
			// Meld k built around an eaten card is tagged by bit 4 << (k + 1), that is 8, 16, 32
			// and so on. The eat handler sets 4 << meldCount after incrementing, so the two
			// numberings line up. Bit 4 alone marks the eaten card itself.
			int bit = 4 << (k + 1);
			int size = sorted.size();
			int[] picked = new int[3];
			int found = 0;
			int eatenIndex = 0;
			Tile tile;
			for (int m = 0; m < size; m++) {
				if (((tile = (Tile) sorted.elementAt(m)).state & bit) == bit) {
					if ((tile.state & 4) == 4) {
						eatenIndex = m;
					}
					picked[found] = m;
					if (++found > 2) {
						break;
					}
				}
			}
			// Fewer than three tagged cards means the tagged meld is gone. The tag is cleared from
			// every card but the eaten one, and the first meld still found around the eaten card
			// is tagged instead.
			if (found < 3) {
				Vector options = meldsAround(sorted, eatenIndex);
				for (int m = 0; m < size; m++) {
					if (((tile = (Tile) sorted.elementAt(m)).state & bit) == bit && (tile.state & 4) == 0) {
						tile.state &= ~bit;
					}
				}
				if (options.size() > 0) {
					Vector first = (Vector) options.elementAt(0);
					for (int m = 0; m < 3; m++) {
						tile = (Tile) first.elementAt(m);
						tile.state |= bit;
						picked[m] = sorted.indexOf(tile);
					}
				} else {
					continue;
				}
			}
			// If no meld was found around the eaten card, no card is taken for this meld.
			Vector taken = new Vector();
			for (int m = 0; m < picked.length; m++) {
				tile = (Tile) sorted.elementAt(picked[m]);
				cards.addElement(tile);
				taken.addElement(tile);
			}
			for (int m = 0; m < picked.length; m++) {
				sorted.removeElement(taken.elementAt(m));
			}
			// Every found meld is counted as size 3. Later extension only grows sizes[0] and
			// sizes[1]. sizes has three slots, so more than three melds in total would overflow
			// it.
			sizes[count] = 3;
			count++;
		}
		
		// Take sets and sequences
		for (int k = 0; k < order.length; k++) {
			boolean done = false;
			while (!done) {
				int[] indices;
				if ((indices = findCombination(order[k], sorted)) == null) {
					done = true;
					continue;
				}
				Vector taken = new Vector();
				for (int m = 0; m < indices.length; m++) {
					Tile tile = (Tile) sorted.elementAt(indices[m]);
					cards.addElement(tile);
					taken.addElement(tile);
				}
				for (int m = 0; m < indices.length; m++) {
					sorted.removeElement(taken.elementAt(m));
				}
				sizes[count] = 3;
				count++;
			}
		}
		
		// With no meld found, pairs are moved to the front instead, and sizes stays all zero.
		if (count == 0) {
			// No meld, put pairs together
			boolean done = false;
			while (!done) {
				int[] indices;
				if ((indices = findCombination(1, sorted)) == null) {
					done = true;
					continue;
				}
				Vector taken = new Vector();
				for (int m = 0; m < indices.length; m++) {
					Tile tile = (Tile) sorted.elementAt(indices[m]);
					cards.addElement(tile);
					taken.addElement(tile);
				}
				for (int m = 0; m < indices.length; m++) {
					sorted.removeElement(taken.elementAt(m));
				}
			}
		} else if (count == 1) {
			// Extend the only meld
			int added = 0;
			while (added != -1) {
				if ((added = extendMeld(cards, sorted)) != -1) {
					sizes[0]++;
				}
			}
		} else if (count == 2) {
			// Extend both melds
			Vector first = new Vector();
			Vector second = new Vector();
			// With two melds, cards holds exactly meld one in slots 0 to 2 and meld two in slots 3
			// to 5. They are split so each can grow on its own before being re-joined in the same
			// order.
			for (int k = 0; k < 3; k++) {
				first.addElement(cards.elementAt(k));
				second.addElement(cards.elementAt(k + 3));
			}
			int added = 0;
			while (added != -1) {
				if ((added = extendMeld(first, sorted)) != -1) {
					sizes[0]++;
				}
			}
			int added2 = 0;
			while (added2 != -1) {
				if ((added2 = extendMeld(second, sorted)) != -1) {
					sizes[1]++;
				}
			}
			cards.removeAllElements();
			int size = first.size();
			for (int k = 0; k < size; k++) {
				cards.addElement(first.elementAt(k));
			}
			int size1 = second.size();
			for (int k = 0; k < size1; k++) {
				cards.addElement(second.elementAt(k));
			}
		}
		
		// Append the rest
		int size = sorted.size();
		for (int k = 0; k < size; k++) {
			cards.addElement(sorted.elementAt(k));
		}
		return sizes;
	}
	
	/**
	 * Finds a combination of cards in a sorted card list
	 * @param kind 1 a pair, 2 a set of three, 3 a sequence of three, 4 two cards close in one suit
	 * @param cards the sorted card list
	 * @return the indexes of the cards found, null if none
	 */
	private static int[] findCombination(int kind, Vector cards) {
		int size = cards.size();
		switch (kind) {
		case 1:
			for (int i = 0; i < size - 1; i++) {
				Tile tile1 = (Tile) cards.elementAt(i);
				Tile tile2 = (Tile) cards.elementAt(i + 1);
				if (tile1.row == tile2.row) {
					return new int[] {i, i + 1};
				}
			}
			break;
		case 2:
			for (int i = 0; i < size - 2; i++) {
				Tile tile1 = (Tile) cards.elementAt(i);
				Tile tile2 = (Tile) cards.elementAt(i + 2);
				if (tile1.row == tile2.row) {
					return new int[] {i, i + 1, i + 2};
				}
			}
			break;
		case 3:
			{
				Vector indices = new Vector();
				for (int i = 0; i < size - 2; i++) {
					Tile first;
					int rank;
					// Rank in playing order
					if ((rank = (first = (Tile) cards.elementAt(i)).row + 2) > 12) {
						rank -= 13;
					}
					int startRank = rank;
					indices.removeAllElements();
					indices.addElement(new Integer(i));
					for (int j = i + 1; j < size; j++) {
						Tile next;
						int nextRank;
						if ((nextRank = (next = (Tile) cards.elementAt(j)).row + 2) > 12) {
							nextRank -= 13;
						}
						if (first.column == next.column) {
							// The scan walks forward in sorted order. Same-suit cards must be the
							// next rank, and no more than two above the start. Any card more than
							// one rank past the run ends the search.
							if (nextRank > rank + 1 || nextRank > startRank + 2) {
								break;
							}
							rank++;
							indices.addElement(new Integer(j));
						} else if (nextRank > rank + 1) {
							break;
						}
					}
					// Only an exact run of three consecutive same-suit ranks returns. A run that
					// stops at two moves on to the next start index.
					if (rank - startRank == 2) {
						int[] result = new int[3];
						for (int k = 0; k < 3; k++) {
							result[k] = ((Integer) indices.elementAt(k)).intValue();
						}
						return result;
					}
				}
				break;
			}
		case 4:
			for (int i = 0; i < size - 1; i++) {
				Tile first;
				int rank;
				if ((rank = (first = (Tile) cards.elementAt(i)).row + 2) > 12) {
					rank -= 13;
				}
				for (int j = i + 1; j < size; j++) {
					Tile next;
					int nextRank;
					if ((nextRank = (next = (Tile) cards.elementAt(j)).row + 2) > 12) {
						nextRank -= 13;
					}
					if (first.column == next.column) {
						// Kind 4 looks for two same-suit cards at most two ranks apart. It returns
						// i and i + 1, not i and j.
						if (nextRank <= rank + 2) {
							return new int[] {i, i + 1};
						}
						break;
					}
					if (nextRank > rank + 2) {
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * @see BoardGameScreen#handleSoftKeyAction(int)
	 */
	public final void handleSoftKeyAction(int key) {
		// Chain handleSoftKeyAction()
		super.handleSoftKeyAction(key);
		
		// Check for busy state
		if (isBusy())
			return;
		
		// Check for hand
		if (hand == null || hand.size() == 0)
			return;
		
		Tile tile;
		switch (key) {
		case 0: // Select
			if (!timerActive || requestPending)
				return;
			tile = (Tile) hand.elementAt(cursor);
			if ((tile.state & 3) == 0)
				tile.state |= 1;
			else if ((tile.state & 2) == 2) {
				tile.state &= ~2;
				selectedIndex4 = -1;
			}
			refreshSoftKeys();
			break;
		case 1: // Pick up a card to move
			if (!timerActive || requestPending)
				return;
			tile = (Tile) hand.elementAt(cursor);
			if ((tile.state & 3) == 0) {
				int i, n = hand.size();
				boolean sel = false;
				for (i = 0; i < n; i++) {
					if ((((Tile) hand.elementAt(i)).state & 1) == 1) {
						sel = true;
						break;
					}
				}
				// A card can be picked up to move only when no card is selected and more than one
				// card is held.
				if (!sel && hand.size() > 1) {
					tile.state |= 2;
					selectedIndex4 = cursor;
				}
			} else if ((tile.state & 1) == 1)
				tile.state &= ~1;
			refreshSoftKeys();
			break;
		case 2: // Left
			if (!timerActive || requestPending)
				return;
			if (selectedIndex4 != -1) {
				if (selectedIndex4 > 0) {
					Tile tile2 = (Tile) hand.elementAt(selectedIndex4);
					tile = (Tile) hand.elementAt(selectedIndex4 - 1);
					hand.setElementAt(tile, selectedIndex4);
					hand.setElementAt(tile2, selectedIndex4 - 1);
					selectedIndex4--;
					cursor--;
				}
			} else {
				cursor--;
				if (cursor < 0)
					cursor = hand.size() - 1;
			}
			break;
		case 3: // Right
			if (!timerActive || requestPending)
				return;
			if (selectedIndex4 != -1) {
				if (selectedIndex4 < hand.size() - 1) {
					Tile tile2 = (Tile) hand.elementAt(selectedIndex4);
					tile = (Tile) hand.elementAt(selectedIndex4 + 1);
					hand.setElementAt(tile, selectedIndex4);
					hand.setElementAt(tile2, selectedIndex4 + 1);
					selectedIndex4++;
					cursor++;
				}
			} else {
				cursor++;
				if (cursor > hand.size() - 1)
					cursor = 0;
			}
			break;
		default:
			return;
		}
		BigOneApp.resetRepaintTimer();
	}
	
	/**
	 * @see BoardGameScreen#onPointerPressed(int, int)
	 */
	public final void onPointerPressed(int xPos, int yPos) {
		// Check for busy state
		if (isBusy())
			// Chain onPointerPressed()
			super.onPointerPressed(xPos, yPos);
		else {
			// Declare
			int h = getScreenHeight();
			int n = hand.size();
			int y = h - 20 - (Tile.height >> 1);
			int offsets[] = Tile.computeHorizontalSpacing(n);
			
			// Check position of tap
			if (timerActive && !requestPending && n > 0 && yPos >= y && yPos <= y + Tile.height && yPos <= h - 20) {
				// Check for tapped card
				boolean accept = false;
				// Cards overlap, so only the last card is tapped across its full width. The others
				// are tapped in their offset strip.
				int index = (xPos - offsets[1]) / offsets[0];
				if (index >= 0 && index < n - 1)
					accept = true;
				else if (index >= n - 1 && xPos <= offsets[1] + (n - 1) * offsets[0] + Tile.width) {
					accept = true;
					index = n - 1;
				}
				
				// Found card?
				int oldIndex = cursor;
				Tile tile = (Tile) hand.elementAt(cursor);
				if (accept) {
					cursor = index;
					
					// Unselect if tapped again
					if ((tile.state & 1) == 1 && oldIndex == cursor) {
						tile.state &= ~1;
					}
					// Or drop the card being moved
					else if ((tile.state & 2) == 2) {
						tile.state &= ~2;
						selectedIndex4 = -1;
					
					// Or select
					} else {
						tile = (Tile) hand.elementAt(cursor);
						tile.state |= 1;
					}
					refreshSoftKeys();
					BigOneApp.resetRepaintTimer();
				}
			}
			
			// Chain
			super.onPointerPressed(xPos, yPos);
		}
	}

	/**
	 * Handles the action key for the current state
	 */
	protected final synchronized void onActivate() {
		// Chain onActivate()
		super.onActivate();
		
		// Check for current status
		SeatInfo seat;
		int seatIndex;
		if (mySeat == -1 && !requestPending && selectedIndex == 0 && gameState == 1) {
			// Check for active seat
			seat = (SeatInfo) seats.elementAt(0);
			// Status 2 marks an active seat.
			if (seat.status != 2)
				return;
			
			// Nothing to do in automatic mode
			if (meldMode)
				return;
			
			// Fetch selected cards
			Vector tiles;
			tiles = getSelected();
			
			// Drop the card being moved
			if (selectedIndex4 != -1) {
				((Tile) hand.elementAt(selectedIndex4)).state &= ~2;
				selectedIndex4 = -1;
				BigOneApp.resetRepaintTimer();
				
				// Done
				return;
			}

			// Handle states
			switch (state) {
			case 1: // Your turn, play a card
				if (tiles.size() != 1) {
					showSeatMessage((SeatInfo) seats.elementAt(0), "Vui lòng chọn cây bài để đánh");
				} else {
					playCard((Tile) tiles.elementAt(0));
				}
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
				return;
			case 2: // May eat the last played card
				if (declined)
					break;
				if (hand.size() < 3 || tiles.size() != 2) {
					showSeatMessage((SeatInfo) seats.elementAt(0), "Nhấc 2 quân bài để ăn");
					return;
				}
				Tile tapped1, tapped2;
				tapped1 = (Tile) tiles.elementAt(0);
				tapped2 = (Tile) tiles.elementAt(1);
				seatIndex = prevPlayer(selectedIndex);
				Vector from;
				from = (Vector) melds.elementAt(seatIndex);
				Tile tapped;
				tapped = (Tile) from.elementAt(from.size() - 1);
				boolean ok = true;
				
				// Eaten cards cannot be used again
				if ((tapped1.state & 4) == 0 && (tapped2.state & 4) == 0) {
					boolean isRow;
					
					// Check for set
					if (tapped1.row == tapped2.row && tapped1.row == tapped.row)
						isRow = true;
					
					// Check for sequence
					else if (tapped1.column == tapped2.column && tapped1.column == tapped.column) {
						int firstElement, secondElement, thirdElement;
						if ((firstElement = tapped1.row + 2) > 12)
							firstElement -= 13;
						if ((secondElement = tapped2.row + 2) > 12)
							secondElement -= 13;
						if ((thirdElement = tapped.row + 2) > 12)
							thirdElement -= 13;
						
						// Consecutive ranks in any order
						int product = (secondElement - firstElement) * (thirdElement - firstElement);
						isRow = product == 2 || product == -1;
					}
					
					// Invalid
					else
						isRow = false;
					if (!isRow)
						ok = false;
				} else
					ok = false;
				
				// Check the rest of the hand
				if (ok) {
					Vector hand2 = copyNested(hand);
					hand2.removeElement(tapped1);
					hand2.removeElement(tapped2);
					
					// Cards carrying bit 8 or bit 16 are reserved for an eaten meld. Using them to
					// eat is allowed only if every remaining eaten card still fits some meld.
					if (!((tapped1.state & 8) == 0 && (tapped1.state & 0x10) == 0 && (tapped2.state & 8) == 0 && (tapped2.state & 0x10) == 0)) {
						ok = canGoOut(hand2);
					}
				}
				
				// About to send
				if (ok) {
					int code;
					boolean full = true;
					int k, n = seats.size();
					for (k = 0; k < n; k++) {
						seat = (SeatInfo) seats.elementAt(k);
						if (((Vector) melds.elementAt(k)).size() < 3 && seat.status != 3) {
							full = false;
							break;
						}
					}
					
					// Code 4 is sent when every other active seat has played at least three cards
					// and fewer than two eats were made. Otherwise the code is the eat count plus
					// one. The code goes in the high nibble of the message type.
					if (full && pairCount < 2)
						code = 4;
					else
						code = pairCount + 1;
					
					// Send
					requestPending = true;
					// The card code is row * 4 + column. For example, row 5 of suit 2 is 22.
					BigOneApp.activeView.sendPayload(code << 4, new byte[] {(byte) (tapped.row * 4 + tapped.column)}, lastWinner);
				}
				else
					showSeatMessage((SeatInfo) seats.elementAt(0), "Không thể ăn");
				
				// Done
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
				return;
			case 3: // Lay down melds
				{
					if (meldCount > 0 && tiles.size() == 0) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Vui lòng chọn bài để hạ");
						return;
					}
					Vector groups = new Vector();
					Vector sorted = sortCards(tiles);
					
					// Every eaten card must be laid down
					boolean allEatenSelected = true;
					for (int k = 0; k < hand.size(); k++) {
						Tile tile = (Tile) hand.elementAt(k);
						if (sorted.indexOf(tile) == -1 && (tile.state & 4) == 4) {
							allEatenSelected = false;
							break;
						}
					}
					if (sorted.size() > 0 && (!allEatenSelected || !canFormMelds(groups, sorted))) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Chọn bài không hợp lệ!");
						break;
					}
					
					// At most one eaten card per meld
					boolean valid = true;
					for (int k = 0; k < groups.size(); k++) {
						Vector group = (Vector) groups.elementAt(k);
						int eaten = 0;
						for (int m = 0; m < group.size(); m++) {
							if ((((Tile) group.elementAt(m)).state & 4) == 4) {
								eaten++;
							}
						}
						if (eaten > 1) {
							valid = false;
							break;
						}
					}
					if (!valid) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Chọn bài không hợp lệ!");
					} else {
						Vector rest = copyNested(hand);
						for (int k = 0; k < sorted.size(); k++) {
							Tile.removeTile((Tile) sorted.elementAt(k), rest);
						}
						int code = 80;
						boolean lastDrop = false;
						// With nothing laid down before and nothing chosen now, or with no card
						// left to attach, the message uses code 208 in place of 80.
						if (((Vector) seatSets.elementAt(0)).size() == 0 && sorted.size() == 0) {
							lastDrop = true;
						} else if (leftoverCards(rest).size() == 0) {
							lastDrop = true;
						}
						if (lastDrop) {
							code = 208;
						}
						if (sorted.size() > 0) {
							// Meld count, then each meld's size and card codes
							byte data[] = new byte[sorted.size() + 1 + groups.size()];
							data[0] = (byte) groups.size();
							int pos = 1;
							for (int k = 0; k < groups.size(); k++) {
								Vector group = (Vector) groups.elementAt(k);
								data[pos] = (byte) group.size();
								pos++;
								for (int m = 0; m < group.size(); m++) {
									Tile tile = (Tile) group.elementAt(m);
									data[pos] = (byte) (tile.row * 4 + tile.column);
									pos++;
								}
							}
							requestPending = true;
							BigOneApp.activeView.sendPayload(code, data, lastWinner);
						} else {
							requestPending = true;
							BigOneApp.activeView.sendPayload(code, new byte[0], lastWinner);
						}
					}
					refreshSoftKeys();
					BigOneApp.resetRepaintTimer();
					return;
				}
			case 4: // Attach cards to laid-down melds
				// Check for none
				if (tiles.size() == 0) {
					requestPending = true;
					BigOneApp.activeView.sendPayload(96, new byte[0], lastWinner);
				} else {
					Vector end1;
					end1 = leftoverCards(tiles);
					
					// Check selection
					if (end1.size() < tiles.size()) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Chọn bài không hợp lệ!");
					} else {
						// Only the pool is a copy: the real melds are extended with the selected
						// cards, and findSeatOf below reads them to find each card's target meld.
						extendAll(copyNested(tiles), 0);
				
						// Build output
						byte data[] = new byte[6 * tiles.size()];
						
						Tile tile;
						int code;
						for (int i = 0; i < tiles.size(); i++) {
							// Write card code
							tile = (Tile) tiles.elementAt(i);
							code = tile.row * 4 + tile.column;
							data[i * 6] = (byte) code;
							
							// Find seat and meld
							int tmp[];
							tmp = findSeatOf(code);
							int seatIndex2;
							
							seatIndex2 = ((SeatInfo) seats.elementAt(tmp[0])).index;
							
							// Write seat id
							data[i * 6 + 1] = (byte) (seatIndex2 >>> 24);
							data[i * 6 + 2] = (byte) (seatIndex2 >> 16);
							data[i * 6 + 3] = (byte) (seatIndex2 >> 8);
							data[i * 6 + 4] = (byte) seatIndex2;
							
							// Write meld
							data[i * 6 + 5] = (byte) tmp[1];
						}
						
						// Send
						requestPending = true;
						BigOneApp.activeView.sendPayload(96, data, lastWinner);
					}
				}
				
				// Update menu
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Determines if the next player has played four cards
	 * @return <code>true</code> if so; <code>false</code> otherwise
	 */
	private boolean seatFull() {
		int selectedIndex = nextPlayer(this.selectedIndex);
		Vector v = (Vector) melds.elementAt(selectedIndex);
		
		// Check size
		if (v.size() == 4)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the cards that can be attached to the laid-down melds
	 * @param allCards the card list
	 * @return the cards that can be attached
	 */
	private Vector leftoverCards(Vector allCards) {
		// Copy cards
		Vector t1 = copyNested(allCards);
		
		// Try to extend copies of all laid-down melds
		int i, n, j, n1;
		Vector data, v1;
		for (i = 0; i < seatSets.size(); i++) {
			data = (Vector) seatSets.elementAt(i);
			n1 = data.size();
			for (j = 0; j < n1; j++) {
				v1 = copyNested((Vector) data.elementAt(j));
				
				// Can extend?
				n = 0;
				while (n != -1) {
					n = extendMeld(v1, t1);
				}
			}
		}
		
		// Cards that were used
		Vector leftover = new Vector();
		// t1 shrinks only when a card was used, so an unchanged size gives an empty result without
		// a second scan.
		if (t1.size() < allCards.size()) {
			for (i = 0; i < allCards.size(); i++) {
				Tile tile = (Tile) allCards.elementAt(i);
				if (t1.indexOf(tile) == -1)
					leftover.addElement(tile);
			}
		}
		
		// Done
		return leftover;
	}
	
	/**
	 * @see BoardGameScreen#goBack()
	 */
	protected final synchronized void goBack() {
		// Chain goBack()
		super.goBack();
		
		// Check for my turn
		if (gameState == 1 && mySeat == -1) {
			// Sort the hand
			if (state == 0 || state == 1) {					
				ascending = !ascending;
				
				// Unselect all
				int i;
				for (i = 0; i < hand.size(); i++) {
					Tile tile = (Tile) hand.elementAt(i);
					tile.state &= ~1;
				}
				
				// Regroup
				groupHand(hand, ascending, true);
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
				return;
			}
			
			// Draw a card instead of eating
			if (state == 2 && !requestPending && selectedIndex == 0) {
				requestPending = true;
				BigOneApp.activeView.sendPayload(2, new byte[0], lastWinner);
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
			}
		}
	}
	
	/**
	 * Gets a vector of selected tiles
	 * @return a vector of selected tiles
	 */
	private Vector getSelected() {
		Vector tiles = new Vector();
		int i, n = hand.size();
		Tile tile;
		for (i = 0; i < n; i++) {
			tile = (Tile) hand.elementAt(i);
			if ((tile.state & 1) == 1)
				tiles.addElement(tile);
		}
		return tiles;
	}
	
	/**
	 * @see BoardGameScreen#onNetworkMessage(int, int, byte[], int)
	 */
	public final void onNetworkMessage(int playerId, int msg_type, byte[] data, int lastWinner) {
		// Check for null data message
		if (data == null)
			return;
		
		// Record last winner
		this.lastWinner = lastWinner;		
		
		// Messages about this player
		if (BigOneApp.settings.userId == playerId) {
			if ((msg_type & 1) == 1) {
				// Own card was played
				Vector played = (Vector) melds.elementAt(0);
				requestPending = false;
				showTimerBar = true;
				((Tile) hand.elementAt(Tile.indexOfTile(new Tile(data[0]), hand))).state = 0;
				Tile v;
				Tile.removeTile(v = new Tile(data[0]), hand);
				played.addElement(v);
				if (played.size() < 4) {
					countdownSeconds = totalTimeMillis / 1000;
					countdownMillis = totalTimeMillis;
					selectedIndex = nextPlayer(selectedIndex);
					state = 0;
				} else
					state = 3;
				// A hand that melds fully wins at once with code 3.
				if (canFormMelds(new Vector(), sortCards(hand))) {
					BigOneApp.activeView.sendBytes(1, 3, new byte[0]);
					countdownSeconds = 0;
					requestPending = true;
					clockRunning = false;
					countdownMillis = 0;
				}
				
				// Time to lay down melds
				else if (played.size() >= 4) {
					if (meldMode) {							
						sendMelds(hand);
					} else {
						Vector a1 = copyNested(hand);
						Vector b1 = copyNested(hand);
						int c1 = 0, c2 = 0;
						int[] a = groupHand(a1, true, true);
						for (int i = 0; i < a.length && a[i] > 0; i++) {
							c1++;
						}
						int[] b = groupHand(b1, false, true);
						for (int i = 0; i < b.length && b[i] > 0; i++) {
							c2++;
						}
						int len;
						int[] sizes;
						Vector grouped;
						// Sequence-first wins on more melds. On a tie it wins only while the
						// ascending toggle is set.
						if (c1 >= c2 && (c1 != c2 || ascending)) {
							len = c1;
							sizes = a;
							grouped = a1;
						} else {
							len = c2;
							sizes = b;
							grouped = b1;
						}
						
						if (len > 0) {
							// Select the grouped cards
							int index = 0;
							for (int j = 0; j < len; j++) {
								for (int k = 0; k < sizes[j]; k++) {
									((Tile) grouped.elementAt(index)).state |= 1;
									index++;
								}
							}
							state = 3;
						} else {
							// Nothing to lay down
							requestPending = true;
							BigOneApp.activeView.sendPayload(80, new byte[0], lastWinner);
						}
					}
				} else
					meldMode = false;
				// The cursor is reset to the end after the hand shrinks, so it stays in range.
				cursor = hand.size() - 1;
			}
			
			// Melds laid down
			else if ((msg_type & 0x50) == 80) {
				requestPending = false;
				showTimerBar = true;
				state = 4;
				meldCount = 0;
				Vector melds2 = (Vector) seatSets.elementAt(0);
				
				// Read melds
				if (data.length > 0) {
					byte n = data[0];
					int code1 = 1;
					for (int i = 0; i < n; i++) {
						byte j = data[code1];
						code1++;
						Vector tmp2 = new Vector();
						for (int k = 0; k < j; k++) {
							// Card codes decode as row = code / 4 and suit = code % 4.
							Tile tmp1 = new Tile((byte) (data[code1] / 4), (byte) (data[code1] % 4), (byte) 0);
							tmp2.addElement(tmp1);
							Tile.removeTile(tmp1, hand);
							code1++;
						}
						melds2.addElement(tmp2);
					}
				}
				
				// Check for empty hand
				if (hand.size() == 0) {
					BigOneApp.activeView.sendBytes(1, 3, new byte[0]);
					countdownSeconds = 0;
					requestPending = true;
					clockRunning = false;
					countdownMillis = 0;
				}
				else if ((msg_type & 0x80) != 128) {
					// No melds
					if (melds2.size() == 0) {
						requestPending = true;
						showSeatMessage((SeatInfo) seats.elementAt(0), "Móm");
						BigOneApp.activeView.sendPayload(96, new byte[0], lastWinner);
					}
					else if (meldMode) {
						requestPending = true;
						BigOneApp.activeView.sendPayload(96, new byte[0], lastWinner);
					} else {
						Vector hand2 = leftoverCards(hand);
						boolean cannot = hand2.size() > 0;
						if (!cannot) {
							requestPending = true;
							BigOneApp.activeView.sendPayload(96, new byte[0], lastWinner);
						} else {
							// Select the cards that can be attached
							for (int i = 0; i < hand2.size(); i++) {
								Tile tile = (Tile) hand2.elementAt(i);
								tile.state |= 1;
							}
						}
					}
				}
				cursor = hand.size() - 1;
			}
			
			// Cards attached
			else if ((msg_type & 0x60) == 96) {
				if (data.length > 0) {
					int n = data.length / 6;
					Vector melds3 = new Vector();
					for (int i = 0; i < n; i++) {
						Tile tmp1 = new Tile((byte) (data[i * 6] / 4), (byte) (data[i * 6] % 4), (byte) 0);
						melds3.addElement(tmp1);
						Tile.removeTile(tmp1, hand);
					}
					extendAll(melds3, indexOfSeat(playerId));
				}
				cursor = hand.size() - 1;
				
				if (hand.size() == 0) {
					BigOneApp.activeView.sendBytes(1, 3, new byte[0]);
					countdownSeconds = 0;
					requestPending = true;
					clockRunning = false;
					countdownMillis = 0;
				} else {
					// Next player
					countdownSeconds = totalTimeMillis / 1000;
					countdownMillis = totalTimeMillis;
					requestPending = false;
					showTimerBar = true;
					waitingReply = false;
					state = 0;
					selectedIndex = nextPlayer(selectedIndex);
				}
				meldMode = false;
			}
			
			// Card drawn
			else if ((msg_type & 8) == 8) {
				requestPending = false;
				showTimerBar = true;
				if (meldMode) {
					// Play the last free card automatically
					int n = hand.size();
					for (int i = 0; i < n; i++) {
						Tile tile = (Tile) hand.elementAt(n - i - 1);
						if ((tile.state & 8) == 0 && (tile.state & 0x10) == 0) {
							// In automatic mode, the newest card that is not reserved is played.
							playCard(tile);
							break;
						}
					}
				} else
					state = 1;
				Tile tile = new Tile(data[0]);
				hand.addElement(tile);
				cursor = hand.size() - 1;
			}
			
			// Card eaten
			else {
				// The eat code sits in bits 4 to 6. Values 1 to 4 are eats, 5 is lay-down and 6 is
				// attach.
				int code = (msg_type >> 4) & 0x7;
				if (code == 1 || code == 2 || code == 3 || code == 4) {
					requestPending = false;
					showTimerBar = true;
					waitingReply = false;
					Vector hand2 = getSelected();
					// The eat is applied from the two cards still selected. If the selection
					// changed meanwhile, the message is dropped.
					if (hand2.size() != 2)
						return;
					Tile tapped1, tapped2;
					tapped1 = (Tile) hand2.elementAt(0);
					tapped2 = (Tile) hand2.elementAt(1);
					int seatIndex2 = prevPlayer(selectedIndex);
					Vector from;
					from = (Vector) melds.elementAt(seatIndex2);
					Tile tapped;
					tapped = (Tile) from.elementAt(from.size() - 1);
					// Assigning rather than OR-ing wipes any earlier bits, leaving only the eaten
					// flag.
					tapped.state = 4;
					meldCount++;
					actionCount2++;
					pairCount++;
					
					boolean isRed = false;
					if ((tapped1.state & 8) == 8 || (tapped2.state & 8) == 8)
						isRed = true;
					
					// Mark the meld
					tapped1.state |= 4 << meldCount;
					tapped2.state |= 4 << meldCount;
					tapped.state |= 4 << meldCount;
					tapped1.state &= ~1;
					tapped2.state &= ~1;
					
					// Take the card
					hand.addElement(tapped);
					from.removeElementAt(from.size() - 1);
					
					// Rebalance played cards
					rebalancePlayedCards(seatIndex2);
					
					// Show
					if (code == 4) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Ăn chốt");
						showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Bị ăn chốt");
					} else if (code == 3) {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Ăn 3 cây");
						showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Bị ăn 3 cây");
					} else {
						showSeatMessage((SeatInfo) seats.elementAt(0), "Ăn");
						showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Bị ăn");
					}
					
					// Update state
					state = 1;
					
					// Three cards left after an eat ends the round at once.
					if (hand.size() == 3) {
						countdownSeconds = 0;
						requestPending = true;
						clockRunning = false;
						countdownMillis = 0;
						state = 0;
						BigOneApp.activeView.sendBytes(1, 3, new byte[0]);
					}
					else if (actionCount2 == 2) {
						int cr = 0;
						if (isRed) {
							for (int i = 0; i < hand.size(); i++) {
								tapped = (Tile) hand.elementAt(i);
								if ((tapped.state & 4) == 4 && (tapped.state & 8) == 8)
									cr = i;
								if ((tapped.state & 8) == 8)
									tapped.state &= ~8;
							}
						
							// Mark the first possible meld around it
							Vector possibleMelds = meldsAround(hand, cr);
							for (int j = 0; j < possibleMelds.size(); j++) {
								boolean skip = false;
								Vector tmp1 = (Vector) possibleMelds.elementAt(j);
								for (int i = 0; i < tmp1.size(); i++) {
									if ((((Tile) tmp1.elementAt(i)).state & 0x10) == 16) {
										skip = true;
										break;
									}
								}
								if (!skip) {
									for (int i = 0; i < tmp1.size(); i++) {
										((Tile) tmp1.elementAt(i)).state |= 8;
									}
									break;
								}
							}
						}
					}
					else if (actionCount2 == 3) {
						countdownSeconds = 0;
						requestPending = true;
						clockRunning = false;
						countdownMillis = 0;
						state = 0;
						BigOneApp.activeView.sendBytes(1, 3, new byte[0]);
					}
					
					// Regroup
					groupHand(hand, true, true);
					ascending = true;
					cursor = hand.size() - 1;
				}
			}
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
			return;
		}
		
		// Messages about other players
		if ((msg_type & 1) == 1) {
			// Card played
			if (data.length <= 0)
				return;
			Tile tapped = new Tile((byte) (data[0] / 4), (byte) (data[0] % 4), (byte) 0);
			int seatIndex2 = indexOfSeat(playerId);
			Vector played = (Vector) melds.elementAt(seatIndex2);
			played.addElement(tapped);
			
			if (played.size() < 4) {
				countdownSeconds = 30;
				countdownMillis = 30000;
				selectedIndex = nextPlayer(selectedIndex);
				
				// Check for me
				if (selectedIndex == 0) {
					declined = false;
					state = 2;
					if (mySeat == -1) {
						meldMode = false;
						BigOneApp.activeView.sendIndex(lastWinner);
					}
				}
			}
		} else if ((msg_type & 2) != 2) {
			int code = (msg_type >> 4) & 0x7;
			if (code != 1 && code != 2 && code != 3 && code != 4) {
				if (code == 5) {
					// Melds laid down
					int seatIndex2 = indexOfSeat(playerId);
					Vector tmp2 = (Vector) seatSets.elementAt(seatIndex2);
					if (data.length == 0) {
						if (tmp2.size() == 0)
							appendSeatMessage(playerId, "Móm");
					} else {
						Vector melds2 = (Vector) discards.elementAt(seatIndex2);
						melds2.removeAllElements();
						byte n = data[0];
						int code1 = 1;
						for (int i = 0; i < n; i++) {
							byte j1 = data[code1];
							code1++;
							Vector group = new Vector();
							for (int j = 0; j < j1; j++) {
								group.addElement(new Tile((byte) (data[code1] / 4), (byte) (data[code1] % 4), (byte) 0));
								code1++;
							}
							tmp2.addElement(group);
						}
					}
				} else if (code == 6) {
					// Cards attached
					if (data.length > 0) {
						int n = data.length / 6;
						Vector melds3 = new Vector();
						for (int i = 0; i < n; i++) {
							melds3.addElement(new Tile((byte) (data[i * 6] / 4), (byte) (data[i * 6] % 4), (byte) 0));
						}
						extendAll(melds3, indexOfSeat(playerId));
					}
					if (!seatFull()) {
						countdownSeconds = 30;
						countdownMillis = 30000;
						selectedIndex = nextPlayer(selectedIndex);
						if (selectedIndex == 0) {
							declined = false;
							state = 2;
							if (mySeat == -1) {
								BigOneApp.activeView.sendIndex(lastWinner);
							}
						}
					} else {
						requestPending = true;
						clockRunning = false;
						countdownMillis = 0;
						countdownSeconds = 0;
					}
				}
			} else {
				// Card eaten
				int seatIndex2 = indexOfSeat(playerId);
				int seatIndex3 = prevPlayer(seatIndex2);
				Vector tmp3 = (Vector) melds.elementAt(seatIndex3);
				Tile tapped = (Tile) tmp3.elementAt(tmp3.size() - 1);
				tapped.state = 0;
				tmp3.removeElementAt(tmp3.size() - 1);
				((Vector) discards.elementAt(seatIndex2)).addElement(tapped);
				
				// Rebalance played cards
				rebalancePlayedCards(seatIndex3);
				
				// Show
				if (code == 4) {
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Ăn chốt");
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex3), "Bị ăn chốt");
				} else if (code == 3) {
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Ăn 3 cây");
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex3), "Bị ăn 3 cây");
				} else {
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex2), "Ăn");
					showSeatMessage((SeatInfo) seats.elementAt(seatIndex3), "Bị ăn");
				}
			}
		}
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
		// lastWinner is stored again because the branches above may have been reached without an
		// early return.
		this.lastWinner = lastWinner;
		
		// Chain onNetworkMessage()
		if ((msg_type & 2) != 2)
			super.onNetworkMessage(playerId, msg_type & ~4, data, lastWinner);
	}
	
	/**
	 * Starts the game and checks the dealt hand for an instant win
	 */
	public final void onShow() {
		// Chain startGame()
		super.startGame();
		
		if (mySeat == -1) {
			state = selectedIndex == 0 ? 1 : 0;
			int[] sizes = groupHand(hand, true, true);
			int groups = 0;
			for (int i = 0; i < sizes.length && sizes[i] > 0; i++) {
				groups++;
			}
			cursor = hand.size() - 1;
			int result = -1;
			Vector sorted = sortCards(hand);
			if (groups == 0) {
				// A dealt hand with no meld, no pair and no close same-suit pair is reported with
				// result 5. A nine-card hand that melds fully is reported with 3.
				if (findCombination(1, sorted) == null && findCombination(4, sorted) == null) {
					result = 0;
				}
			} else if (hand.size() == 9 && canFormMelds(new Vector(), sorted)) {
				result = 1;
			}
			if (result >= 0) {
				countdownSeconds = 0;
				requestPending = true;
				clockRunning = false;
				countdownMillis = 0;
				BigOneApp.activeView.sendBytes(1, result == 0 ? 5 : 3, new byte[0]);
			}
		}
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}
	
	/**
	 * Sets the soft keys for the current state
	 */
	public final void buildMenu() 
	{
		// Hand not visible for spectator
		if (mySeat != -1 || hand.size() == 0)
			setSoftKeys(3, -1, "Menu", "");
		
		// Waiting for response
		else if (requestPending)
			setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Đợi ...");
		
		// State menu
		else {
			switch (state) {
			case 0:
				setSoftKeys(1, 1, "Menu", "Xếp bài");
				break;
			case 1: // Your turn, play a card
				setSoftKeysWithCenter(1, 1, 1, "Menu", "Xếp bài", "Đánh");
				break;
			case 2: // Draw or eat
				setSoftKeysWithCenter(1, 1, declined ? -1 : 1, "Menu", "Nhận", declined ? "" : "Ăn");
				break;
			case 3: // Lay down melds
				setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Hạ bài");
				break;
			case 4: // Attach cards
				setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Gửi");
				break;
			case 5:
				setSoftKeys(1, 1, "Menu", "Vui lòng đợi ...");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Plays automatically for the current state when the turn times out
	 */
	private synchronized void updateBetMenu() {
		if (requestPending)
			return;
		
		// Switch to automatic mode
		meldMode = true;
		
		// Unselect all tiles
		int i, n = hand.size();
		Tile tile;
		for (i = 0; i < n; i++) {
			tile = (Tile) hand.elementAt(i);
			tile.state &= ~1;
		}
		
		if (state == 1) {
			// Check for four played cards
			Vector v = (Vector) melds.elementAt(0);
			// Four played cards means the lay-down phase, so no card is played.
			if (v.size() == 4)
				return;
			
			// Play the last free card automatically
			for (i = 0; i < n; i++) {
				tile = (Tile) hand.elementAt(n - i - 1);
				if ((tile.state & 8) == 0 && (tile.state & 0x10) == 0) {
					playCard(tile);
					break;
				}
			}
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		}
		
		// Draw a card
		else if (state == 2) {
			BigOneApp.activeView.sendPayload(2, new byte[0], lastWinner);
			requestPending = true;
		}
		
		// Lay down melds
		else if (state == 3) {
			sendMelds(hand);
		}
		
		// Attach nothing
		else if (state == 4) {
			requestPending = true;
			BigOneApp.activeView.sendPayload(96, new byte[0], lastWinner);
			
			// Update menu
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		}
	}
	
	/**
	 * Sort cards
	 * @param source the card list
	 * @return a sorted copy of the card list
	 */
	private Vector sortCards(Vector source) {
		int n = source.size();
		Vector ret = copyNested(source);
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				Tile tile1 = (Tile) ret.elementAt(i);
				Tile tile2 = (Tile) ret.elementAt(j);
				int rank1;
				if ((rank1 = tile1.row + 2) > 12)
					rank1 = tile1.row - 13;
				int rank2;
				if ((rank2 = tile2.row + 2) > 12)
					rank2 = tile2.row - 13;
				// Sorting key is rank * 4 + suit, so cards are ordered by rank first and suit
				// second. This is an O(n^2) exchange sort over a copy, so the caller's list keeps
				// its order.
				if (rank1 * 4 + tile1.column > rank2 * 4 + tile2.column) {
					ret.setElementAt(tile2, i);
					ret.setElementAt(tile1, j);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Extends a meld with a card from a pool
	 * @param meld the meld to extend
	 * @param pool the card pool to extend from
	 * @return -1 if no card was added
	 */
	private int extendMeld(Vector meld, Vector pool) {
		int n;
		
		// Cannot be a meld
		if ((n = meld.size()) < 3)
			return -1;
		Tile tapped = (Tile) meld.elementAt(0);
		Tile tapped1 = (Tile) meld.elementAt(1);
			
		// Check for set
		if (tapped.row == tapped1.row) {
			// Already complete
			if (n == 4)
				return -1;
			Tile tapped3 = (Tile) meld.elementAt(2);
			
			// Find the missing suit
			int i3;
			// A set holds three of four suits in suit order. The gap tells which suit is missing:
			// if the first suit is 1, suit 0 is missing; if the first two suits differ by 2, the
			// missing one sits between them. For example, suits 0,2,3 give slot 1, suits 0,1,3
			// give slot 2, and suits 0,1,2 give slot 3.
			if (tapped.column == 1)
				i3 = 0;
			else if (tapped1.column - tapped.column == 2)
				i3 = 1;
			else if (tapped3.column - tapped1.column == 2)
				i3 = 2;
			else
				i3 = 3;
			
			// Get card from pool
			int i1;
			Tile tile;
			// An eaten card may join only a set that holds no eaten card yet. This keeps the rule
			// of at most one eaten card per meld.
			if ((i1 = indexOfCard(tapped.row * 4 + i3, pool)) != -1 && (((tile = (Tile) pool.elementAt(i1)).state & 4) == 0 || (tapped.state & 4) == 0 && (tapped1.state & 4) == 0 && (tapped3.state & 4) == 0)) {
				// The missing suit is inserted at its own slot, so the set stays in suit order for
				// the next gap check.
				meld.insertElementAt(tile, i3);
				pool.removeElementAt(i1);
				return tapped.row * 4 + i3;
			}
		}
		
		// Sequence
		else {
			Tile tapped2 = (Tile) meld.elementAt(0);
			Tile tapped3 = (Tile) meld.elementAt(n - 1);
			int base1 = tapped2.row - 1;
			if (base1 < 0)
				base1 += 13;
			int base2 = tapped3.row + 1;
				
			// Extend below
			int i1;
			// Ranks wrap, so row 0 minus one becomes 12. A base of 10 stops a sequence from
			// extending below across the wrap seam.
			if (base1 != 10 && (i1 = indexOfCard(base1 * 4 + tapped2.column, pool)) != -1) {
				boolean hasEaten = false;
				for (int i = 0; i < meld.size(); i++) {
					if ((((Tile) meld.elementAt(i)).state & 4) == 4) {
						hasEaten = true;
						break;
					}
				}
				
				// At most one eaten card per meld
				if (!hasEaten || (((Tile) pool.elementAt(i1)).state & 4) == 0) {
					meld.insertElementAt((Tile) pool.elementAt(i1), 0);
					pool.removeElementAt(i1);
					return base1 * 4 + tapped2.column;
				}
			}
			
			// Extend above
			int i2;
			// base2 is never wrapped, so row 12 plus one gives 13. No card code matches that, and
			// the search simply fails.
			if (base2 != 11 && (i2 = indexOfCard(base2 * 4 + tapped3.column, pool)) != -1) {
				boolean hasEaten = false;
				for (int i = 0; i < meld.size(); i++) {
					if ((((Tile) meld.elementAt(i)).state & 4) == 4) {
						hasEaten = true;
						break;
					}
				}
				
				// At most one eaten card per meld
				if (!hasEaten || (((Tile) pool.elementAt(i2)).state & 4) == 0) {
					meld.addElement((Tile) pool.elementAt(i2));
					pool.removeElementAt(i2);
					// The returned code uses base1, the rank below the meld, with the suit of the
					// top card. Callers only compare the result against -1.
					return base1 * 4 + tapped3.column;
				}
			}
		}
		
		// Done
		return -1;
	}
	
	/**
	 * Extends all laid-down melds, starting from the seat specified
	 * @param b the card pool
	 * @param seatIndex the seat to start from
	 */
	private void extendAll(Vector b, int seatIndex) {
		int i, n = seatSets.size(), j, n1, k;
		Vector data, v1;
		for (i = 0; i < n; i++) {
			data = (Vector) seatSets.elementAt((i + seatIndex) % n);
			n1 = data.size();
			for (j = 0; j < n1; j++) {
				v1 = (Vector) data.elementAt(j);
				
				// Extend as far as possible
				k = 0;
				while (k != -1) {
					k = extendMeld(v1, b);
				}
			}
		}
	}

	/**
	 * Finds the laid-down meld that contains a card
	 * @param i the code of the card
	 * @return tmp[0] - the index of the seat in seats
	 *         tmp[1] - the code of another card of the meld
	 */
	private int[] findSeatOf(int i) {
		int j, n, k, n2;
		Vector v, v2;
		
		for (j = 0; j < seatSets.size(); j++) {
			v = (Vector) seatSets.elementAt(j);
			n = v.size();
			for (k = 0; k < n; k++) {
				v2 = (Vector) v.elementAt(k);
				if (indexOfCard(i, v2) != -1) {
					// First card of the meld other than this one
					int _i = 0;
					n2 = v2.size();
					// The loop exits at the first card whose code differs from i. If every card
					// matched, _i stays equal to i.
					for (int m = 0; m < n2 && (_i = ((Tile) v2.elementAt(m)).getIndex()) == i; m++) {
					}
					int tmp[] = {j, _i};
					return tmp;
				}
			}
		}
		int result[] = {-1, -1};
		return result;
	}
	
	/**
	 * Gets the index of a card in a list of cards
	 * @param i the card code
	 * @param b the list of cards
	 * @return the index found; -1 otherwise
	 */
	private static int indexOfCard(int i, Vector b) {
		int index = -1;
		int n = b.size();
		for (int j = 0; j < n; j++) {
			Tile tile = (Tile) b.elementAt(j);
			if (4 * tile.row + tile.column == i) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Determines if the table cards can form melds and store them in <code>markedCards</code>
	 * @param markedCards the melds found so far
	 * @param tableCards the cards still to place
	 * @return <code>true</code> if the cards can form melds; <code>false</code> otherwise
	 */
	private boolean canFormMelds(Vector markedCards, Vector tableCards) {
		int i, j, n, sum;
		Vector m1, m2, v2, v3;
		
		if (tableCards.size() == 0)
			return true;
		m2 = copyNested(markedCards);
		m1 = copyNested(tableCards);
		// Recursive search: the first card either joins a meld found so far, starts a new
		// candidate meld, or all remaining cards are tried as extensions.
		m1.removeElementAt(0);
		v2 = new Vector();
		v2.addElement(tableCards.elementAt(0));
		
		// Try to attach the first card to a meld found so far
		n = m2.size();
		for (j = 0; j < n; j++) {
			v3 = (Vector) m2.elementAt(j);
			
			sum = 0;
			while (sum != -1) {
				sum = extendMeld(v3, v2);
			}
		}
		
		if (v2.size() == 0) {
			if (canFormMelds(m2, m1)) {
				markedCards.removeAllElements();
				for (j = 0; j < m2.size(); j++)
					markedCards.addElement(m2.elementAt(j));
				
				// Done
				return true;
			}
		}
		
		// Try each meld starting with the first card
		Vector poss = candidateMelds(tableCards);
		for (int k = 0; k < poss.size(); k++) {
			m1 = new Vector();
			v2 = (Vector) poss.elementAt(k);
			Vector meldMap2 = copyNested(markedCards);
			markedCards.addElement(v2);
			
			for (i = 0; i < tableCards.size(); i++) {
				if (!v2.contains(tableCards.elementAt(i)))
					m1.addElement(tableCards.elementAt(i));
			}
			
			// On success, markedCards keeps the chosen melds.
			if (canFormMelds(markedCards, m1))
				return true;
			
			// Restore
			markedCards.removeAllElements();
			for (j = 0; j < m2.size(); j++)
				markedCards.addElement(meldMap2.elementAt(j));
		}
			
		// Try to attach all cards to the melds
		Vector mellis = copyNested(tableCards);
		int k;
		n = markedCards.size();
		for (k = 0; k < n; k++) {
			Vector b1 = copyNested((Vector) markedCards.elementAt(k));
			i = 0;
			while (i != -1) {
				i = extendMeld(b1, mellis);
			}
		}
		
		if (mellis.size() == 0) {
			// Attach them for real
			mellis = copyNested(tableCards);
			// The trial runs on copies first, so melds are changed only when every card fits.
			for (k = 0; k < n; k++) {
				Vector b = (Vector) markedCards.elementAt(k);
				i = 0;
				while (i != -1) {
					i = extendMeld(b, mellis);
				}
			}
			return true;
		}
			
		// Done
		return false;
	}
	
	/**
	 * Gets the melds that can start with the first card of a sorted card list
	 * @param cards the card list to inspect
	 * @return a list of applicable melds
	 */
	private Vector candidateMelds(Vector cards) {
		int i, j;
		Tile a, b, c;
		Vector v = new Vector();
		Vector tmp;
		
		if ((i = cards.size()) < 3)
			return v;
		a = (Tile) cards.elementAt(0);
		c = (Tile) cards.elementAt(2);
		
		// Test for set
		if (a.row == c.row) {
			tmp = new Vector();
			tmp.addElement(a);
			tmp.addElement(cards.elementAt(1));
			tmp.addElement(c);
			v.addElement(tmp);
			
			// Four of a rank
			if (i > 3) {
				b = (Tile) cards.elementAt(3);
				if (a.row == b.row) {
					tmp = new Vector();
					tmp.addElement(a);
					tmp.addElement(cards.elementAt(1));
					tmp.addElement(b);
					v.addElement(tmp);
					
					tmp = new Vector();
					tmp.addElement(a);
					tmp.addElement(c);
					tmp.addElement(b);
					v.addElement(tmp);
					
					tmp = new Vector();
					tmp.addElement(cards.elementAt(1));
					tmp.addElement(c);
					tmp.addElement(b);
					v.addElement(tmp);
				}
			}
		}
		
		// Test for sequence
		if (a.row != 9 && a.row != 10) {
			int index1, index2;
			int base1 = a.row + 1;
			if (base1 > 12)
				base1 -= 13;
			int base2 = a.row + 2;
			if (base2 > 12)
				base2 -= 13;
			
			index1 = indexOfCard(base1 * 4 + a.column, cards);
			index2 = indexOfCard(base2 * 4 + a.column, cards);
			if (index1 != -1 && index2 != -1) {
				tmp = new Vector();
				tmp.addElement(a);
				tmp.addElement(cards.elementAt(index1));
				tmp.addElement(cards.elementAt(index2));
				v.addElement(tmp);
			}
		}
		
		// Drop melds with more than one eaten card
		int c2 = 0;
		for (i = 0; i < v.size(); i++) {
			tmp = (Vector) v.elementAt(i);
			c2 = 0;
			for (j = 0; j < 3; j++) {
				if ((((Tile) tmp.elementAt(j)).state & 4) == 4)
					c2++;
			}
			// The index steps back so the candidate moved into this slot is checked too.
			if (c2 > 1)
				v.removeElementAt(i--);
		}
		
		return v;
	}
	
	/**
	 * Find melds around a card
	 * @param cards the card list
	 * @param index the index to check
	 * @return a list of melds around <code>index</code> in the card list <code>cards</code>
	 */
	private Vector meldsAround(Vector cards, int index) {
		Vector poss = new Vector();
		if (index >= cards.size())
			return poss;
		Tile tile = (Tile) cards.elementAt(index);
		Vector stuff = new Vector();
		
		// Sets
		if (tile.column == 0) {
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 3)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
		} else if (tile.column == 1) {
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 3)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
		} else if (tile.column == 2) {
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
		} else {
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 3)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
			stuff.addElement(new byte[] {(byte) (tile.row * 4 + 1), (byte) (tile.row * 4 + 2), (byte) (tile.row * 4 + 3)});
		}
		
		// Neighbouring ranks
		int base1, base2, base3, base4;
		base1 = tile.row + 1;
		if (base1 > 12)
			base1 -= 13;
		base2 = tile.row + 2;
		if (base2 > 12)
			base2 -= 13;
		base3 = tile.row - 1;
		if (base3 < 0)
			base3 += 13;
		base4 = tile.row - 2;
		if (base4 < 0)
			base4 += 13;

		// Sequences
		if (base4 != 9 && base4 != 10)
			stuff.addElement(new byte[] {(byte) (base4 * 4 + tile.column), (byte) (base3 * 4 + tile.column), (byte) (tile.row * 4 + tile.column)});
		if (base3 != 9 && base3 != 10)
			stuff.addElement(new byte[] {(byte) (base3 * 4 + tile.column), (byte) (tile.row * 4 + tile.column), (byte) (base1 * 4 + tile.column)});
		if (tile.row != 9 && tile.row != 10)
			stuff.addElement(new byte[] {(byte) (tile.row * 4 + tile.column), (byte) (base1 * 4 + tile.column), (byte) (base2 * 4 + tile.column)});

		// Keep the candidates present in the list
		for (int i = 0; i < stuff.size(); i++) {
			byte t2[] = (byte[]) stuff.elementAt(i);
			Vector b;
			if ((b = cardsOf(cards, t2)) != null)
				poss.addElement(b);
		}
		
		// Done
		return poss;
	}
	
	/**
	 * Get the cards from the <code>codes</code>
	 * @param cards the card list
	 * @param codes the codes to use
	 * @return the list of cards, <code>null</code> if not found
	 */
	private Vector cardsOf(Vector cards, byte codes[]) {
		int bmark = 0;
		Vector b = new Vector();
		int index;
		Tile tile;
		
		for (int i = 0; i < codes.length; i++) {
			// Any missing code rejects the whole candidate.
			if ((index = indexOfCard(codes[i], cards)) == -1)
				return null;
			
			tile = (Tile) cards.elementAt(index);
			b.addElement(tile);
			if ((tile.state & 4) == 4)
				bmark++;
		}
		
		// At most one eaten card allowed
		if (bmark < 2)
			return b;

		return null;
	}

	/**
	 * Determines if every eaten card in a hand can still be part of its own meld
	 * @param hand the hand to test
	 * @return <code>true</code> if so; <code>false</code> otherwise
	 */
	private boolean canGoOut(Vector hand) {
		int n = hand.size();
		int top = 0;
		boolean seen = false;
		Tile tile;
		
		// Find the last eaten card
		for (int i = 0; i < n; i++) {
			tile = (Tile) hand.elementAt(i);
			if ((tile.state & 4) == 4) {
				seen = true;
				top = i;
			}
		}
		
		// No eaten card
		if (!seen) {
			return true;
		}
		
		// Try each meld around it
		Vector b = meldsAround(hand, top);
		for (int i = 0, i1 = b.size(); i < i1; i++) {
			Vector v2 = new Vector();
			Vector poss = (Vector) b.elementAt(i);
			
			for (int j = 0; j < hand.size(); j++) {
				if (!poss.contains(hand.elementAt(j)))
					v2.addElement(hand.elementAt(j));
			}
			
			if (canGoOut(v2))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Play a card
	 * @param tile the card to play
	 */
	private void playCard(Tile tile) {
		Vector hand2 = copyNested(hand);
		hand2.removeElement(tile);
		boolean ok = false;
		int msgH;
		Vector melds2;
		
		// Eaten cards cannot be played
		if ((tile.state & 4) == 4) {
			showSeatMessage((SeatInfo) seats.elementAt(0), "Đánh bài không hợp lệ!");
			return;
		} else if (meldMode || ((tile.state & 8) == 0 && (tile.state & 0x10) == 0))
			ok = true;

		// Check
		if (!ok && !canGoOut(hand2)) {
			showSeatMessage((SeatInfo) seats.elementAt(0), "Đánh bài không hợp lệ!");
			return;
		}
		
		// About to send
		requestPending = true;
		msgH = 1;
		melds2 = (Vector) melds.elementAt(0);
		// With three cards already played, a hand left without any meld makes this the last card.
		// It uses code 5, or 133 when nothing was laid down or nothing can be attached.
		if (melds2.size() >= 3 && groupHand(hand2, true, true)[0] == 0) {
			// Last card without a meld
			msgH = 5;
			
			boolean cr = false;
			if (((Vector) seatSets.elementAt(0)).size() == 0)
				cr = true;
			else if (leftoverCards(hand).size() == 0)
				cr = true;
			if (cr) {
				msgH = 133;
			}
		}
		
		// Send
		BigOneApp.activeView.sendPayload(msgH, new byte[] {(byte) (tile.row * 4 + tile.column)}, lastWinner);
	}

	/**
	 * Sends out the grouped cards
	 * @param cards the cards to group
	 */
	private void sendMelds(Vector cards) {		
		int a[] = null, b[] = null, c1 = 0, c2 = 0, len, i, n;
		Vector a1 = null;
		Vector b1 = null;
		Vector poss;
		a1 = copyNested(cards);
		b1 = copyNested(cards);
		a = groupHand(a1, true, true);
		c1 = 0;
		n = a.length;
		for (i = 0; i < n; i++) {
			if (a[i] <= 0)
				break;
			c1++;
		}
		b = groupHand(b1, false, true);
		c2 = 0;
		n = b.length;
		for (i = 0; i < n; i++) {
			if (b[i] <= 0)
				break;
			c2++;
		}
		// The tie rule here matches the one in onNetworkMessage.
		if (c1 > c2 || (c1 == c2 && ascending)) {
			len = c1;
			b = a;
			b1 = a1;
		} else {
			len = c2;
		}
		
		byte send[];
		int code1;
		Tile tile;
		
		if (len > 0) {
			// Own laid-down melds plus the new ones
			poss = copyNested((Vector) seatSets.elementAt(0));
			Vector melds2;
			
			int index = 0;
			for (int i1 = 0, n1 = len; i1 < n1; i1++) {
				melds2 = new Vector();
				for (int j = 0, n2 = b[i1]; j < n2; j++) {
					melds2.addElement(b1.elementAt(index));
					index++;
				}
				poss.addElement(melds2);
			}
			
			// Meld count, then each meld's size and card codes
			send = new byte[index + 1 + poss.size()];
			send[0] = (byte) poss.size();
			code1 = 1;
			for (i = 0; i < poss.size(); i++) {
				melds2 = (Vector) poss.elementAt(i);
				send[code1] = (byte) (melds2.size());
				code1++;
				for (int j = 0; j < melds2.size(); j++) {
					tile = (Tile) melds2.elementAt(j);
					send[code1] = (byte) (tile.row * 4 + tile.column);
					code1++;
				}
			}
		}
		
		// No melds
		else {
			send = new byte[0];
		}
		
		// Send and wait
		requestPending = true;
		BigOneApp.activeView.sendPayload(80, send, lastWinner);
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();	
	}
	
	/**
	 * Copy nested data, one level deep
	 * @param data the data to copy
	 * @return a <code>Vector</code> of similar nested data
	 */
	private static Vector copyNested(Vector data) {
		Vector tmp = new Vector();
		Vector tmp2;
		int i, n;
		
		for (i = 0, n = data.size(); i < n; i++) {
			if (data.elementAt(i) instanceof Vector) {
				tmp2 = new Vector();
				Vector data2 = (Vector) data.elementAt(i);
				
				// Copy also the sub-nested data
				for (int j = 0; j < data2.size(); j++) {
					tmp2.addElement(data2.elementAt(j));
				}
				tmp.addElement(tmp2);
			} else
				tmp.addElement(data.elementAt(i));
		}
		return tmp;
	}
	
	/**
	 * @see BoardGameScreen#onRoundEnd()
	 */
	public final void onRoundEnd() {
		super.sortSeats();
		melds = new Vector();
		seatSets = new Vector();
		discards = new Vector();
		if (gameState == 1) {
			// Reset table
			cursor = 0;
			selectedIndex4 = -1;
			ascending = true;
			state = 0;
			meldMode = false;
			meldCount = 0;
			actionCount2 = 0;
			pairCount = 0;
			declined = false;
			int i, n = seats.size(), j;
			SeatInfo seat;
			Vector handCards;
			Vector nhuaCards;
			Vector meldCards;
			for (i = 0; i < n; i++) {
				seat = (SeatInfo) seats.elementAt(i);
				handCards = new Vector();
				nhuaCards = new Vector();
				meldCards = new Vector();
				// Seat data layout: played count and codes, eaten count and codes, then meld count
				// and each meld's size and codes.
				if (seat.data.length > 0) {
					// Played cards
					byte meldCard = seat.data[0];
					for (j = 0; j < meldCard; j++) {
						handCards.addElement(new Tile(seat.data[j + 1]));
					}
					
					// Eaten cards
					int code = 1 + meldCard;
					byte nhuaCard = seat.data[code];
					code++;
					for (j = 0; j < nhuaCard; j++) {
						nhuaCards.addElement(new Tile(seat.data[j + code]));
					}
					
					// Laid-down melds
					code += nhuaCard;
					byte meldSetCard = seat.data[code];
					code++;
					for (j = 0; j < meldSetCard; j++) {
						Vector newMeld = new Vector();
						byte newMeldCard = seat.data[code];
						code++;
						for (int k = 0; k < newMeldCard; k++) {
							newMeld.addElement(new Tile(seat.data[code]));
							code++;
						}
						meldCards.addElement(newMeld);
					}
				}
				melds.addElement(handCards);
				discards.addElement(nhuaCards);
				seatSets.addElement(meldCards);
			}
		} else if (gameState == 0) {
			for (int i = 0, n = seats.size(); i < n; i++) {
				melds.addElement(new Vector());
				seatSets.addElement(new Vector());
				discards.addElement(new Vector());
			}
		}
		// Only a seated player keeps a hand, decoded from seat 0 data.
		if (mySeat == -1 && gameState == 0)
			hand = Tile.fromBytes(((SeatInfo) seats.elementAt(0)).data);
		else
			hand.removeAllElements();
	}
	
	/**
	 * Retrieve the next active player
	 * @param selectedIndex the index of current player
	 * @return the seat index of the next player
	 */
	private int nextPlayer(int selectedIndex) {
		int j = selectedIndex;
		int n = seats.size();
		// At most n steps. With no active seat, the search ends back at the start index.
		for (int i = 0; i < n; i++) {
			if (++j == n)
				j = 0;
			if (((SeatInfo) seats.elementAt(j)).status == 2)
				break;
		}
		return j;
	}
	
	/**
	 * Retrieve the previous active player
	 * @param selectedIndex the index of current player
	 * @return the seat index of the previous player
	 */
	private int prevPlayer(int selectedIndex) {
		int j = selectedIndex;
		int n = seats.size();
		for (int i = 0; i < n; i++) {
			if (--j < 0)
				j = n - 1;
			if (((SeatInfo) seats.elementAt(j)).status == 2)
				break;
		}
		return j;
	}
	
	/**
	 * Gives a seat the last played card of a following active seat that has played more cards
	 * @param seatIndex the index of the seat
	 */
	private void rebalancePlayedCards(int seatIndex) {
		int i, n = seats.size();
		Vector tmp1 = (Vector) melds.elementAt(seatIndex);
		int j1 = seatIndex;
		// Only n - 1 following seats are checked, and at most one card moves.
		for (i = 0; i < n - 1; i++) {
			if (++j1 == n)
				j1 = 0;
			if (((SeatInfo) seats.elementAt(j1)).status == 2) {
				Vector tmp2 = (Vector) melds.elementAt(j1);
				if (tmp1.size() < tmp2.size()) {
					tmp1.addElement(tmp2.elementAt(tmp2.size() - 1));
					tmp2.removeElementAt(tmp2.size() - 1);
					return;
				}
			}
		}
	}
	
	/**
	 * Flatten structured data
	 * @param b the data to flatten
	 * @return a flattened data element
	 */
	private static Vector flatten(Vector b) {
		Vector ret = new Vector();
		Vector tmp2;
		int i;
		for (i = 0; i < b.size(); i++) {
			tmp2 = (Vector) b.elementAt(i);
			for (int j = 0, j1 = tmp2.size(); j < j1; j++) {
				ret.addElement(tmp2.elementAt(j));
			}
		}
		return ret;
	}
	
	/**
	 * @see BoardGameScreen#onPlayerLeft(int, int, byte[])
	 */
	public final void onPlayerLeft(int playerId, int msg_type, byte[] data) {
		int currentId = 0;
		int seatIndex = indexOfSeat(playerId);
		int n, playerId2;

		// Remove seat data
		melds.removeElementAt(seatIndex);
		seatSets.removeElementAt(seatIndex);
		discards.removeElementAt(seatIndex);
		
		// Handle turn
		if (gameState == 1) {
			currentId = ((SeatInfo) seats.elementAt(selectedIndex)).index;
			if (((SeatInfo) seats.elementAt(seatIndex)).status == 2) {
				playerId2 = currentId;
				n = nextPlayer(selectedIndex);
				
				// The leaving player had the turn
				if (currentId == playerId) {
					countdownSeconds = 30;
					countdownMillis = 30000;
					currentId = ((SeatInfo) seats.elementAt(n)).index;
					
					// My turn
					if (currentId == BigOneApp.settings.userId) {
						state = 2;
						if (playerId2 == playerId) {
							declined = true;
						}
					}
				}
				
				n = nextPlayer(seatIndex);
				if (n == 0) {
					pairCount = 0;
				}
				
				if (n == selectedIndex && selectedIndex == 0 && state == 2) {
					declined = true;
				}
			}
		}
		
		// Chain onPlayerLeft()
		super.onPlayerLeft(playerId, msg_type, data);
		if (gameState == 1) {
			// The turn is found again by player id, since seat indices shift after removal.
			selectedIndex = indexOfSeat(currentId);
		}

		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}
	
	/**
	 * @see BoardGameScreen#addSeatWithData(SeatInfo, byte[])
	 */
	public final void addSeatWithData(SeatInfo seat, byte[] data) {
		// Chain addSeatWithData()
		super.addSeatWithData(seat, data);
		
		melds.addElement(new Vector());
		seatSets.addElement(new Vector());
		discards.addElement(new Vector());
	}
	
	/**
	 * @see BoardGameScreen#initVariant()
	 */
	public final void initVariant() {
		// Load images
		initialized = Tile.loadImages();
	}
}
