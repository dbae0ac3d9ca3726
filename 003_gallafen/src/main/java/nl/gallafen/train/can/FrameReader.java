/*
 * Reads one carriage-return-terminated frame per read call and hands it to the target as a
 * Message, skipping a bare CR. The buffer is kept across calls and doubles when full, so a frame
 * of any length fits.
 */
package nl.gallafen.train.can;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.AbstractMessageReader;

/** Reads carriage return terminated messages of the CAN interface. */

public final class FrameReader extends AbstractMessageReader
{
    private byte[] buf = new byte[1024];

    /**
     * Creates a new instance.
     *
     * @param is the input stream
     */

    public FrameReader(InputStream is)
    {
        super(is);
    }

    @Override
    public void read(Consumer target)
    {
        int ch = readUnsignedByte();

        if (ch == 13)
            return; // ignore

        int offset = 0;

        buf[offset++] = (byte) ch;

        switch (ch)
        {
        case 'm':
        case 'i':
            // The count byte and 3 × count payload bytes are read raw, so a payload byte of 13
            // does not end the frame; a count of at most 255 needs 2 + 765 = 767 bytes, within the
            // initial 1024.
            int iterations = readUnsignedByte();

            buf[offset++] = (byte) iterations;
            offset += readFully(buf, offset, 3 * iterations);
            break;

        case 's':
            // For 's' only the one byte after the type is read raw; the rest runs to the next CR.
            iterations = readUnsignedByte();
            buf[offset++] = (byte) iterations;
            break;

        }

        while ((ch = readUnsignedByte()) != 13)
        {
            if (offset == buf.length)
            {
                byte[] copy = new byte[buf.length * 2];
                System.arraycopy(buf, 0, copy, 0, buf.length);

                buf = copy;
            }

            buf[offset++] = (byte) ch;
        }

        target.accept(Message.copyOf(buf, 0, offset));
    }
}
