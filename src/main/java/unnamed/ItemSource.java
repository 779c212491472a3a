/*
 * Extends `ListRow2` with a current index, a size, the selected `Widget`, a move check and row
 * measuring.
 */
package unnamed;

public interface ItemSource extends ListRow2
{
	public abstract boolean canMove(boolean mode, boolean reset);

	public abstract int getIndex();

	public abstract int getSize();

	public abstract Widget getSelected();

	public abstract int measureRow(int x, int y, int width, int limit, int mode);
}
