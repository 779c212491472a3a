/*
 * Keeps a list of timed chat messages and draws them as a bordered speech bubble with an arrow
 * under it. Every change to the list goes through rebuildText: addMessage, removeMarked, clear,
 * and expiry in setTime. rebuildText joins all message texts with newlines, passes them to the
 * inherited wrapping through setText, then recomputes the bubble size in layout. paintLines uses
 * the height and width2 from that last layout, so a change shows only after the text is rebuilt.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.LookupKey;
import unnamed.WrappedText;

public final class ChatBox extends WrappedText {
    private int fillColor;
    private int borderColor;

    /**
     * Bubble width in pixels, set by layout; it is 0 until the first rebuild.
     */
    private int width2;
    /**
     * OptionList entries in display order; the wrapped text is always regenerated from this list.
     */
    private Vector messages;

    public ChatBox(int width) {
        super(120, 20, 17, BigOneApp.softKeyRight);
        fillColor = 14725248;
        borderColor = 3158064;
        padding = 4;
        scrollOffset = 1;
        width2 = 0;
        messages = new Vector();
    }

    public void paintLines(Graphics g, int x, int y, int alignment) {
        if (lines.size() == 0) {
            return;
        }
        int y1 = y;
        // Bit 2 centers the bubble vertically on y and bit 32 puts its bottom at y; otherwise y is
        // the top edge.
        if ((alignment & 2) > 0) {
            y1 = y - (height >> 1);
        } else if ((alignment & 32) > 0) {
            y1 = y - height;
        }
        int y2 = y1;
        int left = x - (width2 >> 1);
        g.setColor(fillColor);
        g.fillRect(left, y1, width2, height);
        // scrollOffset works as the top inset, the same term layout adds to the height.
        y1 += scrollOffset;
        for (int i = 0; i < lines.size(); i++) {
            LookupKey line = (LookupKey) lines.elementAt(i);
            y1 += font.getLineHeight() >> 1;
            if (!plainMode) {
                // Shift binds looser than plus, so the x passed is left plus (padding + width2) /
                // 2; with padding 4 and width2 40 that is left + 22.
                font.drawText(g, line.key, left + (padding + width2 >> 1), y1, 3);
            } else {
                font.drawEmoteText(g, line.key, left + (padding + width2 >> 1), y1, 3);
            }
            y1 += font.getLineHeight() >> 1;
            y1 += lineGap;
        }
        g.setColor(borderColor);
        g.drawRect(left, y2, width2 - 1, height - 1);
        g.setColor(fillColor);
        // Moves 2 pixels back up so the arrow fill, drawn after the border, paints over the bottom
        // border where the arrow meets it; the two lines then draw only the arrow's sides.
        y1 -= 2;
        // speech-bubble arrow below the text
        int arrowX;
        if (width2 > 10) {
            arrowX = x - 5;
        } else {
            arrowX = left + 5;
        }
        g.fillTriangle(arrowX, y1, arrowX + 6, y1, arrowX, y1 + 8);
        g.setColor(borderColor);
        g.drawLine(arrowX, y1 + 1, arrowX, y1 + 8);
        g.drawLine(arrowX + 6, y1 + 1, arrowX, y1 + 8);
    }

    private void layout() {
        int lineCount = lines.size();
        if (lineCount > 0) {
            // Height is left unchanged when there are no lines; paintLines draws nothing in that
            // case.
            height = scrollOffset + lineCount * (lineGap + font.getLineHeight());
        }
        // Width starts at a 20-pixel minimum and grows to the largest line index plus padding,
        // e.g. padding 4 with lines of 30 and 50 gives 54.
        width2 = 20;
        for (int i = 0; i < lineCount; i++) {
            LookupKey line = (LookupKey) lines.elementAt(i);
            if (width2 < padding + line.index) {
                width2 = padding + line.index;
            }
        }
    }

    public void addMessage(String message, int messageType) {
        OptionList option = new OptionList(this, message, messageType);
        messages.addElement(option);
        // Rewraps every stored message, so each add costs work in proportion to the whole history.
        rebuildText();
    }

    private void rebuildText() {
        String text = "";
        for (int i = 0; i < messages.size(); i++) {
            OptionList message = (OptionList) messages.elementAt(i);
            text = text + message.text + "\n";
        }
        setText(text);
        layout();
    }

    public void removeMarked(int messageType) {
        for (int i = 0; i < messages.size(); ) {
            OptionList message = (OptionList) messages.elementAt(i);
            // Removes each message whose type is 1; the index advances only when nothing was
            // removed, so the element shifted into slot i is checked too.
            if (message.type == 1) {
                messages.removeElement(message);
            } else {
                i++;
            }
        }
        rebuildText();
    }

    public void clear() {
        messages.removeAllElements();
        rebuildText();
    }

    public void setTime(long timeDelta) {
        boolean remove = false;
        for (int i = 0; i < messages.size(); ) {
            OptionList message = (OptionList) messages.elementAt(i);
            // A message is dropped on the first call that finds timeLeft at or below zero, so it
            // lasts one tick past zero: timeLeft 100 with delta 150 becomes -50 and is removed on
            // the next call.
            if (message.timeLeft > 0) {
                message.timeLeft = (int) (message.timeLeft - timeDelta);
                i++;
            } else {
                messages.removeElementAt(i);
                remove = true;
            }
        }
        // The text is rewrapped only when something expired, so idle ticks keep the current
        // layout.
        if (remove) {
            rebuildText();
        }
    }
}
