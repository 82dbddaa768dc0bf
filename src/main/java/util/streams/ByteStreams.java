/*
 * Reads an InputStream to its end into one byte array, and wraps streams to cap their length.
 * toByteArray reads into a queue of chunks, and concatChunks joins exactly the bytes read into an
 * array of that size.
 */
package util.streams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public final class ByteStreams
{
    static
    {
        new Bootstrap();
    }

    /**
     * Needs the chunks in reading order, holding at least length bytes; every chunk but the last
     * one used is copied whole. Chunks of 8192 and 16384 with length 10000 copy 8192 and then
     * 1808.
     */
    private static byte[] concatChunks(Deque<byte[]> chunks, int length)
    {
        byte[] result = new byte[length];
        int copied;
        for (int remaining = length; remaining > 0; remaining -= copied)
        {
            byte[] chunk = chunks.removeFirst();
            copied = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, length - remaining, copied);
        }
        return result;
    }

    public static byte[] toByteArray(InputStream stream) throws IOException
    {
        Checks.notNull(stream);
        Deque<byte[]> chunks = new ArrayDeque<>(20);
        int chunkSize = 8192;
        int total = 0;
        // 2147483639 is the upper bound on the total length read
        while (total < 2147483639)
        {
            // Capping the chunk size keeps total from passing the bound.
            int size = Math.min(chunkSize, 2147483639 - total);
            byte[] chunk = new byte[size];
            chunks.add(chunk);
            int offset = 0;
            while (offset < size)
            {
                int read = stream.read(chunk, offset, size - offset);
                if (read == -1)
                {
                    // Passing total drops the unfilled end of the current chunk; an empty stream
                    // gives a zero-length array.
                    return concatChunks(chunks, total);
                }
                offset += read;
                total += read;
            }
            // each following chunk is twice as large
            chunkSize = SafeMath.multiply(chunkSize, 2);
        }
        // With the bound reached, one more read tells an exact fit from a longer stream.
        if (stream.read() != -1)
        {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatChunks(chunks, 2147483639);
    }

    // the returned stream ends after at most limit bytes
    public static InputStream limitStream(InputStream stream, long limit)
    {
        return new LimitedInputStream(stream, limit);
    }
}
