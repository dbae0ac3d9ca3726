package nl.gallafen.train.bidib;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;

/**
 * Writes BiDiB-messages to the provided output.
 *
 * <p>Each frame is started and ended with a 0xFE byte and holds the messages,
 * each preceded by its length, followed by a checksum. 0xFD and 0xFE bytes are
 * escaped with 0xFD.
 */
public final class EscapingWriter implements FrameWriter {

    private final OutputStream out;

    /**
     * Constructs a FrameWriter to a Stream.
     *
     * @param out OutputStream to write to
     */
    public EscapingWriter(final OutputStream out) {
        this.out = out;
    }

    @Override
    @SneakyThrows
    public void writeFrameStart() {
        this.out.write(0xfe);
    }

    @Override
    @SneakyThrows
    public void writeFrames(final ImmutableList<Response> messages) {
        var checksum = Crc8.BIDIB.initial();
        this.out.write(0xfe);
        for (final Response msg : messages) {
            checksum = writeFrameBody(msg, checksum);
        }
        writeEscapedByte(checksum);
        this.out.write(0xfe);
        this.out.flush();
    }

    @SneakyThrows
    public void writeMessage(final Response msg) {
        var checksum = Crc8.BIDIB.initial();
        this.out.write(0xfe);
        checksum = writeFrameBody(msg, checksum);
        writeEscapedByte(checksum);
        this.out.write(0xfe);
        this.out.flush();
    }

    private int writeFrameBody(final ByteData msg, final int checksum) {
        final int len = msg.length();
        int crc;

        if (len < 0x80) {
            writeEscapedByte(len);
            crc = Crc8.BIDIB.lookup(len ^ checksum);
        } else {
            final var b1 = ((len >> 7) & 0x7f) | 0x80;
            final var b2 = len & 0x7f;
            writeEscapedByte(b1);
            writeEscapedByte(b2);
            crc = Crc8.BIDIB.lookup(b1 ^ checksum);
            crc = Crc8.BIDIB.lookup(b2 ^ crc);
        }
        for (var i = 0; i < len; i++) {
            final int b = msg.byteAt(i);
            writeEscapedByte(b);
            crc = Crc8.BIDIB.lookup(b ^ crc);
        }
        return crc & 0xff;
    }

    /**
     * Serializes a byte to the underlying output, escaping when needed.
     *
     * @param data to write to the output
     */
    @SneakyThrows
    private void writeEscapedByte(final int data) {
        if (data == 0xfe || data == 0xfd) {
            this.out.write(0xfd); // escape/stuff character
            this.out.write(data ^ 0x20);
        } else {
            this.out.write(data);
        }
    }

    @Override
    public void write(final ByteData message) {
        writeMessage((Response) message);
    }
}
