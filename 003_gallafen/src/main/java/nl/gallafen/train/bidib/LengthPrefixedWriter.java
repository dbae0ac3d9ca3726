package nl.gallafen.train.bidib;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;

/**
 * Writes BiDiB-messages to the provided output, each preceded by its length.
 * <ul>
 *  <li> If len is less than 0x80 then: (len)
 *  <li> Else: (len-hi) (len-lo), with (len-hi) = ((len >> 7) & 0x7f) | 0x80
 *       and (len-lo) = len & 0x7f
 * </ul>
 */
public final class LengthPrefixedWriter implements FrameWriter {

    private final OutputStream out;

    /**
     * Constructs a FrameWriter to a Stream.
     *
     * @param out OutputStream to write to
     */
    public LengthPrefixedWriter(final OutputStream out) {
        this.out = out;
    }

    @Override
    public void writeFrameStart() {
        // no frame start for length-prefixed messages
    }

    @Override
    @SneakyThrows
    public void writeFrames(final ImmutableList<Response> messages) {
        for (final Response msg : messages) {
            writeMessageBody(msg);
        }
        this.out.flush();
    }

    @SneakyThrows
    public void writeMessage(final Response msg) {
        writeMessageBody(msg);
        this.out.flush();
    }

    @SneakyThrows
    private void writeMessageBody(final Response msg) {
        final var length = msg.length();
        if (length < 0x80) {
            this.out.write(length);
        } else {
            final var b1 = ((length >> 7) & 0x7f) | 0x80;
            final var b2 = length & 0x7f;
            this.out.write(b1);
            this.out.write(b2);
        }
        msg.writeTo(this.out);
    }

    @Override
    public void write(final ByteData message) {
        writeMessage((Response) message);
    }
}
