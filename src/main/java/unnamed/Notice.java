/*
 * Its constructor takes a ProfileScreen, a height and text, and keeps none of them.
 */
package unnamed;

final class Notice {

	public Notice(final ProfileScreen _parent, final int _height, final String text) {
	}
}
