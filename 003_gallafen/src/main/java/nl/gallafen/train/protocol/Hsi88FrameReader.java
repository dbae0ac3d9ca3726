package nl.gallafen.train.protocol;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.AbstractMessageReader;

/** Reads the carriage return terminated messages of the HSI-88. */
public final class Hsi88FrameReader extends AbstractMessageReader {
    private byte[] buf = new byte[256];

    public Hsi88FrameReader(final InputStream is) {
        super(is);
    }

    @Override
    public void read(final Consumer target) {
        int ch = readUnsignedByte();
        // A carriage return left between messages yields no message.
        if (ch == 13) {
            return;
        }
        int offset = 0;
        buf[offset++] = (byte) ch;

        final Hsi88MessageType type = Hsi88MessageType.fromChar(ch);
        if (type == Hsi88MessageType.MODULES || type == Hsi88MessageType.INPUT) {
            // A count byte, then 3 bytes per module, read by count as they may hold 13.
            final int count = readUnsignedByte();
            buf[offset++] = (byte) count;
            offset += readFully(buf, offset, 3 * count);
        } else if (type == Hsi88MessageType.CONFIG) {
            buf[offset++] = (byte) readUnsignedByte();
        }

        while ((ch = readUnsignedByte()) != 13) {
            if (offset == buf.length) {
                final byte[] copy = new byte[buf.length * 2];
                System.arraycopy(buf, 0, copy, 0, buf.length);
                buf = copy;
            }
            buf[offset++] = (byte) ch;
        }
        target.accept(Hsi88Message.fromRange(buf, 0, offset));
    }
}
