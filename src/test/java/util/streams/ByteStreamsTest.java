/*
 * Checks ByteStreams. toByteArray must join data that arrives over many short reads and must give
 * an empty array for an empty stream. It must also throw on null, and limitStream must cut a
 * longer stream at its limit and then report end of stream.
 */
package util.streams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ByteStreamsTest {

    @Test
    public void toByteArrayReadsAStreamAcrossChunks() throws IOException {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // Multiplying by 31 before the byte cast varies the values, so a chunk copied to a
            // wrong offset fails the array comparison.
            data[i] = (byte) (i * 31);
        }
        // A stream that hands out at most 1000 bytes per read, so chunks fill over several reads.
        InputStream slow = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1000));
            }
        };
        assertArrayEquals(data, ByteStreams.toByteArray(slow));
        assertEquals(0, ByteStreams.toByteArray(new ByteArrayInputStream(new byte[0])).length);
    }

    @Test(expected = NullPointerException.class)
    public void toByteArrayRefusesNull() throws IOException {
        ByteStreams.toByteArray(null);
    }

    @Test
    public void limitStreamStopsAtItsLimit() throws IOException {
        InputStream limited = ByteStreams.limitStream(new ByteArrayInputStream(new byte[100]), 10);
        assertEquals(10, ByteStreams.toByteArray(limited).length);
        // Once the 10 bytes are used up, read gives -1 even though 90 bytes remain underneath.
        assertEquals(-1, limited.read());
    }
}
