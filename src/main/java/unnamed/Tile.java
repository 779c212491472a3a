/*
 * Models a playing card as a rank row and suit column packed into one byte as row * 4 + column,
 * with -1 meaning face down, and draws single cards and whole hands with MIDP Graphics. loadImages
 * must run first: it picks compact (32x44) or full (54x72) card size from the canvas, sets the
 * shared width and height, and caches the image strips draw uses. The layout methods compute each
 * card's top-left corner from the canvas size and a side code, then call draw per card in list
 * order. The remaining static methods convert and search card lists by the packed code.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import vn.com.garvador.bigone.BigOneApp;

public final class Tile {
	/**
	 * Decodes a packed code: 13 gives row 3, column 1. Any byte other than -1 goes through / and
	 * %, so -5, which getIndex returns for a face-down tile, also decodes to row -1, column -1.
	 */
	public Tile(byte code) {
		if (code == -1) {
			row = -1;
			column = -1;
		}
		else {
			this.row = (byte) (code / 4);
			this.column = (byte) (code % 4);
		}
		state = 0;
	}

	public Tile(byte row, byte column, byte state) {
		this.row = row;
		this.column = column;
		this.state = 0;
	}

	public final void setCell(byte row, byte col, byte state) {
	  this.row = row;
	  this.column = col;
	  this.state = 0;
	}

	/**
	 * Face-down tiles give -1 * 4 + -1 = -5 here, not -1.
	 */
	public final int getIndex() {
	  return row * 4 + this.column;
	}

	/**
	 * xLeft and yBottom are the card's top-left corner, since every shape and image here extends
	 * right and down from that point.
	 */
	public final void draw(Graphics g, int xLeft, int yBottom, boolean highlighted) {
		if (highlighted)
			g.setColor(with_hexcolor);
		else
			g.setColor(white_hexcolor);
		
		// State bit 0 lifts the card by a quarter of its height and bit 1 drops it, 18 pixels on a
		// 72-pixel card; bit 0 wins if both are set.
		if ((state & on_line_mask) == on_line_mask)
			yBottom -= (height / 4);
		else if ((state & off_line_mask) == off_line_mask)
			yBottom += (height / 4);

		// Face-down tiles show only the back image and skip the border, indices and pips.
		if (row == -1 && column == -1) {
			g.drawImage(cardBackImage, xLeft, yBottom, Graphics.TOP | Graphics.LEFT);
			return;
		}
		g.fillRoundRect(xLeft + 1, yBottom + 1, (width - 2), (height - 2), ROUND_CORNER_DIMENSION, ROUND_CORNER_DIMENSION);

		g.setColor(black_hexcolor);
		g.drawRoundRect(xLeft, yBottom, (width - 1), (height - 1), ROUND_CORNER_DIMENSION, ROUND_CORNER_DIMENSION);
		
		if ((state & selected_state_mask) == selected_state_mask) {
			g.setColor(selected_hexcolor);
			g.drawRoundRect(xLeft, yBottom, (width - 1), (height - 1), ROUND_CORNER_DIMENSION, ROUND_CORNER_DIMENSION);
		}
		// Columns 0 and 1 take their rank index from one strip, 2 and 3 from the other. The
		// bottom-right copy comes from the 180-degree-rotated strip built in loadImages, whose
		// frames run in reverse order, so frame 12 - row is the same rank upside down; 3 - column
		// works the same way for the 4 suit frames.
		if (column < 2) {
			BitmapFont2.drawAnimFrame(g, xLeft + 3, yBottom + 3, Graphics.TOP | Graphics.LEFT, cardSicksTopSmall, row, 13);	
			BitmapFont2.drawAnimFrame(g, xLeft + width - 11, yBottom + height - 3, 
					Graphics.BOTTOM | Graphics.LEFT, cardSicksTopSmallDim, 12 - row, 13);
		}
		else 
		{
			BitmapFont2.drawAnimFrame(g, xLeft + 3, yBottom + 3, Graphics.TOP | Graphics.LEFT, cardSicksSmall, row, 13);	
			BitmapFont2.drawAnimFrame(g, xLeft + width - 11, yBottom + height - 3, Graphics.BOTTOM | Graphics.LEFT, cardSicksSmallDim, 12 - row, 13);
		}
		BitmapFont2.drawAnimFrame(g, xLeft + 6, yBottom + 13, Graphics.TOP | Graphics.HCENTER, smallColorsCard, column, 4);
		BitmapFont2.drawAnimFrame(g, xLeft + width - 7, yBottom + height - 13, Graphics.BOTTOM | Graphics.HCENTER, smallColorsCardDim, 3 - column, 4);
		// The pip coordinates are for the 54x72 card, so compact cards get one centred suit mark.
		if (compact)
		{
			BitmapFont2.drawAnimFrame(g, xLeft + (width >> 1), yBottom + (height >> 1), Graphics.HCENTER | Graphics.VCENTER, smallBigColorsCardBright, column, 4);
		}
		else {
			for (int i = 0; i < (pipXs[row]).length; i++) {
				// Pips with y up to height / 2 (36) are drawn upright; lower ones use the rotated
				// strip.
				if (pipYs[row][i] <= height >> 1)
					BitmapFont2.drawAnimFrame(g, xLeft + pipXs[row][i], yBottom + pipYs[row][i], Graphics.HCENTER | Graphics.VCENTER, smallBigColorsCardBright, column, 4);
				else
					BitmapFont2.drawAnimFrame(g, xLeft + pipXs[row][i], yBottom + pipYs[row][i], Graphics.HCENTER | Graphics.VCENTER, smallBigColorsCardBrightDim, 3 - column, 4);   
			}
			// Rows 8 to 10 have no pips and draw frame row - 8 of the 3-frame picture strip.
			if ((pipXs[row]).length == 0) {
				BitmapFont2.drawAnimFrame(g, xLeft + 9, yBottom + 7, 
						Graphics.LEFT | Graphics.TOP, imageBigHighlighters, row - 8, 3);
			}
		}
	}

	/**
	 * Lays out a hand along one edge by side code; any other code draws nothing, and only the
	 * player side highlights selectedIndex. Later cards overlap earlier ones.
	 */
	public static void drawStack(Graphics g, int side, Vector stack, int selectedIndex) {
		
		int canvasWidth = BigOneApp.canvas.getWidth();
		int canvasHeight = BigOneApp.canvas.getHeight();
		int total = stack.size();
		int yBottom, xLeft;
		int[] spacing;
		
		if (side == PLAYER_ANCHOR) 
		{
			// Tall screens put the row 20 pixels above the bottom, short ones just below centre:
			// with 72-pixel cards a 320-high canvas gives 280 > 216 and y = 228, a 240-high one
			// gives y = (312 >> 1) + 5 = 161.
			if (canvasHeight - MARGIN_LARGE > height * 3) {
				yBottom = canvasHeight - MARGIN_SMALLER - height;
			}
			else {
				yBottom = ((canvasHeight + height) >> 1) + MARGIN_SMALLEST;
			}
			
			spacing = computeHorizontalSpacing(total);
		
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// spacing holds {step, start} from computeHorizontalSpacing, read through the
				// SPACING and SPREAD indices.
				xLeft = spacing[SPREAD] + i * spacing[SPACING];
				
				card.draw(g, xLeft, yBottom, i == selectedIndex);
			}
		}
		else if (side == RIGHT_ANCHOR) 
		{ 
			xLeft = canvasWidth - width;
			spacing = computeVerticalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				yBottom = SMALL_STACK_PADDING_TOP
						+ spacing[SPREAD]
						+ i * spacing[SPACING];
				
				card.draw(g, xLeft, yBottom, false);
			}
		}
		else if (side == REVERSE_PLAYER_ANCHOR) 
		{
			if (canvasHeight - MARGIN_LARGE > height * 3) {
				yBottom = SMALL_STACK_PADDING_TOP;
			}
			else {
				yBottom = ((canvasHeight - height * 3) >> 1) - MARGIN_SMALLEST;
			}
			
			spacing = computeHorizontalSpacing(total);
			
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// Mirrors the player row, placing cards from the right edge leftwards.
				xLeft = canvasWidth
						- spacing[SPREAD]
						- i * spacing[SPACING] - width;
				
				card.draw(g, xLeft, yBottom, false);
			}
		}
		else if (side == LEFT_ANCHOR) 
		{
			xLeft = 0;
			spacing = computeVerticalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				yBottom = SMALL_STACK_PADDING_TOP
						+ spacing[SPREAD]
						+ i * spacing[SPACING];
				
				card.draw(g, xLeft, yBottom, false);
			}
		}
	}

  
	public static void drawFanned(Graphics g, int side, Vector stack) {
		int total = stack.size();
		if (total == 0)
			return;
		
		int canvasWidth = BigOneApp.canvas.getWidth();
		int canvasHeight = BigOneApp.canvas.getHeight();
		int xLeft, yBottom;
		// offset is 0 on tall screens; on short ones a 240-high canvas with 72-pixel cards gives
		// 84 - 5 - 72 = 7, moving bottom rows up and top rows down by that much.
		int offset = (canvasHeight - MARGIN_LARGE > height * 3) ? 0
				: (((canvasHeight - height) >> 1) - MARGIN_SMALLEST
						- height / 1);
		// Cases 1 and 2 draw along the bottom, 6 and 3 across the middle, 4 and 5 along the top,
		// 14 pixels apart; other values draw nothing.
		switch (side) {
		case 1:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = FAN_PADDING_LEFT + i * FAN_OFFSET;
				yBottom = canvasHeight - height - offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 2:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// Starts FAN_MAX_COUNT steps left of the right-edge slot, so with three cards the
				// last lands at canvasWidth - width.
				xLeft = canvasWidth - width
						+ (i - FAN_MAX_COUNT) * FAN_OFFSET;
				yBottom = canvasHeight - height - offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 6:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = FAN_PADDING_LEFT + i * FAN_OFFSET;
				yBottom = (canvasHeight - height) >> 1;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 3:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = canvasWidth - width
						+ (i - FAN_MAX_COUNT) * FAN_OFFSET;
				yBottom = (canvasHeight - height) >> 1;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 4:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = canvasWidth - width
						- i * FAN_OFFSET;
				yBottom = offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 5:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// Moves leftwards from 1 + 28, so the third card sits at x = 1 and a fourth at
				// -13.
				xLeft = FAN_PADDING_LEFT
						- (i - FAN_MAX_COUNT) * FAN_OFFSET;
				yBottom = offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		}
	}

  
	public static void drawSpread(Graphics g, int anchor, Vector stack) {
		drawSpreadSelected(g, anchor, stack, -1);
	}

  
	/**
	 * Only case 1, a centred bottom row, highlights selectedIndex; an empty list returns at once.
	 */
	public static void drawSpreadSelected(Graphics g, int anchor, Vector stack,
			int selectedIndex) {
		int total = stack.size();
		if (total == 0)
			return;
		
		int canvasWidth = BigOneApp.canvas.getWidth();
		int canvasHeight = BigOneApp.canvas.getHeight();
		int xLeft = 0;
		int yBottom = 0;
		int offset = (canvasHeight - MARGIN_LARGE > height * 3) ? 0
				: (((canvasHeight - height) >> 1) - MARGIN_SMALLEST
						- height / 1);
		switch (anchor) {
		case 1:
		{
			// Centres the row: a 240-wide canvas with 54-wide cards and 5 cards gives xStart = 93
			// - 4 * 7 = 65, and the last card ends at 175, leaving 65 pixels each side.
			int xStart = ((canvasWidth - width) >> 1) - (total - 1) * (SPREAD_OFFSET >> 1);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = xStart + i * SPREAD_OFFSET;
				yBottom = canvasHeight - height - offset;
				
				boolean isSelected = (i == selectedIndex);
				card.draw(g, xLeft, yBottom, isSelected);
			}
			break;
		}
		case 2:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// Right-aligns at mid height: the last card sits at canvasWidth - width and
				// earlier ones step left.
				xLeft = canvasWidth - width
						+ (i - total + 1) * SPREAD_OFFSET;
				yBottom = (canvasHeight - height) >> 1;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 3:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = canvasWidth - width - i * SPREAD_OFFSET;
				yBottom = offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 4:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = FAN_PADDING_LEFT
						- (i - total + 1) * SPREAD_OFFSET;
				yBottom = offset;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		case 5:
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = FAN_PADDING_LEFT + i * SPREAD_OFFSET;
				yBottom = (canvasHeight - height) >> 1;
				
				card.draw(g, xLeft, yBottom, false);
			}
			break;
		}
	}

	/**
	 * Like drawStack, but align sets the distance from the edge, and an empty list returns at
	 * once.
	 */
	public static void drawAnchored(Graphics g, int side, int align, Vector stack, int selectedIndex) {
		int total = stack.size();
		if (total == 0)
			return;
		
		int canvasWidth = BigOneApp.canvas.getWidth();
		int canvasHeight = BigOneApp.canvas.getHeight();
		int yBottom, xLeft;
		int [] spacing;
		
		if (side == PLAYER_ANCHOR) {
			// Puts each card's vertical middle 20 (CENTER_ALIGN), 40 (TOP_ALIGN) or 60 (any other
			// align) pixels above the bottom edge.
			if (align == CENTER_ALIGN)
				yBottom = canvasHeight - MARGIN_SMALLER	- (height >> 1);
			else if (align == TOP_ALIGN)
				yBottom = canvasHeight - MARGIN_LARGE 
						- (height >> 1);
			else yBottom = canvasHeight - MARGIN_VERY_LARGE -(height >> 1);
			
			spacing = computeHorizontalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = spacing[SPREAD] + i * spacing[SPACING];
				
				boolean isSelected = (i == selectedIndex);
				card.draw(g, xLeft, yBottom, isSelected);
			}
			
		} else if (side == RIGHT_ANCHOR)	{
			if (align == CENTER_ALIGN)
				xLeft = canvasWidth - width;
			else
				xLeft = canvasWidth - width	- MARGIN_SMALLER;
		
			spacing = computeVerticalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				yBottom = SMALL_STACK_PADDING_TOP + spacing[SPREAD] + i * spacing[SPACING];
				
				card.draw(g, xLeft, yBottom, false);
			}
		}
		else if (side == REVERSE_PLAYER_ANCHOR) {
			if (align == CENTER_ALIGN)
				yBottom = MARGIN_SMALLER - (height >> 1);
			else
				yBottom = MARGIN_LARGE - (height >> 1);
			
			spacing = computeHorizontalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				xLeft = canvasWidth - spacing[SPREAD] - i * spacing[SPACING] - width;
				
				card.draw(g, xLeft, yBottom, false);
			}
			
		}
		else if (side == LEFT_ANCHOR) {
			if (align == CENTER_ALIGN)
				xLeft = 0;
			else
				xLeft = MARGIN_SMALLER;
			
			spacing = computeVerticalSpacing(total);
			for (int i = 0; i < total; i++) {
				Tile card = (Tile) stack.elementAt(i);
				// Stacks upwards: the first card sits above the 20-pixel bottom margin, later ones
				// higher.
				yBottom = canvasHeight - MARGIN_SMALLER	- height
						- spacing[SPREAD] - i * spacing[SPACING];
				
				card.draw(g, xLeft, yBottom, false);
			}
		}
	}

  
	/**
	 * Returns {step, start}: the step spreads cards edge to edge and start centres the remainder;
	 * a step under 12 pins start at 1, one over 14 is capped and re-centred. At width 240 with
	 * 54-wide cards, 13 cards give 15, capped to 14 with start (186 - 168) / 2 = 9; 20 cards give
	 * 9 and start 1; one card gives step 0, start 93.
	 */
	public static int[] computeHorizontalSpacing(int total) {
		int canvasWidth = BigOneApp.canvas.getWidth();
		
		int spacing = ((total > 1) ? ((canvasWidth - width) / (total - 1))
				: 0);
		int toLeft = (canvasWidth - width - (total - 1)
				* spacing) / 2;
		
		if ((spacing < 12 && total > 1)) {
			spacing = (canvasWidth - width)
					/ (total - 1);
			toLeft = 1;
		} else if (spacing > SPREAD_OFFSET) {
			spacing = SPREAD_OFFSET;
			toLeft = (canvasWidth - width - (total - 1)
					* SPREAD_OFFSET) / 2;
		}
		int[] result = { spacing, toLeft };
		return result;
	}

	/**
	 * Vertical counterpart over the height less 40; a step under 14 pins start at 1, one over 18
	 * is capped and re-centred. A 320-high canvas, 72-high cards and 5 cards give 52, capped to
	 * 18, start (208 - 72) / 2 = 68.
	 */
	private static int[] computeVerticalSpacing(int total) {
		int canvasHeight = BigOneApp.canvas.getHeight();
		int drawHeight = canvasHeight - MARGIN_LARGE;
		int spacing = ((total > 1) ? ((drawHeight - height) / (total - 1))
				: 0);
		int toLeft = (drawHeight - width - (total - 1)
				* spacing) / 2;
		
		if ((spacing < STACKING_OFFSET && total > 1)) {
			spacing = (drawHeight - height)
					/ (total - 1);
			toLeft = 1;
		} else if (spacing > STACKING_OFFSET_HIGHER_MODEL) {
			spacing = STACKING_OFFSET_HIGHER_MODEL;
			toLeft = (drawHeight - height - (total - 1)
					* STACKING_OFFSET_HIGHER_MODEL) / 2;
		}
		
		int[] result = { spacing, toLeft };
		return result;
	}

  
	public static Vector fromBytes(byte[] bytes) {
		Vector vector = new Vector();
		for (int i = 0; i < bytes.length; i++) {
			Tile card = new Tile(bytes[i]);
			vector.addElement(card);
		}
		return vector;
	}

  
	/**
	 * A range past the array end throws ArrayIndexOutOfBoundsException.
	 */
	public static Vector fromBytesRange(byte[] bytes, int start, int len) {
		Vector vector = new Vector();
		for (int i = start; i < start + len; i++) {
			Tile card = new Tile(bytes[i]);
			vector.addElement(card);
		}
		return vector;
	}

  
	public static byte[] toBytes(Vector cards) {
		int elemCount = cards.size();
		byte[] getData = new byte[elemCount];
		for (int i = 0; i < elemCount; i++) {
			Tile card = (Tile) cards.elementAt(i);
			getData[i] = (byte) (card.row * 4 + card.column);
		}
		return getData;
	}
	
	/**
	 * Each lookup takes the first item of its type and uses its length field as an image id, so a
	 * type with no items makes elementAt throw.
	 */
	protected static boolean loadImages() {
		
		PacketData pData = (PacketData) BigOneApp.getItemsByType(6).elementAt(0);
		int cardBackId = pData.length;
		
		pData = (PacketData) BigOneApp.getItemsByType(7).elementAt(0);
		int cardBackDimId = pData.length;
		
		pData = (PacketData) BigOneApp.getItemsByType(8).elementAt(0);
		int cardBackSelectedId = pData.length;
		
		pData = (PacketData) BigOneApp.getItemsByType(9).elementAt(0);
		int bigColorsCardId = pData.length;
		
	    pData = (PacketData) BigOneApp.getItemsByType(10).elementAt(0);
	    int imageBigHighlightersId = pData.length;
	    
	    int canvasWidth = BigOneApp.canvas.getWidth();
		int canvasHeight = BigOneApp.canvas.getHeight();
		// Full size needs a shorter side of at least 200 and a longer one of at least 240: 240x320
		// gets 54x72, 176x208 gets 32x44.
		if (Math.min(canvasWidth, canvasHeight) >= SMALL_SCREEN && Math.max(canvasWidth, canvasHeight) >= MEDIUM_SCREEN)
			compact = false;
		else compact = true;
				
		PacketData pd;
		int bigColorsStripeId = -1;
		Vector collection = BigOneApp.getItemsByType(12);
	    for (int i = 0; i < collection.size(); i++) {
	      pd = (PacketData) collection.elementAt(i);
	      // Takes the first type-12 item whose data[0] is 0 for full size or non-zero for compact;
	      // if none matches the id stays -1.
	      if (((pd.data[0] == 0) ? true : false) == (!compact)) {
	    	  bigColorsStripeId = pd.length;
	    	  break;
	      } 
	    }        
		width = compact ? 32 : 54;
		height = compact ? 44 : 72;
		
		boolean res = false;
		
		// Only missing images are fetched, so repeat calls reuse the cache until releaseImages.
		if (cardSicksTopSmall == null)
			cardSicksTopSmall = ImageCache.getInstance().getImageById(cardBackId, (byte) 9);
		if (cardSicksSmall == null)
			cardSicksSmall = ImageCache.getInstance().getImageById(cardBackDimId, (byte) 9);
		
		if (smallBigColorsCardBright == null)
			smallBigColorsCardBright = ImageCache.getInstance().getImageById(cardBackSelectedId, (byte) 9);
		if (smallColorsCard == null)
			smallColorsCard = ImageCache.getInstance().getImageById(bigColorsCardId, (byte) 9);
		
		if (imageBigHighlighters == null)
			imageBigHighlighters = ImageCache.getInstance().getImageById(imageBigHighlightersId, (byte) 9);
		if (cardBackImage == null)
			cardBackImage = ImageCache.getInstance().getImageById(bigColorsStripeId, (byte) 9);
		
		// The rotated copies are built only once all six images exist; otherwise the method
		// returns false.
		if (	cardSicksTopSmall != null && 
				cardSicksSmall != null && 
				smallBigColorsCardBright != null && 
				smallColorsCard != null && 
				imageBigHighlighters != null && 
				cardBackImage != null) 
		{
			smallBigColorsCardBrightDim = Image.createImage(smallBigColorsCardBright, 0, 0, 
					smallBigColorsCardBright.getWidth(), smallBigColorsCardBright.getHeight(), Sprite.TRANS_ROT180);
			
			smallColorsCardDim = Image.createImage(smallColorsCard, 0, 0, 
					smallColorsCard.getWidth(), smallColorsCard.getHeight(), Sprite.TRANS_ROT180);
			
			cardSicksTopSmallDim = Image.createImage(cardSicksTopSmall, 0, 0, 
					cardSicksTopSmall.getWidth(), cardSicksTopSmall.getHeight(), Sprite.TRANS_ROT180);
			
			cardSicksSmallDim = Image.createImage(cardSicksSmall, 0, 0, 
					cardSicksSmall.getWidth(), cardSicksSmall.getHeight(), Sprite.TRANS_ROT180);
			
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Matches on the packed code alone, ignoring state; returns the first match or -1.
	 */
	public static int indexOfTile (Tile t,Vector stack){	
		int total = stack.size();
		for (int i = 0; i < total; i++) {
			Tile card = (Tile) stack.elementAt(i);
			if (t.row * GLOBAL_SUIT_COUNT + t.column == card.row
					* GLOBAL_SUIT_COUNT + card.column) {
				return i;
			}
		}
		return -1;
	} 
	
	/**
	 * Removes only the first tile with the same packed code.
	 */
	public static boolean removeTile(Tile remove, Vector stack) {
		int total = stack.size();
		for (int i = 0; i < total; i++) {
			Tile card = (Tile) stack.elementAt(i);
			if (remove.row * GLOBAL_SUIT_COUNT
					+ remove.column == card.row
					* GLOBAL_SUIT_COUNT + card.column) {
				stack.removeElementAt(i);
		        return true;
			}
		}
    
	    return false;
	}
	
	/**
	 * The next loadImages fetches every image again; width, height and compact keep their values.
	 */
	public static void releaseImages() {
		
		smallBigColorsCardBright = null;
		smallBigColorsCardBrightDim = null;
		
		smallColorsCard = null;
		smallColorsCardDim = null;
		
		cardSicksTopSmall = null;
		cardSicksTopSmallDim = null;
		
		cardSicksSmall = null;
		cardSicksSmallDim = null;
		
		imageBigHighlighters = null;
		cardBackImage = null;
	}
	public byte state;

	public byte row;

	public byte column;

	/**
	 * Shared by all tiles and set by loadImages; 0 until it runs.
	 */
	public static int width;

	public static int height;
	
	/**
	 * Set by loadImages on small screens; makes draw use a single centre mark.
	 */
	private static boolean compact;

	private static Image imageBigHighlighters, smallBigColorsCardBright, smallBigColorsCardBrightDim, cardSicksTopSmall, cardSicksTopSmallDim,
	    smallColorsCard, smallColorsCardDim, cardSicksSmall, cardSicksSmallDim, cardBackImage;
	
	public static Image heartSymbol, diamondSymbol;
	public static Image cardSheet, cardSheetDim;


	public static final int selected_hexcolor = 0xff3030;

	public static final int black_hexcolor = 0x303030;

	public static final int white_hexcolor = 0xffffff;

	public static final int with_hexcolor = 0xFFDF1C;

	// Pip centres on the 54x72 card, one row per rank from 3 to 2; J, Q and K have none and draw a
	// picture instead.
	private static byte[][] pipXs = { {27, 27, 27}, {17, 37, 17, 37}, {17, 37, 27, 17, 37},
			{17, 37, 17, 37, 17, 37}, {17, 37, 27, 17, 37, 17, 37}, {17, 37, 27, 17, 37, 27, 17, 37},
			{17, 37, 17, 37, 27, 17, 37, 17, 37}, {17, 37, 27, 17, 37, 17, 37, 27, 17, 37}, {}, {}, {}, {27}, {27, 27} };

	private static byte[][] pipYs = { {14, 36, 58}, {14, 14, 58, 58}, {14, 14, 36, 58, 58},
			{14, 14, 36, 36, 58, 58}, {14, 14, 25, 36, 36, 58, 58}, {14, 14, 25, 36, 36, 47, 58, 58},
			{14, 14, 29, 29, 36, 43, 43, 58, 58}, {14, 14, 22, 29, 29, 43, 43, 50, 58, 58}, {}, {}, {}, {36}, {14, 58} };


	public static final int SMALL_SCREEN = 200;

	public static final int MEDIUM_SCREEN = 240;

	public static final int GLOBAL_SUIT_COUNT = 4;

	public static final int selected_state_mask = (1 << 2);

	public static final int on_line_mask = (1 << 0);

	public static final int off_line_mask = (1 << 1);

	public static final int MARGIN_VERY_LARGE = 60;

	public static final int MARGIN_LARGE = 40;

	public static final int MARGIN_SMALLER = 20;
	
	public static final int MARGIN_SMALLEST = 5;
	
	public static final int STACKING_OFFSET = 14;
	
	public static final int STACKING_OFFSET_HIGHER_MODEL = 18;
	
	public static final int SMALL_STACK_PADDING_TOP = MARGIN_SMALLER;

	/**
	 * Indices into the {step, start} arrays from the spacing methods.
	 */
	public static final int SPREAD = 1, SPACING = 0;

	/**
	 * Side codes for drawStack and drawAnchored; drawFanned and drawSpreadSelected use their own
	 * case numbers.
	 */
	public static final int PLAYER_ANCHOR = 1, RIGHT_ANCHOR = 2,
			REVERSE_PLAYER_ANCHOR = 3, LEFT_ANCHOR = 4;

	public static final int CENTER_ALIGN = 0, TOP_ALIGN = 1;

	public static final int FAN_MAX_COUNT = 2;

	public static final int FAN_OFFSET = 14;

	public static final int FAN_PADDING_LEFT = 1;

	public static final int SPREAD_OFFSET = 14;
	
	public static final byte ROUND_CORNER_DIMENSION = 8;
}
