/*
 * Holds a packet's kind, index, level and data buffer with the time in milliseconds when it was
 * created or last reset.
 */
package unnamed;

public final class TimedPacket
{
	private long timestamp;
	private byte[] data;


	public int kind;
	public int index;
	public int level;

	public TimedPacket(int k, int idx, int ex1, int ex2)
	{
		this.kind = k;
		this.index = idx;
		this.level = ex2;
		timestamp = System.currentTimeMillis();
	}

	public final void reset(int k, int idx, int ex1, int ex2)
	{
		this.kind = k;
		this.index = idx;
		this.level = 0;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Keeps the caller's array itself, so later writes to it show through getData.
	 */
	public final void setData(byte[] buffer)
	{
		this.data = buffer;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}
}
