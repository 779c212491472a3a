/*
 * Wraps a byte array in a DataInputStream and reads big-endian primitives, modified-UTF-8 strings
 * and raw byte blocks from it in sequence. Each read advances the same stream, so callers must
 * read fields in the order they were written. The typed readers pass any IOException on unchecked
 * through rethrow, while readBytes declares it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class DataReader
{
    DataInputStream input;

    /**
     * Leaves input null, so only the byte-array constructor gives a usable reader.
     */
    private DataReader()
    {
    }

    public DataReader(byte data[])
    {
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final byte readByte()
    {
        try
        {
            return input.readByte();
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public final short readShort()
    {
        try
        {
            return input.readShort();
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public final String readString()
    {
        try
        {
            // readUTF first reads a two-byte length, then that many bytes of modified UTF-8; a
            // short stream ends in EOFException.
            return input.readUTF();
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public final int readInt()
    {
        try
        {
            return input.readInt();
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Loops until count bytes are read. Throws EOFException if fewer than count bytes remain.
     */
    public final byte[] readBytes(int count)
        throws IOException
    {
        // A count of zero returns an empty array without reading; a negative count throws
        // NegativeArraySizeException here.
        byte buffer[] = new byte[count];
        int offset = 0;
        while((offset < count))
        {
            int bytesRead;
            // read may return fewer bytes than asked, so the offset advances by what arrived and
            // the next call asks only for the remainder.
            if((bytesRead = input.read(buffer, offset, count - offset)) != -1)
                offset += bytesRead;
            else
                throw new EOFException();
        }
        return buffer;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the branch end.
        throw (T) exception;
        }    
}
