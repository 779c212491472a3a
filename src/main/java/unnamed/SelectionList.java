package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Popup option list; an entry's selected flag means shown and selectable, and enabled means
 * separator.
 */
public final class SelectionList extends ScrollContainer
{

	public int selectedIndex = 0;
	// Specifies the background color of the selected entry.
	private int fillColor;
	// Specifies the border color of the selected entry.
	private int borderColor;
	private Vector entries;
	private BitmapFont font;
	private Image buffer;
	// Specifies the padding horizontally with the text.
	private int padding;
	// The height of each entry.
	private int rowHeight;

	public SelectionList(BitmapFont f, int spacing, Canvas holder)
	{
		super(0, 0);
		entries = new Vector();
		width = 0;
		contentHeight = height = 0;
		pressOffset = 1;
		flingOffset = 1;
		padding = 5;
		fillColor = 0x9C4E00;
		borderColor = 0x222244;
		font = f;
		this.canvas = holder;
		rowHeight = font.getLineHeight() + 5;
	}

	/**
	 * Adds a selectable entry to the area.
	 * 
	 * @param id
	 *            the ID of the entry.
	 * @param title
	 *            the displayed title of the item.
	 * 
	 * @param separator
	 *            <code>true</code> if the option is a separator line; <code>false</code> if the option is
	 *            selectable.
	 */
	public final void addItem(int id, String title, boolean separator)
	{
		int strWidth;
		// Width follows the widest title plus padding on both sides, with a floor of 100.
		if (width < (strWidth = font.stringWidth(title)) + padding * 2)
		{
			width = strWidth + padding * 2;
		}
		if (width < 100)
		{
			width = 100;
		}

		int h = separator ? 4 : rowHeight;
		// Each entry stores its y as the current content height, so entries stack in the order
		// added.
		entries.addElement(new CardData(id, title, null, !separator, separator, width, h, padding, contentHeight + pressOffset, 20));
		contentHeight += h;
		height = contentHeight;
	}

	/**
	 * Sets whether a given entry is selected or non-selectable.
	 * 
	 * @param id
	 *            the ID of the entry to change.
	 * @param checked
	 *            whether to check or uncheck the entry.
	 */
	public final void setChecked(int id, boolean checked)
	{
		CardData t;
		if ((t = findEntry(id)) == null)
		{
			return;
		}

		// Returning when nothing changes keeps the height and offsets from being adjusted twice.
		if (t.selected == checked)
		{
			return;
		}
		t.selected = checked;
		// Grow or shrink the list by one row.
		int h = (checked ? 1 : -1) * rowHeight;
		contentHeight += h;
		height = contentHeight;
		int strWidth = font.stringWidth(t.title);
		// Extend the width of the menu if necessary.
		if (width < strWidth + padding * 2 && checked)
		{
			width = strWidth + padding * 2;
		} else if (width == strWidth + padding * 2 && !checked)
		{
			// Remove this item which make the menu smaller.
			int maxWidth = 0;
			for (int i = 0; i < entries.size(); i++)
			{
				CardData opt;
				if ((opt = (CardData) entries.elementAt(i)).selected)
				{
					int tw;
					if (maxWidth < (tw = font.stringWidth(opt.title)))
					{
						maxWidth = tw;
					}
				}
			}
			width = maxWidth + padding * 2;
		}
		if (width < 100)
		{
			width = 100;
		}
		// Must reseek the current selection if its deselected.
		CardData t2;
		// A hidden entry must not stay selected, so the cursor moves on to the next shown one.
		if (!checked && selectedIndex >= 0 && (t2 = (CardData) entries.elementAt(selectedIndex)) == t)
		{
			seekSelectable(true);
		}
		// Shift other elements to allow for the new space.
		boolean shifting = false;
		// Entries after the changed one move by h so the rows stay packed.
		for (int i = 0; i < entries.size(); i++)
		{
			CardData opt;
			if ((opt = (CardData) entries.elementAt(i)).id == id)
			{
				shifting = true;
			} else if (shifting)
			{
				opt.y += h;
			}
		}
	}

	/**
	 * Sets whether a selectable entry is highlighted.
	 * 
	 * @param id
	 *            the ID of the entry to change.
	 * @param highlighted
	 *            whether to highlight the background.
	 */
	public final void setHighlighted(int id, boolean highlighted)
	{
		CardData t;
		if ((t = findEntry(id)) != null)
		{
			t.visible = highlighted;
		}
	}

	/**
	 * Changes the displayed name for an option.
	 * 
	 * @param id
	 *            the ID of the option to change.
	 * @param title
	 *            the new title to use.
	 */
	public final void setItemLabel(int id, String title)
	{
		CardData t;
		if ((t = findEntry(id)) != null)
		{
			t.title = title;
		}
	}

	/**
	 * Checks whether an option has been highlighted.
	 * 
	 * @param id
	 *            the ID of the option to check.
	 * 
	 * @return <code>true</code> if the option exists and is currently highlighted.
	 */
	public final boolean isHighlighted(int id)
	{
		CardData t;
		if ((t = findEntry(id)) == null)
		{
			return false;
		}
		return t.visible;
	}

	/**
	 * Attempts to locate an entry by its ID.
	 * 
	 * @param id
	 *            the ID of the entry to find.
	 * 
	 * @return the requested entry; null if not found.
	 */
	private CardData findEntry(int id)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CardData opt;
			if ((opt = (CardData) entries.elementAt(i)).id == id)
			{
				return opt;
			}
		}
		return null;
	}

	/**
	 * Retrieves the ID of the currently selected option.
	 * 
	 * @return the ID of the currently selected item; -1 if nothing is selected.
	 */
	public final int getSelectedId()
	{
		if (selectedIndex >= 0)
		{
			CardData opt;
			opt = (CardData) entries.elementAt(selectedIndex);
			return opt.id;
		} else
		{
			return -1;
		}
	}

	/** Selects the first option currently checked. */
	public final void selectFirstChecked()
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CardData opt;
			if ((opt = (CardData) entries.elementAt(i)).selected)
			{
				selectedIndex = i;
				return;
			}
		}
		selectedIndex = 0;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		// The 3 extra pixels hold the border and the shadow line.
		return height + 3;
	}

	/**
	 * Draws one entry for a menu at a given location.
	 * 
	 * @param canvas
	 *            the target canvas.
	 * 
	 * @param index
	 *            the index of the entry in the collection.
	 * 
	 * @param x
	 *            the horizontal placement of the entry.
	 * 
	 * @param y
	 *            the vertical placement of the entry.
	 * 
	 * @param width
	 *            the width of the entry box.
	 */
	private void paintEntry(Graphics canvas, int index, int x, int y, int width, int arrow)
	{
		if (index < 0 || index >= entries.size())
		{
			return;
		}
		CardData opt;
		if ((opt = (CardData) entries.elementAt(index)) == null)
		{
			return;
		}
		int left = x;
		int right = x + width;
		if (opt.enabled)
		{
			// Separators draw as a line with no text.
			canvas.setColor(0xB5B5B5);
			canvas.drawLine(left + 2, y + 2, right - 4, y + 2);
			return;
		}
		String title = opt.title;
		boolean isSelected = index == selectedIndex;
		if (isSelected)
		{
			if (opt.visible)
			{
				canvas.setColor(fillColor);
				canvas.fillRect(left, y, width - 1, rowHeight);
			}
			canvas.setColor(borderColor);
			canvas.drawRect(left, y, width - 2, rowHeight);
		}
		font.drawText(canvas, title, left + padding - 1, y + (rowHeight >> 1), 6);
	}

	public final void rebuildImage()
	{
		// Height is capped at the canvas height minus 50, and scrolling turns on once content is
		// taller than that.
		if (contentHeight > BigOneApp.canvas.getHeight() - 50)
		{
			height = BigOneApp.canvas.getHeight() - 50;
		}

		if (height < contentHeight)
		{
			scrollable = true;
		} else
		{
			scrollable = false;
		}

		int size = entries.size();
		buffer = Image.createImage(width + 1, height + 3);
		Graphics g = buffer.getGraphics();
		g.setColor(0xFF8844);
		g.fillRect(0, 0, width, height + 2);
		g.setColor(0xE5E5E5);
		g.drawRect(0, 0, width, height + 2);
		g.setColor(0x808080);
		g.drawLine(1, height + 2, width, height + 2);
		for (int i = 0; i < size; i++)
		{
			CardData o;
			if ((o = (CardData) entries.elementAt(i)) != null && (o.selected || o.enabled))
			{
				paintEntry(g, i, 1, scrollOffset + o.y, width, 6);
			}
		}
		// Starts placed off screen, up and to the left by its own size.
		x = -width - 1;
		y = -height - 1;
	}

	/**
	 * Gets the value for a point on the screen.
	 * 
	 * @param x
	 *            the horizontal location of the pointer.
	 * 
	 * @param y
	 *            the vertical location of the pointer.
	 * 
	 * @return the index of the item at the chosen location; -1 if no entry found.
	 */
	public final int getValue(int x, int y)
	{
		int size = entries.size();
		for (int i = 0; i < size; i++)
		{
			CardData opt;
			if ((opt = (CardData) entries.elementAt(i)) == null || !opt.selected || opt.enabled)
			{
				continue;
			}
			// Hit tests cover shown, non-separator entries only, and include the scroll offset.
			if (BitmapFont2.containsPoint(x, y, this.x, this.y + opt.y + scrollOffset, width, rowHeight))
			{
				return i;
			}
		}
		return -1;
	}

	public final void paint(Graphics graphics, boolean dynamic)
	{
		if (dynamic)
		{
			graphics.drawImage(buffer, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int size = entries.size();
		graphics.setClip(x, y, width + 1, height + 3);
		graphics.setColor(0xFF8844);
		graphics.fillRect(x, y, width, height + 2);
		graphics.setColor(0xE5E5E5);
		graphics.drawRect(x, y, width, height + 2);
		graphics.setColor(0x808080);
		graphics.drawLine(x + 1, y + height + 2, x + width, y + height + 2);
		// Rows are clipped to the inside of the border, then the caller's clip is put back.
		graphics.setClip(x + 1, y + 1, width - 1, height + 1);
		for (int i = 0; i < size; i++)
		{
			CardData o;
			if ((o = (CardData) entries.elementAt(i)) != null && (o.selected || o.enabled))
			{
				paintEntry(graphics, i, x + 1, y + scrollOffset + o.y, width, 6);
			}
		}
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public final void moveFocus(int command)
	{
		switch (command)
		{
			case 0:
				seekSelectable(false);
				return;
			case 1:
				seekSelectable(true);
				break;
		}
	}

	/**
	 * Searches for a selected item. The search loops if it is not set and can go up or down.
	 * 
	 * @param mode
	 *            <code>true</code> searches down the list, <code>false</code> searches up the
	 *            list.
	 */
	private void seekSelectable(boolean mode)
	{
		boolean changed = false;
		int next = selectedIndex;
		final boolean down = mode;
		int tries = entries.size();
		while (!changed && tries-- > 0)
		{
			if (down)
			{
				next += 1;
				if (next == entries.size())
				{
					next = 0;
					mode = false;
				}
			} else
			{
				next -= 1;
				if (next < 0)
				{
					next = entries.size() - 1;
					mode = true;
				}
			}
			CardData option;
			if ((option = (CardData) entries.elementAt(next)).selected)
			{
				if (scrollable)
				{
					// Scrolls so the new row sits fully in view in the direction of travel.
					if (mode)
					{
						scrollTo(option.y + rowHeight);
					} else
					{
						scrollTo(option.y - 1);
					}
				}
				changed = true;
				selectedIndex = next;
				BigOneApp.resetRepaintTimer();
			}
		}
	}
}
