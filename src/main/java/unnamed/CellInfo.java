/*
 * Plain mutable record of a cell's level, label, position and icon index.
 */
package unnamed;

public final class CellInfo {

	public int level;

	public String label;

	public int x;
	public int y;
	public int iconIndex;
}
