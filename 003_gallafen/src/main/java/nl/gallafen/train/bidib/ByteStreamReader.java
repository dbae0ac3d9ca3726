/*
 * Splits a byte-stuffed stream into frames bounded by 0xFE bytes and undoes 0xFD escapes into a
 * fixed 1024-byte buffer. It then checks the CRC-8 over the whole frame and walks the
 * length-prefixed messages inside it, handing each one longer than two bytes to the consumer as a
 * Response. Bad frames are logged and dropped, and the next call starts on the next frame.
 */
package nl.gallafen.train.bidib;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.util.Codecs;

/**
 * Synchronizes over BiDiB frames in a byte stream, and invoke Response
 * consumer per found message.
 */
public final class ByteStreamReader extends AbstractMessageReader implements BidibReader {

    private static final Logger LOG = Logger.getLogger(ByteStreamReader.class.getName());

    private final byte[] buffer;

    public ByteStreamReader(final InputStream in) {
        super(in);
        this.buffer = new byte[1024];
    }

    @Override
    public void read(final Consumer consumer) {
        var b = readUnsignedByte();
        // Skip repeated 0xFE delimiters, so an empty frame between two ends is ignored.
        while (b == 0xfe) {
            b = readUnsignedByte();
        }
        var len = 0;
        var tooLong = false;
        while (b != 0xfe) {
            if (b == 0xfd) {
                // escaped byte
                b = readUnsignedByte() ^ 0x20;
            }
            // Bytes past the buffer are discarded, but reading continues to the closing 0xFE so
            // the stream stays aligned on frame boundaries.
            if (len < this.buffer.length) {
                this.buffer[len++] = (byte) b;
            } else {
                tooLong = true;
            }
            b = readUnsignedByte();
        }

        if (tooLong) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Frame too long to process, drop it");
            }
            return;
        }

        if (len < 2) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Message to short to process");
            }
            return;
        }
        // The trailing checksum byte is included, so a valid frame computes to zero.
        final var check = Crc8.BIDIB.compute(this.buffer, 0, len);
        if (check != 0) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning(Codecs.toBinaryWithPrefix(check, 8, "Checksum not correct: "));
            }
            return;
        }

        // Excludes that checksum byte from the messages.
        final var to = len - 1;
        var offset = 0;
        while (offset < to) {
            int messageLen = this.buffer[offset++];
            // A set high bit means a two-byte length: 0x81 0x05 gives (1 << 7) | 5 = 133.
            if ((messageLen & 0x80) != 0) {
                messageLen = (messageLen & 0x7f) << 7 | (this.buffer[offset++] & 0x7f);
            }
  
            if ((offset + messageLen) <= to) {
                if (messageLen > 2) {
                    consumer.accept(Response.fromBytes(this.buffer, offset, messageLen));
                } else if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning(Codecs.toHexWithSeparator (this.buffer, offset, messageLen, "Message too short", " "));
                }
                offset += messageLen;
            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning("Incorrect length message, drop it");
                }
                break;
            }
        }
    }
}
