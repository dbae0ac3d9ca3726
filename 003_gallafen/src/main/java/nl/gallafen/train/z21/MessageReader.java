/*
 * Reads length-prefixed Z21 frames from a threaded input stream and passes each decoded Message to
 * a consumer. Frames whose header is 0x40 (XBUS) are checked against their checksum and dropped
 * with a log warning on mismatch; all other frames are delivered without checking.
 */
package nl.gallafen.train.z21;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.io.ThreadedInputStream;
import nl.gallafen.util.Codecs;

public final class MessageReader extends XpressNetMessageReader
{
    private static final Logger LOG = Logger.getLogger(XpressNetMessageReader.class.getName());

    public MessageReader(ThreadedInputStream input)
    {
        this(input, 128);
    }

    public MessageReader(ThreadedInputStream input, int size)
    {
        super(input);
    }

    protected final int readLength()
    {
        final int lowByte = readUnsignedByte();
        final int highByte = readUnsignedByte();

        // Little-endian, so bytes 0x08, 0x00 give 8.
        return lowByte | highByte <<8;
    }

    @Override
    public void read(Consumer c)
    {
        final int msgLength = this.readLength();

        // The length includes its own two bytes, so below 4 there is no full header; the rest of
        // the frame is skipped and nothing is delivered.
        if (msgLength < 4)
        {
            LOG.warning("Z21 Message too short " + msgLength );
            this.skipBytes(msgLength - 2);
            return;
        }

        // For example, msgLength 8 gives 6 body bytes, which are read into the buffer from index
        // 0.
        final int dataLength = msgLength - 2;

        ensureCapacity(dataLength);

        this.readBytes(0, dataLength);

        final Message m = createMessage(dataLength, /* offset*/ 2);

        if(m.getHeaderCode() == 64)
        {
            // The checksum is computed from buffer index 2 with dataLength - 3 as its second
            // argument, and is compared against the checksum the message carries.
            final int calculatedChecksum = computeChecksum(2, dataLength - 1 - 2);

            if (calculatedChecksum == m.getChecksum())
            {
                c.accept(m);
            }
            else if (LOG.isLoggable(Level.WARNING))
            {
                LOG.warning(Codecs.toBinaryWithPrefix(calculatedChecksum, 8, "Checksum not correct: "));

                if (LOG.isLoggable(Level.FINE))
                    LOG.fine("Wrong message: " + m);
            }
        }
        else
            c.accept(m);


    }
}
