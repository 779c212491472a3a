package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Widget {

	/**
	 * The top-left corner of this widget
	 */
	protected int x, y;

	/**
	 * The size of this widget
	 */
	protected int width, height;

	/**
	 * The gap of this widget
	 */
	protected int gap = 20;

	/**
	 * The visibility of this widget
	 */
	protected boolean enabled = true, shown = true;

	/**
	 * Is this widget needing repaint?
	 */
	protected boolean needsRepaint = false;

	/**
	 * Is this widget activated?
	 */
	protected boolean active = false, done = false;

	/**
	 * The label of this widget
	 */
	private String label = "";

	protected Canvas canvas = null;

	private int timer = 0;

	protected int duration = 0;

	protected boolean expired = false;

	/**
	 * This method is used to set the location of widget
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * This method is used to set the location and the gap of the widget
	 */
	public final void setPositionAndGap(int x, int y, int gap) {
		this.x = x;
		this.y = y;
		this.gap = gap;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * This method is used to set the width for this widget
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * This method is used to set the height for this widget
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * This method is used to draw/paint the widget to the screen It is
	 * implemented in a specific way depending on the extension
	 */
	public void paint(Graphics g) {
	}

	public void paintAt(Graphics g, int x, int y) {
	}

	public void setTime(long delta) {
		if (duration == 0)
			return;
		if (timer > 0)
			timer -= delta;
		else {
			timer = duration;
			expired = true;
		}
	}

	/**
	 * This method is used for handling events and reacting
	 */
	public boolean isEnabled(int button) {
		return false;
	}

	public void onFocus() {
	}

	public void setValue(int index, int operation) {
	}

	public int getValue(int index, int op) {
		return -1;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void flushRepaint(int offsetX, int offsetY) {
		if (expired) {
			canvas.repaint(x + offsetX, y + offsetY, width, height);
			expired = false;
		}
	}

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void clearDirty(boolean hard) {
		this.needsRepaint = false;
	}

	public final void finish() {
		done = true;
	}

	/**
	 * Sets whether this widget is enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Shows or hides this widget and marks it for repaint accordingly
	 */
	public final void setShown(boolean shown) {
		this.shown = shown;
		this.needsRepaint = shown;
	}

}
