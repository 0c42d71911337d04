package app.frame;

import androidx.activity.i_2;

import java.nio.ByteBuffer;

public class FrameReader {
    public ByteBuffer buffer;
    public int offset;
    public int limit;
    public int flags;

    public FrameReader() {
        if (i_2.V == null) {
            i_2.V = new i_2();
        }
    }

    /**
     * Indexes at or past limit read as 0 instead of throwing; valid indexes are relative to
     * offset.
     */
    public final int readShort(int index) {
        return index < this.limit ? this.buffer.getShort(this.offset + index) : 0;
    }
}
