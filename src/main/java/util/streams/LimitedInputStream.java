/*
 * Caps how many bytes can be read or skipped from a wrapped stream by keeping a running count of
 * the bytes left.
 */
package util.streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wrapped stream up to limit bytes, then reports end of stream. mark/reset restore the
 * count along with the wrapped stream.
 */
final class LimitedInputStream extends FilterInputStream
{
    private long left;
    /**
     * -1 means mark was never called, and reset then throws.
     */
    private long mark = -1;

    LimitedInputStream(InputStream in, long limit)
    {
        super(in);
        left = limit;
    }

    @Override
    public int available() throws IOException
    {
        // The cast is safe because the result is at most in.available(), which is an int.
        return (int) Math.min(in.available(), left);
    }

    @Override
    public synchronized void mark(int readLimit)
    {
        in.mark(readLimit);
        mark = left;
    }

    @Override
    public int read() throws IOException
    {
        if (left == 0)
        {
            return -1;
        }
        int result = in.read();
        if (result != -1)
        {
            left--;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (left == 0)
        {
            return -1;
        }
        // Asks for at most left bytes; with left 3 and len 10, up to 3 are read. A -1 from the
        // wrapped stream leaves the count unchanged.
        int result = in.read(b, off, (int) Math.min(len, left));
        if (result != -1)
        {
            left -= result;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException
    {
        if (mark == -1)
        {
            throw new IOException("mark not set");
        }
        in.reset();
        // For example, mark at left 10, read 4 so left is 6, then reset brings it back to 10.
        left = mark;
    }

    @Override
    public long skip(long n) throws IOException
    {
        long skipped = in.skip(Math.min(n, left));
        left -= skipped;
        return skipped;
    }
}
