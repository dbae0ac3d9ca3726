package nl.gallafen.train.comm;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.util.Codecs;

/**
 * Reader that extracts and decodes LocoNet messages from a binary {@link InputStream}.
 */
public final class StreamMessageReader extends AbstractMessageReader implements LnTransport
{
    private static final Logger LOG = Logger.getLogger(StreamMessageReader.class.getName());

    private static int OPCODE_BIT = 0x80;

    private final byte[] buffer = new byte[128];

    /**
     * Creates a message reader.
     * 
     * @param in input stream from which the messages will be read.
     */
    public StreamMessageReader(InputStream in)
    {
        super(in);
    }

    /**
     * Reads a next LOCONET message from the InputStream.
     */
    @Override
    public void read(Consumer consumer)
    {
        // Read the next opcode, and resynchronize on it...
        int opCode = readUnsignedByte();
        // Bytes without bit 7 set are skipped, so reading always starts at an opcode even after
        // joining the stream midway.
        while ((opCode & OPCODE_BIT) == 0)
            opCode = readUnsignedByte();

        // We have a new opcode, all bytes correspond to the message...
        int index = 0; // index of the next byte where the message is stored in the buffer
        int msgLen = 0;

        do
        {
            // Store the opcode
            this.buffer[index++] = (byte) opCode;

            // A length of zero means the second byte holds the message length.
            msgLen = LocoNetOpCode.lengthOf(opCode); // fixed or variable msgs?
            if (msgLen == 0)
            {
                // Variable length message, get length byte
                opCode = readUnsignedByte(); // get the length byte
                // The length byte itself is stored too, so msgLen counts the opcode, the length
                // byte and the rest.
                this.buffer[index++] = (byte) opCode;

                // If a new opcode, restart...
                if ((opCode & OPCODE_BIT) != 0)
                {
                    if (LOG.isLoggable(Level.WARNING))
                        LOG.warning(Codecs.toHexWithSeparator(this.buffer, 0, index, "Variable message size is new opcode: ", " "));
                    index = 0; // restart the message
                    // continue re-tests the loop condition, which holds because index is zero, so
                    // the new opcode already in opCode starts the next message.
                    continue;
                }
                else
                    msgLen = opCode;
            }

            // At this point msgLen has the length of the message.
            // Get the rest of this message, and check for a new opcode
            for (int i = index; i < msgLen; i++)
            {
                opCode = readUnsignedByte(); // get the next message byte
                this.buffer[i] = (byte) opCode;
                if ((opCode & OPCODE_BIT) != 0)
                {
                    if (LOG.isLoggable(Level.WARNING))
                        LOG.warning(Codecs.toHexWithSeparator(this.buffer, 0, i + 1, "Message contains opcode: ", " "));
                    // A byte with bit 7 set mid-message marks the start of a new message; it is
                    // already in opCode, so the outer loop restarts with it as the opcode.
                    index = 0; // restart the message
                    break;
                }
            }
        } while (index == 0);

        // A length byte of 0 or 1 would give a message too short to hold an opcode and checksum,
        // so it is dropped.
        if (msgLen < 2)
        {
            if (LOG.isLoggable(Level.WARNING))
                LOG.warning(Codecs.toHexWithSeparator(this.buffer, 0, msgLen, "Message too short: ", " "));
            return;
        }

        // We have located a complete new message in the buffer
        // First check the checksum, then process the message.
        final int checksumX = Checksum.xorChecksum(this.buffer, 0, msgLen) & 0xFF;
        // A valid message checks to 0xFF over all its bytes, checksum byte included.
        if (checksumX == 0xFF)
            consumer.accept(LnMessage.copyOfRange(this.buffer, 0, msgLen));
        else if (LOG.isLoggable(Level.WARNING))
        {
            final StringBuilder sb = new StringBuilder(50 + 3 * msgLen);

            sb.append("Checksum not correct (");
            Codecs.appendBinary(sb, checksumX, 8);
            sb.append(") : Message ");
            Codecs.appendHexSeparated(sb, this.buffer, 0, msgLen, " ");

            LOG.warning(sb.toString());
        }
    }

    /**
     * Always returns {@code true}.
     */
    @Override
    public boolean hasEcho()
    {
        return true;
    }

}
