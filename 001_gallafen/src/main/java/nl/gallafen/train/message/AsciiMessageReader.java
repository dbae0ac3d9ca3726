/*
 * Reads ASCII text lines from a ThreadedInputStream and turns them into Telegram messages. Lines
 * starting with "RECEIVE " carry hex bytes, which parseFrame decodes into decodedBytes and
 * checkFrame accepts by checksum. Lines starting with "SENT " are acknowledgements that must
 * continue with OK, and any other line is only logged.
 */
package nl.gallafen.train.message;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.text.Encoding;
import nl.gallafen.codec.ThreadedInputStream;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.TextMessageReader;

public final class AsciiMessageReader extends TextMessageReader implements MessageSource {

    private static final Logger LOG = Logger.getLogger(AsciiMessageReader.class.getName());

    private static final String RECEIVE_PREFIX = "RECEIVE ";
    private static final String SENT_PREFIX = "SENT ";

    /**
     * Reused by every parseFrame call, and a line that decodes to more than 128 bytes is dropped
     * as too long.
     */
    private final byte[] decodedBytes = new byte[128];

    public AsciiMessageReader(ThreadedInputStream stream) {
        super(stream, Encoding.ASCII);
    }

    /**
     * available is the number of characters left on the line from index, so a shorter span fails
     * at once. Only a prefix is tested, which means "OKAY" would also match "OK".
     */
    private boolean matchesAt(String key, int index, int available) {
        int keyLength = key.length();

        if (available < keyLength) {
            return false;
        }

        for (int k = 0; k < keyLength; k += 1) {
            char ch = charAt(index + k);

            if (key.charAt(k) != ch) {
                return false;
            }
        }

        return true;
    }

    // -1 for a space, -2 for any other non-hex character
    private static int hexValue(char ch) {
        int value;

        if (ch == ' ') {
            value = -1;
        } else if ((ch >= '0') && (ch <= '9')) {
            value = ch - '0';
        } else if ((ch >= 'A') && (ch <= 'F')) {
            value = 10 + (ch - 'A');
        } else if ((ch >= 'a') && (ch <= 'f')) {
            value = 10 + (ch - 'a');
        } else {
            value = -2;
        }

        return value;
    }

    /**
     * Returns true only when the current line reads "SENT " followed by OK. An empty line, another
     * prefix or a different reply each log a warning and return false.
     */
    @Override
    public boolean isAcknowledged() {
        int found = lineLength(0);

        if (found <= 0) {
            LOG.warning("No acknowledgement sent");

            return false;
        }

        if (!matchesAt(SENT_PREFIX, 0, found)) {
            LOG.warning("Incorrect acknowledgement: " + textAt(0, found));

            return false;
        }

        int index = SENT_PREFIX.length();

        if (!matchesAt("OK", index, found - index)) {
            LOG.warning("Acknowledgement: " + textAt(index, found - index));

            return false;
        }

        return true;
    }

    /**
     * The consumer is called only when parseFrame returns a frame, and a failed SENT reply or any
     * other line is only logged.
     */
    @Override
    public void read(Consumer consumer) {
        int found = lineLength(0);

        if (found <= 0) {
            return;
        }

        if (matchesAt(RECEIVE_PREFIX, 0, found)) {
            Telegram message = this.parseFrame(RECEIVE_PREFIX.length(), found);

            if (message != null) {
                consumer.accept(message);
            }
        } else if (matchesAt(SENT_PREFIX, 0, found)) {
            int index = SENT_PREFIX.length();

            if (!matchesAt("OK", index, found - index)) {
                LOG.warning("Acknowledgement: " + textAt(index, found - index));
            }
        } else if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config(textAt(0, found));
        }
    }

    /**
     * Decodes hex digits from beginIndex up to endIndex. A space closes a pending single digit, so
     * "8 1F" and "081F" both yield the bytes 0x08 and 0x1F, and spaces between whole bytes are
     * skipped.
     */
    private Telegram parseFrame(int beginIndex, int endIndex) {
        Telegram message;
        int hex = -1;
        int n = 0;

        for (int k = beginIndex; k < endIndex; k++) {
            char ch = charAt(k);
            int value = hexValue(ch);

            // On the first non-hex, non-space character the rest is ignored and a frame of
            // the n bytes parsed so far is checked.
            if (value < -1) {
                // This passes n, the number of bytes decoded from this line, as the byte length.
                message = n <= decodedBytes.length ? this.checkFrame(n) : null;

                if ((message == null) && LOG.isLoggable(Level.WARNING)) {
                    LOG.warning("Error in input: " + textAt(beginIndex, endIndex));
                }

                return message;
            }

            if (hex < 0) {
                hex = value;
            } else {
                // A space after one digit leaves hex unchanged, so that lone digit is stored as
                // the whole byte.
                if (value >= 0) {
                    hex = (hex << 4) | (value & 0x0F);
                }

                if (n >= decodedBytes.length) {
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.warning("Message too long: " + textAt(beginIndex, endIndex));
                    }

                    return null;
                }

                decodedBytes[n++] = (byte) hex;
                hex = -1;
            }
        }

        // A lone digit left at the end of the line is stored the same way, still within the buffer
        // limit.
        if (hex >= 0) {
            if (n >= decodedBytes.length) {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning("Message too long: " + textAt(beginIndex, endIndex));
                }

                return null;
            }

            decodedBytes[n++] = (byte) hex;
        }

        message = this.checkFrame(n);

        if ((message == null) && LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Checksum error: " + textAt(beginIndex, endIndex));
        }

        return message;
    }

    /**
     * Returns a Telegram over the first length bytes only when Checksum.xorChecksum of those
     * bytes, masked to 8 bits, equals 0xFF. Otherwise it returns null and the caller logs the
     * line.
     */
    private Telegram checkFrame(int length) {
        Telegram message;
        int checksum = Checksum.xorChecksum(decodedBytes, 0, length) & 0xFF;

        if (checksum == 0xFF) {
            message = Telegram.of(decodedBytes, 0, length);
        } else {
            message = null;
        }

        return message;
    }
}
