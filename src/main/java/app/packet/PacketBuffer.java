/*
 * Holds one command's head and body and hands the body out piecewise. offset is the only cursor
 * and moves only forward, so each chunk comes out exactly once.
 */
package app.packet;

import java.util.Arrays;

/**
 * One command on its way to the extender: the head frame, then the body in chunks of CHUNK bytes.
 * stage is 0 until the head is written, then 1.
 */
public final class PacketBuffer {
    public static final int CHUNK = 20;
    public final int command;
    private final byte[] head;
    private final byte[] body;
    private int offset;
    public int stage;

    public PacketBuffer(int command, byte[] head, byte[] body) {
        this.command = command;
        this.head = head;
        this.body = body;
    }

    public byte[] toByteArray() {
        return head;
    }

    /** The next body chunk, or null once the whole body is written. */
    public byte[] nextChunk() {
        if (offset >= body.length) {
            return null;
        }
        // A 45-byte body yields bytes 0–20, 20–40 and 40–45, then null; an empty body yields null
        // at once.
        int end = Math.min(offset + CHUNK, body.length);
        byte[] chunk = Arrays.copyOfRange(body, offset, end);
        offset = end;
        return chunk;
    }
}
