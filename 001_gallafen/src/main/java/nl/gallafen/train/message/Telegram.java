package nl.gallafen.train.message;

import nl.gallafen.train.data.FixedBytes;

/**
 * One received or sent message: an immutable copy of its bytes.
 */
public final class Telegram extends FixedBytes {

    /**
     * Copies length bytes from the buffer, starting at offset, so later changes to the buffer
     * don't reach the message.
     */
    public static Telegram of(byte[] buffer, int offset, int length) {
        final byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        return new Telegram(data);
    }

    private Telegram(byte[] data) {
        super(data);
    }

    public int length() {
        return size();
    }

    public int unsignedByte(int index) {
        return unsignedByteAt(index);
    }
}
