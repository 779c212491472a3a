/*
 * Album contract: an id, an index, an ownership flag, a permission that can be read and set, and a
 * name setter.
 */
package unnamed;

public interface AlbumInfo
{

    public abstract void setName(String s);

    public abstract String getId();

    public abstract int getPermission();

    public abstract int getIndex();

    public abstract boolean isOwned();

    public abstract void setPermission(int i);
}
