package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Single-line text field that takes either direct characters or phone-keypad multi-tap entry. text
 * holds the real characters, displayText what is drawn ('*' per character in password mode), and
 * both always have the same length.
 */
public final class MultiTapField extends Widget implements AlbumInfo {

	/**
	 * Indexed by key: digits 0-9 map to entries 0-9, '*' to 10 and '#' to 11. Multi-tap starts at
	 * position 1 and wraps to 0, so the digit itself comes last in the cycle.
	 */
	private static final String[] keyChars = {"0 ", "1,.!?;", "2abc", "3def", "4ghi", "5jkl", "6mno", "7pqrs", "8tuv", "9wxyz", "*", "# "};
	private BitmapFont font;

	private StringBuffer text;
	private StringBuffer displayText;
	private int inputMode;
	private int maxLength;
	private int padding = 3;
	private int topOffset = 1;
	private int lastKey;
	private long lastKeyTime;
	private int cycleIndex;
	private int cursor;
	private int blinkTimer;
	/**
	 * viewStart..viewEnd is the inclusive range of displayText currently drawn, and textWidth is
	 * its pixel width. viewEnd = -1 with viewStart = 0 means nothing is visible.
	 */
	private int viewStart;
	private int viewEnd;
	private int textWidth;
	private boolean changed;
	private boolean readOnly;

	public MultiTapField(int wd, int ht, BitmapFont f) {
		width = wd;
		height = ht;
		text = new StringBuffer();
		displayText = new StringBuffer();
		inputMode = 0;
		maxLength = 100;
		font = f;
		blinkTimer = 700;
		viewStart = 0;
		viewEnd = -1;
		textWidth = 0;
		needsRepaint = true;
		done = true;
		changed = false;
		duration = 100;
		readOnly = false;
	}

	public final String getId() {
		return text.toString();
	}

	public final int getIndex() {
		return maxLength;
	}

	public final int getPermission() {
		return inputMode;
	}

	//Mode 0 resets all flags, other values are added
	public final void addInputMode(final int _mode) {
		if (_mode == 0) {
			inputMode = 0;
		} else {
			inputMode |= _mode;
		}
	}

	public final void setMaxLength(final int len) {
		maxLength = len;
	}

	public final void setName(final String _name) {
		String newText;
		displayText = new StringBuffer();
		text = new StringBuffer();

		int _index = 0;
		newText = _name;
		if (newText.length() > maxLength) {
			// Trims to maxLength - 1 characters, so with maxLength 100 a 150-character string
			// keeps 99.
			newText = newText.substring(_index, maxLength - 1);
		}
		text.append(newText);
		//Password mode
		if ((inputMode & 0x10000) == 0x10000) {
			newText = maskText(newText);
		}
		displayText.append(newText);

		//update cursor and display parameters
		blinkTimer = 700;
		viewStart = 0;
		viewEnd = -1;
		textWidth = 0;
		cursor = 0;
		fillView();
		changed = true;
	}

	public final void appendText(final String s) {
		setName(text.toString() + s);
	}

	private static String maskText(final String txt) {
		String s = "";
		for (int i = 0; i < txt.length(); i++) {
			s = s + "*";
		}
		return s;
	}

	public final void clear() {
		displayText = new StringBuffer();
		text = new StringBuffer();

		viewStart = 0;
		viewEnd = -1;
		textWidth = 0;
		cursor = 0;
	}

	/**
	 * Handles one key code and returns true if the field consumed it. -204 deletes, 223 and 224
	 * move the cursor left and right, and anything else is typed as input.
	 */
	public final boolean isEnabled(final int code) {
		// Any pending multi-tap character is committed and the visible text re-masked before the
		// key is handled.
		commitPending();
		char newChar;

		//Remove (backspace)
		if (code == -204) {
			lastKey = -1;
			backspace();
			return true;
		} else if ((displayText.length() > 0) && ((code == 223) || (code == 224))) {

			//Move cursor left or right
			lastKey = -1;
			if (code == 223) {
				cursor--;
			}
			if (code == 224) {
				cursor++;
			}
			if (cursor < 0) {
				cursor = 0;
				return false;
			}
			if (cursor > displayText.length()) {
				cursor = displayText.length();
				return false;
			}

			//Cursor has moved to the left of the visible text
			if (cursor < viewStart) {
				viewStart = cursor;
				newChar = displayText.charAt(viewStart);
				textWidth += font.charWidth(newChar);
				trimView();
			}
			//Cursor has moved to the right of the visible text
			if (cursor > viewEnd + 1) {
				viewEnd = cursor - 1;
				newChar = displayText.charAt(viewEnd);
				textWidth += font.charWidth(newChar);
				scrollStart();
			}
			return true;

		} else { //Text input

			//Get code for SMS-style entry
			int index = code;
			// Letters, space, '.' and ',' go directly to the other branch. Other codes are read as
			// keypad keys, unless numericOnly sends every code to direct entry.
			if (!BigOneApp.slideH && (((index < 'A') || (index > 'Z')) && ((index < 'a') || (index > 'z')) && (index != ' ') && (index != '.') && (index != ','))) {

				//'*' and '#' use the last two key entries
				if (index == '*') {
					index = 10;
				} else if (index == '#') {
					index = 11;
				} else {
					if ((index >= '0') && (index <= '9')) {
						index -= '0';
					} else if (index == 224) {
						lastKey = -1;
						return false;
					} else {
						return false;
					}
				}

				//Valid number key, insert appropriate character(s)
				if ((index >= 0) && (index <= 11)) {
					boolean forwardCursor;

					int oldTextWidth = textWidth;

					//Numeric mode
					if ((inputMode & 2) == 2) {
						if (displayText.length() >= maxLength) {
							return false;
						}
						if (index < 10) {
							newChar = keyChars[index].charAt(0);
							textWidth += font.charWidth(newChar);
							text.insert(cursor, "" + newChar);
							if ((inputMode & 0x10000) == 0x10000) {
								newChar = '*';
							}
							displayText.insert(cursor, "" + newChar);
							blinkTimer = 1350;
							forwardCursor = true;
							cursor++;
						} else {
							forwardCursor = false;
						}
						//Cycle through characters using repeated keypresses
					} else if (index == lastKey) {

						long cTime = System.currentTimeMillis();
						// A repeat of the same key 1000 ms or more after the last press starts a
						// new character instead of cycling the previous one.
						boolean append = (cTime - lastKeyTime >= 1000);

						//Timeout elapsed, insert a new character if there is room
						if (append) {
							if (displayText.length() >= maxLength) {
								return false;
							}
							cursor++;
							cycleIndex = 1;
							// Keys with only one character ('*') have nothing at position 1, so
							// the cycle wraps to 0.
							if (cycleIndex >= keyChars[index].length()) {
								cycleIndex = 0;
							}
							newChar = keyChars[index].charAt(cycleIndex++);

							textWidth += font.charWidth(newChar);
							text.insert(cursor - 1, "" + newChar);
							if ((inputMode & 0x10000) == 0x10000) {
								newChar = '*';
							}
							displayText.insert(cursor - 1, "" + newChar);
							blinkTimer = 1350;
							forwardCursor = true;

						//Advance previous character to the next in the list
						} else {
							if (cycleIndex >= keyChars[index].length()) {
								cycleIndex = 0;
							}

							//Remove previous character's width
							char oldChar = displayText.charAt(cursor - 1);
							// The old width is subtracted and the new width added, so textWidth
							// stays consistent when a cycled character differs in width.
							textWidth -= font.charWidth(oldChar);

							newChar = keyChars[index].charAt(cycleIndex++);
							text.setCharAt(cursor - 1, newChar);
							if ((inputMode & 0x10000) == 0x10000) {
								newChar = '*';
							}
							displayText.setCharAt(cursor - 1, newChar);
							blinkTimer = 1350;
							forwardCursor = false;

							//Add new character's width
							textWidth += font.charWidth(newChar);
						}
						// Each cycle refreshes the timestamp, so the one-second window is measured
						// from the latest press.
						lastKeyTime = cTime;
						//Insert a new character (if there's room)
					} else if (displayText.length() < maxLength) {
						cycleIndex = 1;
						if (cycleIndex >= keyChars[index].length()) {
							cycleIndex = 0;
						}
						newChar = keyChars[index].charAt(cycleIndex++);

						textWidth += font.charWidth(newChar);
						text.insert(cursor, "" + newChar);
						if ((inputMode & 0x10000) == 0x10000) {
							newChar = '*';
						}
						displayText.insert(cursor, "" + newChar);
						blinkTimer = 1350;
						forwardCursor = true;
						cursor++;
						lastKey = index;
						lastKeyTime = System.currentTimeMillis();

						//No room for character
					} else {
						return false;
					}
					// Passes whether the text grew so updateView can decide between extending,
					// keeping or refilling the view.
					updateView(textWidth > oldTextWidth, forwardCursor);
					changed = true;
					return true;
				}
				return false;

			} else { //Text input, all characters allowed
				char newCharacter = (char) code;

				int oldTextWidth = textWidth;

				//Digits only
				if ((inputMode & 2) == 2) {
					if (displayText.length() >= maxLength) {
						return false;
					}
					if (newCharacter >= '0' && newCharacter <= '9') {
						textWidth += font.charWidth(newCharacter);
						text.insert(cursor, "" + newCharacter);
						if ((inputMode & 0x10000) == 0x10000) {
							newCharacter = '*';
						}
						displayText.insert(cursor, "" + newCharacter);
						blinkTimer = 1350;
						cursor++;
					} else {
						return false;
					}

					//All characters
				} else if (displayText.length() < maxLength) {
					// Only printable ASCII from space through '~' is accepted.
					if (newCharacter < ' ' || newCharacter > '~') {
						return false;
					}
					textWidth += font.charWidth(newCharacter);
					text.insert(cursor, "" + newCharacter);
					if ((inputMode & 0x10000) == 0x10000) {
						newCharacter = '*';
					}
					displayText.insert(cursor, "" + newCharacter);
					blinkTimer = 1350;
					cursor++;

					//No room for new character
				} else {
					return false;
				}

				updateView(textWidth > oldTextWidth, true);
				changed = true;
				return true;
			}
		}
	}

	/**
	 * Keeps the visible window consistent after an edit. While the text fits inside width minus
	 * both paddings the window grows or refills; otherwise it scrolls so the cursor stays visible.
	 */
	private void updateView(final boolean increasedWidth, final boolean forwardCursor) {
		//Text is smaller than allotted width
		if (textWidth < width - (padding * 2)) {

			if (forwardCursor) {
				//Extend visible text to right of cursor
				viewEnd++;
			} else if (increasedWidth) {
				//Leave visible text unchanged
			} else {
				//Refill view
				fillView();
			}
		} else { //Text is wider than allotted width
			if (forwardCursor) {
				viewEnd++;
			}
			//Text end and cursor are the same
			//Set start to begin a new line
			if (cursor == viewEnd + 1) {
				scrollStart();
			} else { //Text end and cursor are not the same
				//Remove chars from end until end and cursor match
				trimView();
				//Then, remove a char from the front
				scrollStart();
			}
		}
	}

	/**
	 * Deletes the character left of the cursor and shrinks or refills the view. Returns false when
	 * the cursor is already at 0.
	 */
	public final boolean backspace() {
		if (cursor > 0) {
			char oldChar = displayText.charAt(cursor - 1);
			text.deleteCharAt(cursor - 1);
			displayText.deleteCharAt(cursor - 1);

			//Cursor is inside the visible text
			if (cursor > viewStart) {
				//Remove last char
				viewEnd--;
				textWidth -= font.charWidth(oldChar);
				//Refill view
				fillView();
			} else if (viewStart > 0) {
				//Remove first char
				viewStart--;
				//Remove last char
				viewEnd--;
				//Refill view
				fillView();
			}
			cursor--;
			if (cursor < 0) {
				cursor = 0;
			}
			changed = true;
			return true;
		}
		return false;
	}

	public final void paintAligned(final Graphics g, final int _x, final int _y, final int _gap, final boolean _selected) {
		if (!enabled) {
			return;
		}
		int left = _x;
		int top = _y;

		//Horizontal alignment
		if ((_gap & Graphics.HCENTER) > 0) {
			left = _x - (width >> 1);
		} else if ((_gap & Graphics.RIGHT) > 0) {
			left = _x - width;
		}

		//Vertical alignment
		if ((_gap & Graphics.VCENTER) > 0) {
			top = _y - (height >> 1);
		} else if ((_gap & Graphics.BOTTOM) > 0) {
			top = _y - height;
		}

		if (!_selected) {
			if (shown) {
				BitmapFont2.drawHorizontalFrame(g, left, top, BigOneApp.frameShown, width, 3, 3);
			} else {
				BitmapFont2.drawHorizontalFrame(g, left, top, BigOneApp.frameHidden, width, 3, 3);
			}
		} else {
			BitmapFont2.drawHorizontalFrame(g, left, top, BigOneApp.frameFocused, width, 3, 3);
		}

		//Save old clip area
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		g.clipRect(left, top, width, height);

		int tempX;
		int tempY = (top + topOffset) + (font.getLineHeight() >> 1);
		int drawPos = left + padding;

		//Text must be present
		if ((displayText.length() > 0)) {
			//Draw text
			if (viewStart <= viewEnd) {

				//Password mode: briefly show the last typed character
				if (((inputMode & 0x10000) == 0x10000) && _selected &&
					(viewStart < cursor) && (cursor <= viewEnd + 1)) {
					//Display last character
					if (blinkTimer > 700) {
						// Writes into displayText itself, so the character stays revealed until
						// commitPending masks the view again.
						displayText.setCharAt(cursor - 1, text.charAt(cursor - 1));
					} else {
						displayText.setCharAt(cursor - 1, '*');
					}
				}

				font.drawBuffer(g, displayText, viewStart, viewEnd + 1,
					drawPos, tempY, Graphics.LEFT | Graphics.VCENTER);

				//Draw cursor
				if ((viewStart <= cursor) && (cursor <= viewEnd)) {
					tempX = drawPos + font.bufferWidth(displayText, viewStart, cursor);
					// The cursor is drawn only for the 350-700 ms half of the blink cycle, and
					// only while the field is selected.
					if ((blinkTimer > 350) && (blinkTimer <= 700) && _selected) {
						g.setColor(0x555555);
						g.drawLine(tempX - 1, top + 3, tempX - 1, top + 14);
					}
				}
			}
			drawPos = left + padding +
				font.bufferWidth(displayText, viewStart, viewEnd + 1);
		}

		//Display cursor at end of text
		if (_selected && viewEnd + 1 == cursor) {
			//Display cursor
			if ((blinkTimer > 350) && (blinkTimer <= 700)) {
				g.setColor(0x555555);
				g.drawLine(drawPos - 1, top + 3, drawPos - 1, top + 14);
			}
		}

		//Restore old clip area
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	public final void paint(final Graphics g) {
		paintAligned(g, x, y, gap, active);
	}

	public final void paintAt(final Graphics g, final int _x, final int _y) {
		paintAligned(g, x + _x, y + _y, gap, active);
	}

	/**
	 * blinkTimer counts down by elapsed time and wraps back to 700 once it reaches zero or below.
	 */
	public final void setTime(final long elapsed) {
		super.setTime(elapsed);

		if (blinkTimer > 0) {
			blinkTimer -= elapsed;
		} else {
			blinkTimer = 700;
		}
	}

	private void commitPending() {
		blinkTimer = 700;
		expired = true;

		//Password mode, replace visible text with '*'
		if ((inputMode & 0x10000) == 0x10000) {
			for (int i = viewStart; i <= viewEnd; i++) {
				displayText.setCharAt(i, '*');
			}
		}
	}

	public final void onFocus() {
		commitPending();
	}

	/**
	 * Drops characters from the front of the view until the visible width is below the available
	 * width.
	 */
	private void scrollStart() {
		char tempChar;

		while (textWidth >= width - (padding * 2)) {
			//Remove char from text start
			tempChar = displayText.charAt(viewStart);
			viewStart++;

			//Remove corresponding string width
			textWidth -= font.charWidth(tempChar);
		}
	}

	/**
	 * Extends the view to the right while text remains and the width fits. It then steps back one
	 * character if the last one pushed the width over the limit.
	 */
	private void fillView() {
		char tempChar;

		while ((viewEnd < displayText.length() - 1) &&
			(textWidth < width - (padding * 2))) {

			//Add char to view end
			viewEnd++;
			tempChar = displayText.charAt(viewEnd);

			//Increase string width
			textWidth += font.charWidth(tempChar);
		}

		if (textWidth >= width - (padding * 2)) {
			//Remove char from view end
			tempChar = displayText.charAt(viewEnd);
			viewEnd--;

			//Decrease string width
			textWidth -= font.charWidth(tempChar);
		}
	}

	/**
	 * Shrinks the view from the right while it is too wide, but never past the cursor.
	 */
	private void trimView() {
		char tempChar;

		while ((textWidth >= width - (padding * 2)) &&
			(cursor < viewEnd + 1)) {

			//Remove char from view end
			tempChar = displayText.charAt(viewEnd);
			viewEnd--;

			//Decrease string width
			textWidth -= font.charWidth(tempChar);
		}
	}

	public final void setEnabled(final boolean isEnabled) {
		enabled = isEnabled;
		needsRepaint = isEnabled;
		done = isEnabled;
	}

	public final void clearChanged(final boolean contentChanged) {
		changed = false;
	}

	public final boolean isChanged() {
		return changed;
	}

	public final boolean isOwned() {
		return readOnly;
	}

	public final void setReadOnly(final boolean isReadOnly) {
		readOnly = isReadOnly;
	}

	/**
	 * Sets the cursor position with no range check against the text length.
	 */
	public final void setPermission(final int index) {
		cursor = index;
	}
}
