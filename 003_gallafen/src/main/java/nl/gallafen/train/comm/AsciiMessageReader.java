/*
 * Turns ASCII text lines into LocoNet messages. Each read takes the current line: a RECEIVE line
 * is decoded into the byte buffer, checksum-tested and passed to the consumer, a SENT line is
 * checked for OK, and any other line is logged. hasEcho inspects the same kind of SENT line.
 */
package nl.gallafen.train.comm;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedInputStream;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.accessory.TextMessageReader;

/**
 * Reader that extracts and decodes LocoNet messages from a {@link ThreadedInputStream} containing ASCII text.
 */
public final class AsciiMessageReader extends TextMessageReader implements LnTransport
{
    private static final Logger LOG = Logger.getLogger(AsciiMessageReader.class.getName());

    private static final String PREFIX_RECEIVE = "RECEIVE ";
    private static final String PREFIX_SENT = "SENT ";

    private final byte[] buffer = new byte[128];

    /**
     * Creates a new message reader.
     * 
     * @param in the input stream.
     */
    public AsciiMessageReader(ThreadedInputStream in)
    {
        super(in, Encoding.ASCII);
    }

    /**
     * Compares message with the line's characters from offset; len is the number of characters
     * left, so a shorter line fails before any character is read.
     */
    private boolean startsWith(String message, int offset, int len)
    {
        final int msgLen = message.length();
        if (len < msgLen)
            return false;

        for (int i = 0; i < msgLen; i++)
        {
            final char c1 = charAt(offset + i);
            final char c2 = message.charAt(i);

            if (c1 != c2)
                return false;
        }
        return true;
    }

    /**
     * Maps a hex digit of either case to 0 to 15, a space to -1 as a separator, and any other
     * character to -2, which read treats as the end of the data.
     */
    private static int hexDigitValue(char c)
    {
        if (c == ' ')
            return -1;
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'A' && c <= 'F')
            return c - 'A' + 10;
        if (c >= 'a' && c <= 'f')
            return c - 'a' + 10;
        return -2;
    }

    /**
     * Reads a next LOCONET message from the ASCII input being received.
     */
    @Override
    public void read(Consumer consumer)
    {
        final int len = lineLength(0);
        if (len <= 0)
            return;

        if (startsWith(PREFIX_RECEIVE, 0, len)) // RECEIVE loco message?
        {
            int index = 0;
            // Holds the first digit of a byte being built, or -1 when no digit is pending; a space
            // while nothing is pending leaves it at -1, so repeated spaces are skipped.
            int part1 = -1;

            for (int i = PREFIX_RECEIVE.length(); i < len; i++)
            {
                final int value = hexDigitValue(charAt(i));
                if (value < -1)
                {
                    // On a bad character, the bytes written so far are checked.
                    final LnMessage message = validateMessage(index);
                    if (message != null)
                        consumer.accept(message);

                    else if (LOG.isLoggable(Level.WARNING))
                        LOG.warning("Error in input: " + textAt(PREFIX_RECEIVE.length(), len));
                    return;
                }

                if (part1 < 0)
                    part1 = value;
                else
                {
                    // A space after a single digit ends the byte with just that digit: for RECEIVE
                    // A0 2 5D the bytes are 0xA0, 0x02 and 0x5D.
                    if (value >= 0)
                        part1 = (part1 << 4) | (value & 0x0F);
                    this.buffer[index++] = (byte) part1;
                    part1 = -1;
                }
            }
            // A digit still pending at the end of the line becomes a byte on its own.
            if (part1 >= 0)
                this.buffer[index++] = (byte) part1;

            final LnMessage message = validateMessage(index);
            if (message != null)
                consumer.accept(message);

            else if (LOG.isLoggable(Level.WARNING))
                LOG.warning("Checksum error: " + textAt(PREFIX_RECEIVE.length(), len));
        }
        else if (startsWith(PREFIX_SENT, 0, len)) // SENT loco message ack?
        {
            // A SENT line without OK is only logged, and nothing reaches the consumer.
            if (!startsWith("OK", PREFIX_SENT.length(), len - PREFIX_SENT.length()))
                LOG.warning("Acknowledgement: " + textAt(PREFIX_SENT.length(), len - PREFIX_SENT.length()));
        }
        else
        {
            // Unknown prefix or an error
            if (LOG.isLoggable(Level.CONFIG))
                LOG.config(textAt(0, len));
        }
    }

    private LnMessage validateMessage(int length)
    {
        final LnMessage message;
        // A message is accepted only when the XOR checksum of all its bytes, masked to a byte,
        // equals 0xFF; null tells the caller to log the line.
        if ((Checksum.xorChecksum(this.buffer, 0, length) & 0xFF) == 0xFF)
            message = LnMessage.copyOfRange(this.buffer, 0, length);
        else
            message = null;
        return message;
    }

    /**
     * Answers whether the input line contains an acknowledge returned by the talker that echoes a sent message.
     */
    @Override
    public boolean hasEcho()
    {
        // Treats the current line as the reply to a sent message: true only for SENT followed by
        // OK, while each other case logs why and returns false.
        final int len = lineLength(0);
        if (len <= 0)
            LOG.warning("No acknowledgement sent");

        else if (!startsWith(PREFIX_SENT, 0, len))
            LOG.warning("Incorrect acknowledgement: " + textAt(0, len));

        else if (!startsWith("OK", PREFIX_SENT.length(), len - PREFIX_SENT.length()))
            LOG.warning("Acknowledgement: " + textAt(PREFIX_SENT.length(), len - PREFIX_SENT.length()));

        else
            return true;

        return false;
    }

}
