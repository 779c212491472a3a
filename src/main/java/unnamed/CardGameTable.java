/*
 * Runs the local side of a turn-based card table: the player's hand with a cursor, card marking
 * and drag reordering, sending plays and passes, and applying plays and passes that arrive from
 * the network. Turn order within a trick comes from pickupIds, a list of seat ids that
 * nextPlayerSeat cycles through. Passing seats drop out of that list, and when the turn returns to
 * turnSeat or the list empties, playedPiles is cleared and prepareTimeout refills it. Play rules,
 * hand ordering and message decoding are left to overridable hooks that do nothing here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.SeatInfo;

public class CardGameTable extends BoardGameScreen {
	/**
	 * Tiles in display order; cursor and selectedIndex2 are positions in this Vector, so
	 * reordering or removing tiles changes which card they point at.
	 */
	protected Vector hand;
	/**
	 * Index of the highlighted card; plain left and right moves wrap around at both ends.
	 */
	private int cursor;
	/**
	 * Index of the card being dragged, or -1; while it is set, left and right keys swap that card
	 * instead of moving the cursor.
	 */
	private int selectedIndex2;
	/**
	 * Direction that goBack hands to arrangeHand; it flips on each call.
	 */
	private boolean sortAscending;

	/**
	 * Danh sách người có quyền lượt đấu
	 */
	private Vector pickupIds;

	/**
	 * Danh sách các cỗ bài trên bàn bị lượt sau chặn
	 */
	protected Vector playedPiles;

	/**
	 * Đối tượng vừa di chuyển quân 
	 */
	protected int lastPlayedSeat;

	/**
	 * Đối tượng sẽ di chuyển quân
	 */
	protected int turnSeat;

	/**
	 * hand is created only here; onRoundEnd later empties or replaces it.
	 */
	public CardGameTable() {
		autoForfeit = false;
		totalTimeMillis = 20000;
		warningMillis = 7000;
		hand = new Vector();
	}

	/**
	 * Bat dau game
	 */
	public final void reset() {
		super.reset();

		cursor = 0;
		selectedIndex2 = -1;
		sortAscending = true;

		mainMenu.setChecked(5, false);
		mainMenu.setChecked(6, false);
		mainMenu.setChecked(7, false);

		// While gameState is 1 the current pickupIds list is kept, so a reset in that state does
		// not lose the rotation.
		if (gameState != 1) {
			pickupIds = new Vector();
		}
	}

	/**
	 * Clears per-round turn state: empty table pile, no last or current lead seat, no drag, and
	 * the cursor on the first card.
	 */
	public final void onRoundStart() {
		super.resetTurnState();

		cursor = 0;
		lastPlayedSeat = -1;
		turnSeat = -1;
		playedPiles = new Vector();
		selectedIndex2 = -1;
		sortAscending = true;
	}

	/**
	 * Xếp lại bài trên tay
	 */
	protected void arrangeHand(Vector cards, boolean ascending) {
	}

	protected int selectPlayIndex(Vector cards) {
		return -1;
	}

	public final void endGame() {
		SeatInfo s;

		// With dataType 3 and a winner found, "Tới trắng!" is shown above that seat before the
		// hands are processed.
		if (dataType == 3 && null != (s = findWinnerSeat())) {
			showSeatMessage(s, "Tới trắng!");
		}
		
		// Each seat's card bytes are decoded, sorted ascending by arrangeHand and encoded back, so
		// super.endGame sees the arranged bytes.
		int length = seats.size();
		for (int i = 0; i < length; i++) {
			s = (SeatInfo) seats.elementAt(i);
			if (s.data != null && s.data.length > 0) {
				Vector v = Tile.fromBytes(s.data);
				arrangeHand(v, true);
				s.data = Tile.toBytes(v);
			}
		}
		super.endGame();
	}

	/**
	 * Hết thời gian bấm "bỏ lượt"
	 */
	public final void handleTimeout() {
		// A timeout is handled as a pass; updateBetMenu only sends it on the local player's turn
		// with nothing pending.
		updateBetMenu();
	}

	/**
	 * Vẽ bàn chơi, các quân vừa đánh và bài trên tay
	 */
	public final void paintBoard(Graphics g) {
		int vcw = getScreenWidth();
		int vch = getScreenHeight();
		// The top 20 px strip stays outside the clip while drawing; the full screen clip is
		// restored at the end.
		g.setClip(0, 20, vcw, vch - 20);
		drawSeats(g, false);

		int playerCount = seats.size();
		for (int i = 0; i < playerCount; i++) {
			// p: {x, y, side}; side 0 là bên trái
			int[] p = seatPosition(i);
			SeatInfo seat = (SeatInfo) seats.elementAt(i);
			// A one-byte data array is a card count (onNetworkMessage subtracts each play from
			// data[0]); no badge is drawn for seat 0 when mySeat is -1, the seat whose bytes
			// become the hand in onRoundEnd.
			if ((i > 0 || mySeat != -1) && seat.status == 2
					&& seat.data != null && seat.data.length == 1) {
				// Left-side seats (side 0) get the 16 px badge 4 px inside their x; other seats
				// get it 20 px to the left, the badge width plus a 4 px gap.
				int tx = p[2] == 0 ? p[0] + 4
						: p[0] - 20;
				int ty = p[1];
				g.setColor(0xff0000);
				g.fillArc(tx, ty, 16, 16, 0, 360);
				g.setColor(0xffffff);
				g.drawArc(tx, ty, 16, 16, 0, 360);
				BigOneApp.softKeyMiddle.drawText(g, seat.data[0] + "", tx + 8,
						ty + 10, Graphics.HCENTER | Graphics.VCENTER);
			}

			// pendingMark is 1-based: frame pendingMark - 1 of winOrderIcon is drawn, and 0 draws
			// nothing.
			if (seat.pendingMark > 0) {
				int tx = p[2] == 0 ? p[0] + 2
						: p[0] - 2 - 30;
				int ty = p[1];
				BitmapFont2.drawAnimFrame(g, tx, ty, 20, BigOneApp.winOrderIcon,
						seat.pendingMark - 1, 4);
			}

			// In gameState 2 every other seat's full hand is decoded and drawn on that seat's
			// side.
			if (gameState == 2 && (i > 0 || mySeat != -1)
					&& seat.data != null && seat.data.length > 0) {
				Vector cards = Tile.fromBytes(seat.data);
				Tile.drawStack(g, seat.side, cards, -1);
			}
		}

		int[] offsets;
		int size = playedPiles.size();
		// offsets[0] is the step between cards and offsets[1] the x of the first card, as the
		// loops below use them; played tiles are centred vertically.
		offsets = Tile.computeHorizontalSpacing(size);
		for (int i = 0; i < size; i++) {
			Tile o = (Tile) playedPiles.elementAt(i);
			o.draw(g, offsets[1] + i * offsets[0], (vch - Tile.height) >> 1,
					false);
		}

		Tile.drawStack(g, 1, hand, cursor);

		if (selectedIndex2 != -1) {
			// Screens taller than three tile heights plus 40 px put the hand at the bottom; for
			// example vch 320 and Tile.height 60 give 280 > 180, so 260. Since '>>' binds looser
			// than '+', the short case is (vch + Tile.height) / 2 + 25.
			int handPosY = vch - 40 > 3 * Tile.height ? vch - Tile.height
					: (vch + Tile.height >> 1) + 25;

			offsets = Tile.computeHorizontalSpacing(hand.size());

			// The left marker appears only while the dragged card can still move left,
			// right-anchored 1 px before that card's x.
			if (selectedIndex2 > 0)
				g.drawImage(Tile.cardSheet, offsets[1] + selectedIndex2
						* offsets[0] - 1, handPosY, Graphics.RIGHT
						| Graphics.TOP);
			// The right marker appears only while the dragged card can still move right,
			// left-anchored 1 px past the next card slot.
			if (selectedIndex2 < hand.size() - 1)
				g.drawImage(Tile.cardSheetDim, offsets[1] + selectedIndex2
						* offsets[0] + offsets[0] + 1, handPosY, Graphics.LEFT
						| Graphics.TOP);
		}

		// The clock is drawn only on the local player's own turn in gameState 1.
		if (gameState == 1 && selectedIndex == 0 && mySeat == -1) {
			paintClock(g);
		}
		g.setClip(0, 0, vcw, vch);
	}

	/**
	 * Bỏ người chơi khỏi danh sách pickupIds
	 * @param seatId
	 */
	private void removePickupId(int seatId) {
		// Removes only the first matching id; an id that is not present leaves the list unchanged.
		int length = pickupIds.size();
		for (int i = 0; i < length; i++) {
			if (((Integer) pickupIds.elementAt(i)).intValue() == seatId) {
				pickupIds.removeElementAt(i);
				return;
			}
		}
	}

	protected boolean canSkipTurn() {
		return false;
	}

	/**
	 * Code 0 marks the cursor card or drops a drag, code 1 starts a drag or unmarks, and codes 2
	 * and 3 move left and right; the state bits 1 (marked) and 2 (dragged) are kept mutually
	 * exclusive on a card.
	 */
	public final void handleSoftKeyAction(int code) {
		super.handleSoftKeyAction(code);
		if (isBusy())
			return;

		if (hand == null || hand.size() == 0)
			return;

		// Tile.state: bit 1 = đã chọn, bit 2 = đang kéo
		Tile card;

		switch (code) {
		case 0: // check
			// Marking and moving require a running timer and no pending request.
			if (!timerActive || requestPending) {
				return;
			}
			card = (Tile) hand.elementAt(cursor);
			// A card with neither bit set becomes marked; a card that is already marked stays
			// marked under this key, and a dragged card is released with selectedIndex2 cleared.
			if ((card.state & 3) == 0) {
				card.state |= 1;
			} else if ((card.state & 2) == 2) {
				card.state &= ~2;
				selectedIndex2 = -1;
			}
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
			break;

		case 1: // check | drag
			if (!timerActive || requestPending) {
				return;
			}
			card = (Tile) hand.elementAt(cursor);

			if ((card.state & 3) == 0) {
				// A drag starts only when no card is marked anywhere and there are at least two
				// cards, so marking and dragging never coexist and a lone card has nothing to swap
				// with.
				if (hasSelectedCard() == false && hand.size() > 1) {
					card.state |= 2;
					selectedIndex2 = cursor;
				}
			} else if ((card.state & 1) == 1) {
				card.state &= ~1;
			}
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
			break;

		case 2: // --
			if (!timerActive || requestPending) {
				return;
			}
			// While dragging, the card swaps with its left neighbour and the cursor moves with it,
			// and nothing happens at index 0; otherwise the cursor wraps from 0 to the last card.
			if (selectedIndex2 != -1) {
				if (selectedIndex2 > 0) {
					Tile o = (Tile) hand.elementAt(selectedIndex2);
					Tile p = (Tile) hand.elementAt(selectedIndex2 - 1);

					hand.setElementAt(p, selectedIndex2);
					hand.setElementAt(o, selectedIndex2 - 1);

					selectedIndex2--;
					cursor--;
				}
			} else {
				cursor -= 1;
				if (cursor < 0) {
					cursor = hand.size() - 1;
				}
			}
			BigOneApp.resetRepaintTimer();
			break;

		case 3: // ++
			if (!timerActive || requestPending) {
				return;
			}
			if (selectedIndex2 != -1) {
				// Mirror of the left move: the dragged card swaps rightwards until the last index,
				// and a plain cursor wraps from the last card to 0.
				if (selectedIndex2 < hand.size() - 1) {
					Tile o = (Tile) hand.elementAt(selectedIndex2);
					Tile p = (Tile) hand.elementAt(selectedIndex2 + 1);

					hand.setElementAt(p, selectedIndex2);
					hand.setElementAt(o, selectedIndex2 + 1);

					selectedIndex2++;
					cursor++;
				}

			} else {
				cursor += 1;
				if (cursor > hand.size() - 1) {
					cursor = 0;
				}
			}
			BigOneApp.resetRepaintTimer();
			break;
		}
	}

	public final void onPointerPressed(int x, int y) {
		if (!isBusy()) {
			int vch = getScreenHeight();
			int length = hand.size();
			int handPosY;
			// This layout is 20 px higher than the one paintBoard uses, so taps are tested against
			// a band offset from the drawn drag markers.
			if (vch - 40 > 3 * Tile.height) {
				handPosY = vch - 20 - Tile.height;
			} else {
				handPosY = (vch + Tile.height >> 1) + 5;
			}
			int[] offsets = Tile.computeHorizontalSpacing(length);

			// Taps count only inside the hand band, above the bottom 20 px and while the timer
			// runs.
			if (timerActive && length > 0 && y >= handPosY && y <= handPosY + Tile.height
					&& y <= vch - 20) {

				int index = 0;
				boolean pressed = false;
				// With a zero step only the first card's width can be hit.
				if (offsets[0] == 0) {
					if (x >= offsets[1] && x <= offsets[1] + Tile.width) {
						index = 0;
						pressed = true;
					}
				} else {
					// Each card owns one step of width and the last card its full Tile.width.
					// Example with offsets {20, 10}, length 5 and Tile.width 40: x 55 gives 45 /
					// 20 = 2; x 120 gives 5, past the last index but within 10 + 4 * 20 + 40 =
					// 130, so card 4.
					index = (x - offsets[1]) / offsets[0];
					if (index >= 0 && index < length - 1) {
						pressed = true;
					} else if (index >= length - 1
							&& x <= offsets[1] + (length - 1) * offsets[0]
									+ Tile.width) {
						index = length - 1;
						pressed = true;
					}
				}

				// card is read under the old cursor before the cursor moves, so the checks below
				// look at the previously highlighted card.
				Tile card = (Tile) hand.elementAt(this.cursor);
				int oldIndex = this.cursor;

				if (pressed) {
					this.cursor = index;

					// Tapping the highlighted marked card again unmarks it; if the old card was
					// being dragged, any hit drops the drag; otherwise the tapped card is marked,
					// adding to any existing marks.
					if ((card.state & 1) == 1
							&& oldIndex == this.cursor) {
						card.state &= ~1;
					} else {
						if ((card.state & 2) == 2) {
							card.state &= ~2;
							selectedIndex2 = -1;
						} else {
							card = (Tile) hand.elementAt(this.cursor);
							card.state |= 1;
						}
					}
					refreshSoftKeys();
					BigOneApp.resetRepaintTimer();
				}

			}
		}
		// The base handler runs for every tap, whether or not it hit a card or the table was busy.
		super.onPointerPressed(x, y);
	}

	protected final synchronized void onActivate() {
		super.onActivate();
		// Acts only on the local player's turn in gameState 1 with no request pending, the same
		// guard updateBetMenu uses.
		if (mySeat != -1 || requestPending || selectedIndex != 0
				|| gameState != 1) {
			return;
		}

		Vector selectedCards = getSelectedCards();
		// A running drag is ended first, and that press plays nothing.
		if (selectedIndex2 != -1) {
			((Tile) hand.elementAt(selectedIndex2)).state &= ~2;
			selectedIndex2 = -1;
			BigOneApp.resetRepaintTimer();
			return;
		}

		// With nothing marked, popup 16 asks whether to pass instead of sending a pass directly.
		if (selectedCards.size() == 0) {
			BigOneApp.createPopup(16, "Bạn muốn bỏ lượt?",
					this);
			return;
		}

		// The marked cards are copied and sorted before selectPlayIndex and isValidPlay see them;
		// the hand keeps its own order.
		selectedCards = sortCardsAscending(selectedCards);
		int type = selectPlayIndex(selectedCards);
		if (isValidPlay(type, selectedCards)) {
			// requestPending is set before onPlayConfirmed, so the guard above blocks a second
			// press until a reply clears it.
			requestPending = true;
			showTimerBar = false;
			onPlayConfirmed(type, selectedCards);
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		} else {
			// The invalid-play message is shown above seat 0.
			SeatInfo s = (SeatInfo) seats.elementAt(0);
			showSeatMessage(s, "Đánh bài không hợp lệ!");
		}
	}

	private Vector getSelectedCards() {
		Vector ret = new Vector();
		int length = hand.size();
		for (int i = 0; i < length; i++) {
			Tile card = (Tile) hand.elementAt(i);
			if ((card.state & 1) == 1) {
				ret.addElement(card);
			}
		}
		return ret;
	}

	protected final synchronized void goBack() {
		super.goBack();
		if (gameState == 1 && mySeat == -1) {
			// Each press flips the direction and re-sorts the whole hand; cursor keeps its index,
			// so it may point at a different card afterwards.
			sortAscending = !sortAscending;
			arrangeHand(hand, sortAscending);
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		}
	}

	private boolean hasSelectedCard() {
		int length = hand.size();
		for (int i = 0; i < length; i++) {
			Tile card = (Tile) hand.elementAt(i);
			if ((card.state & 1) == 1) {
				return true;
			}
		}
		return false;
	}

	protected boolean isValidPlay(int type, Vector selectedCards) {
		return true;
	}

	/**
	 * Nhận dữ liệu vừa ăn của đối thủ
	 */
	public final void onNetworkMessage(int requestId, int status, byte[] data,
			int lead) {
		// Null data is ignored entirely, including the countdown reset and the base call.
		if (data == null) {
			return;
		}

		// Every accepted message restarts the 20 s countdown and stores lead as lastWinner, which
		// is later passed to the base class and to sendIndex.
		lastWinner = lead;
		countdownSeconds = 20;
		countdownMillis = 20000;

		// Status bit 1 marks a pass; bit 4, tested further down, goes to markFinished and
		// suppresses sendIndex.
		if ((status & 1) == 1) { // bỏ lượt
			appendSeatMessage(requestId, "Bỏ lượt");
			if (selectedIndex == 0) {
				requestPending = false;
				showTimerBar = true;
			}
			// The next seat is found before any id is removed, because nextPlayerSeat looks up the
			// current seat's id in pickupIds.
			int nextSeatIndex = nextPlayerSeat();
			if (lastPlayedSeat != -1) { // kiểm tra xem ngươi trước co quyền an' quanh khog?
				removePickupId(((SeatInfo) seats.elementAt(selectedIndex)).index);
			}
			selectedIndex = nextSeatIndex;

			// nếu lượt chơi sắp đến truoc khi an' quan thì reset mảng
			if (turnSeat == ((SeatInfo) seats.elementAt(nextSeatIndex)).index
					|| pickupIds.size() <= 0) {
				// prepareTimeout runs after selectedIndex has been set, so with a known turnSeat
				// it moves the turn to that seat.
				playedPiles.removeAllElements();
				lastPlayedSeat = -1;
				prepareTimeout();
			}

		} else {
			// The hook runs first, and size is read afterwards, so it counts playedPiles as the
			// hook left it.
			onPlayerMessage(requestId, data);
			SeatInfo seat = findSeatById(requestId);

			// lưu lại cac cỗ quân trước khi bị cóng
			int size = playedPiles.size();
			// For the local player's own play, each tile in playedPiles is removed from the hand
			// and cursor returns to 0 because the hand shrank.
			if (requestId == BigOneApp.settings.userId) {
				cursor = 0;
				int j = 0;
				while (j < size) {
					Tile.removeTile((Tile) playedPiles.elementAt(j), hand);
					j++;
				}

				requestPending = false;
				showTimerBar = true;
			}
			int nextSeatIndex = nextPlayerSeat();

			// nếu lượt chơi sau la người bị động lượt ăn quanh thì xoá mảng
			// played piles
			if (turnSeat == ((SeatInfo) seats.elementAt(nextSeatIndex)).index
					|| pickupIds.size() <= 0) {
				// size was captured before this clear, so the card-count update below still uses
				// the number of tiles played.
				playedPiles.removeAllElements();
				lastPlayedSeat = -1;
				prepareTimeout();
			}

			// kiểm tra đến của người vừa đánh
			if (seat != null) {
				boolean finished = false;
				if (requestId == BigOneApp.settings.userId) {
					finished = hand.size() == 0;
				} else {
					// For other seats data[0] holds the card count: 5 cards minus a 2-tile play
					// leaves 3, and reaching 0 means the seat is out.
					seat.data[0] -= size;
					finished = seat.data[0] == 0;
				}

				if (finished) {
					// A finished seat leaves the rotation, is marked with the bit-4 flag, and
					// turnSeat passes to the next seat with status 2.
					removePickupId(requestId);
					markFinished(selectedIndex, (status & 4) == 4);
					advanceToNextActive(requestId);
				}

			}

			onAfterPlay(seat, status);

			// sau khi đấu xong sẽ là vị trí selectedIndex là lượt sau
			this.selectedIndex = nextSeatIndex;
			// When the turn reaches the local player (seat 0 with mySeat -1) and bit 4 is clear,
			// sendIndex reports lastWinner.
			if (this.selectedIndex == 0 && mySeat == -1
					&& (status & 4) != 4) {
				BigOneApp.activeView.sendIndex(lastWinner);
			}
		}
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
		super.onNetworkMessage(requestId, status, data, lastWinner);
	}

	/**
	 * With two or more ids, it finds the current seat's id and returns the seat of the following
	 * id, wrapping: [4, 7, 9] with current id 9 gives position 2, then 3 equals size so 0, the
	 * seat of id 4. An id not in the list counts as position 0 and yields the second entry; with
	 * zero or one id the current seat is returned.
	 */
	private int nextPlayerSeat() {
		int size;
		int ret = selectedIndex;
		int seatId = ((SeatInfo) seats.elementAt(selectedIndex)).index;

		if ((size = pickupIds.size()) > 1) {
			// This local shadows the field, so the field selectedIndex is not changed here.
			int selectedIndex = 0;
			for (int i = 0; i < size; i++) {
				if (((Integer) pickupIds.elementAt(i)).intValue() == seatId) {
					selectedIndex = i;
					break;
				}
			}
			selectedIndex++;
			if (selectedIndex == size) {
				selectedIndex = 0;
			}
			return indexOfSeat((Integer) pickupIds.elementAt(selectedIndex));
		}
		return ret;
	}

	protected void onPlayerMessage(int index, byte[] data) {
	}

	/**
	 * Scans the seats after playerId's seat, wrapping, and sets turnSeat to the first with status
	 * 2; the last seat checked is the player's own, and if none has status 2 turnSeat is left as
	 * it was.
	 */
	private void advanceToNextActive(int playerId) {
		SeatInfo s;
		int nextIndex = indexOfSeat(playerId);
		int length = seats.size();
		for (int i = 0; i < length; i++) {
			if (++nextIndex == length) {
				nextIndex = 0;
			}
			s = (SeatInfo) seats.elementAt(nextIndex);
			if (s.status == 2) {
				turnSeat = ((SeatInfo) seats.elementAt(nextIndex)).index;
				return;
			}
		}
	}

	protected void onBroadcast(byte[] data) {
	}
	protected void onPlayConfirmed(int type, Vector selectedCards) {
	}

	protected void onAfterPlay(SeatInfo playerSeat, int status) {
	}

	/**
	 * Trùm bài...mới vào
	 */
	public final void onShow() {
		// prepareTimeout fills pickupIds before turnSeat is taken from the current seat.
		super.startGame();
		prepareTimeout();

		turnSeat = ((SeatInfo) seats.elementAt(selectedIndex)).index;
		// When the turn can be skipped, the countdown and clock stop, requestPending blocks input,
		// and a (1, 3, empty) message is sent.
		if (canSkipTurn()) {
			countdownSeconds = 0;
			clockRunning = false;
			countdownMillis = 0;
			requestPending = true;
			BigOneApp.activeView.sendBytes(1, 3, new byte[] {});
		}
	}

	public final void buildMenu() {
		// With marked cards the centre key plays only on the local turn; during a drag only Menu
		// and arrange remain; otherwise the centre key passes on the local turn; a pending request
		// shows the wait label, and an empty hand shows Menu only.
		if (hand.size() != 0) {
			if (hasSelectedCard()) {
				if (!requestPending) {
					setSoftKeysWithCenter(1, 1,
							selectedIndex == 0 ? 1
									: -1, "Menu", "Xếp bài",
							selectedIndex == 0 ? "Đánh" : "");
				} else {
					setSoftKeysWithCenter(1, -1,
							1, "Menu", "",
							"Đợi ...");
				}
			} else if (selectedIndex2 != -1) {
				// drag
				setSoftKeys(1, 1, "Menu", "Xếp bài");
			} else {
				// normal
				if (requestPending) {
					setSoftKeysWithCenter(1, -1,
							1, "Menu", "",
							"Đợi ...");
				} else {
					setSoftKeysWithCenter(1, 1,
							selectedIndex == 0 ? 1
									: -1, "Menu", "Xếp bài",
							selectedIndex == 0 ? "Bỏ lượt"
									: "");
				}
			}
		} else {
			setSoftKeys(1, -1, "Menu", "");
		}
	}

	/**
	 * Người dùng bấm bỏ lượt
	 */
	public final synchronized void updateBetMenu() {
		if (mySeat != -1 || requestPending || selectedIndex != 0
				|| gameState != 1) {
			return;
		}

		// requestPending is set before sending, so a repeated timeout or press cannot send a
		// second pass.
		requestPending = true;
		showTimerBar = false;
		BigOneApp.activeView.sendPayload(1, new byte[0],
				lastWinner);
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}

	/**
	 * Builds new Tiles from row and column with 0 as the third argument, so the caller's Tiles and
	 * their state bits are untouched, then exchange-sorts by row * 4 + column: row 3 column 1
	 * gives 13 and row 2 column 3 gives 11, so the latter comes first.
	 */
	public static Vector sortCardsAscending(Vector selectedCards) {
		int size = selectedCards.size();
		Vector ret = new Vector();
		Tile card;
		for (int i = 0; i < size; i++) {
			card = (Tile) selectedCards.elementAt(i);
			ret.addElement(new Tile(card.row, card.column, (byte) 0));
		}

		Tile o1, o2;
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				o1 = (Tile) ret.elementAt(i);
				o2 = (Tile) ret.elementAt(j);
				if (o1.row * 4 + o1.column > o2.row * 4 + o2.column) {
					ret.setElementAt(o2, i);
					ret.setElementAt(o1, j);
				}
			}
		}
		return ret;
	}

	/**
	 * Khởi động game mới...
	 */
	public final void onRoundEnd() {
		// Seats are sorted first so that the index lookups below use the new order.
		super.sortSeats();

		SeatInfo seat;
		int length = seats.size();

		// In gameState 1 the rotation is rebuilt from seats flagged 0x80, and any gameData is
		// passed to onBroadcast.
		if (gameState == 1) {
			pickupIds = new Vector();
			for (int i = 0; i < length; i++) {
				seat = (SeatInfo) seats.elementAt(i);
				if ((seat.status & 0x80) == 0x80) {
					pickupIds.addElement(new Integer(seat.index));
				}
			}
			playedPiles = new Vector();

			if (gameData.length > 0) {
				onBroadcast(gameData);
			} else {
				lastPlayedSeat = -1;
			}
		}

		// The 0x80 flag and the rest of the high nibble are cleared only after being read above.
		for (int i = 0; i < length; i++) {
			seat = (SeatInfo) seats.elementAt(i);
			seat.status &= 0x0f;
		}

		// The hand comes from seat 0's bytes, sorted ascending, only when mySeat is -1 in
		// gameState 0; in every other case it is emptied.
		if (mySeat == -1 && gameState == 0) {
			hand = Tile.fromBytes(((SeatInfo) seats.elementAt(0)).data);
			arrangeHand(hand, true);
		} else {
			hand.removeAllElements();
		}
	}

	/**
	 * Every seat whose status is not 3 rejoins the rotation in seat order; with a known turnSeat,
	 * the turn moves to that seat.
	 */
	private void prepareTimeout() {
		pickupIds.removeAllElements();
		SeatInfo seat;
		int length = seats.size();
		for (int i = 0; i < length; i++) {
			seat = (SeatInfo) seats.elementAt(i);
			if (seat.status != 3) {
				pickupIds.addElement(new Integer(seat.index));
			}
		}
		if (turnSeat != -1) {
			selectedIndex = indexOfSeat(turnSeat);
		}
	}

	/**
	 * Nguoi chơi bị thoát ra khỏi cá cược
	 */
	public final void onPlayerLeft(int index, int balance, byte[] data) {
		int last = 0;

		if (gameState == 1) {
			last = ((SeatInfo) seats.elementAt(selectedIndex)).index;
			// The next seat is worked out before super.onPlayerLeft changes seats, and last
			// holds a seat id so selectedIndex can be found again after indices shift.
			int nextIndex = nextPlayerSeat();
			// If the leaving seat held the turn, it passes on: the countdown restarts and the
			// local user calls sendIndex when the turn is theirs. The threshold is <= 1 here
			// because the leaver's id is only removed further down.
			if (last == index) {
				last = ((SeatInfo) seats.elementAt(nextIndex)).index;
				countdownSeconds = 20;
				countdownMillis = 20000;
				if (last == BigOneApp.settings.userId) {
					BigOneApp.activeView.sendIndex(lastWinner);
				}

				if (turnSeat == ((SeatInfo) seats.elementAt(nextIndex)).index
						|| pickupIds.size() <= 1) {
					lastPlayedSeat = -1;
					playedPiles.removeAllElements();
					prepareTimeout();
				}
			}

			// If the leaver was turnSeat, turnSeat passes to the next seat with status 2.
			if (turnSeat == index) {
				advanceToNextActive(index);
			}
			removePickupId(index);
		}

		super.onPlayerLeft(index, balance, data);
		if (gameState == 1) {
			// Seat indices can shift in super.onPlayerLeft, so selectedIndex is looked up again by
			// the saved id.
			selectedIndex = indexOfSeat(last);

			// Fewer than two active seats stop both the timer and the clock.
			if (countActive() < 2) {
				timerActive = false;
				clockRunning = false;
			}
		}

		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}
	
	public final void initVariant() {
		// initialized holds the result of Tile.loadImages.
		initialized = Tile.loadImages();
	}
}
