/*
 * Reads 16-bit values at indexes relative to offset within a ByteBuffer, returning 0 for any index
 * at or past limit.
 */
package app.frame;

import androidx.emoji2.text.flatbuffer.Utf8;

import java.nio.ByteBuffer;

public class FrameReader {
    public ByteBuffer buffer;
    public int offset;
    public int limit;
    public int flags;

    public FrameReader() {
        Utf8.getDefault();
    }

    public final int readShort(int index) {
        return index < this.limit ? this.buffer.getShort(this.offset + index) : 0;
    }
}
