/*
 * Reads length-prefixed strings, booleans, ints and longs from an in-memory byte array, turning
 * the bytes into values with GameData helpers. position counts the bytes consumed, apart from the
 * stream's own counter. Read errors come out unchecked through rethrowUnchecked.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public final class ByteReader extends ByteArrayInputStream
{
    public ByteReader(byte[] buffer)
    {
        super(buffer);
    }

    /**
     * The length comes from readInt, followed by that many bytes. A negative length makes the
     * array allocation throw, and that is rethrown. position grows by the stated length.
     */
    public final String readString()
    {
        try
        {
            byte[] data = new byte[readInt()];
            read(data);
            String result = GameData.bytesToString(data);
            position += data.length;
            return result;
        }
        catch(Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    public final boolean readBoolean()
    {
        // At the end of the data, read() returns -1. That is non-zero, so it counts as true.
        int val = read();
        position++;
        return val != 0;
    }

    public final int readInt()
    {
        try
        {
            read(buf4);
            position += 4;
            // All eight-byte and four-byte values pass through the same conversion, and the int
            // result is its truncation.
            return (int)GameData.bytesToLong(buf4);
        }
        catch(Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    public final long readLong()
    {
        try
        {
            read(buf8);
            position += 8;
            return GameData.bytesToLong(buf8);
        }
        catch(Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    // passes read errors on to the caller without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // At each call site T is inferred as RuntimeException, so checked exceptions pass through
        // without being declared. The RuntimeException return type lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }

    private int position = 0;
    /**
     * These scratch buffers are static, so every reader shares them.
     */
    private static byte[] buf4;
    private static byte[] buf8;
    static
    {
        buf4 = new byte[4];
        buf8 = new byte[8];
    }
}
