/*
 * Accessor interface: int values by two indices, a per-index enabled flag, and a time setter.
 */
package unnamed;

public interface ValueSource
{

    public abstract int getValue(int i, int j);

    public abstract void setValue(int i, int j);

    public abstract boolean isEnabled(int i);

    public abstract void setTime(long l);
}
