package nl.gallafen.train.framing;

import static nl.gallafen.train.framing.FrameCodes.ESCAPE_XOR;
import static nl.gallafen.train.framing.FrameCodes.FRAME_END;
import static nl.gallafen.train.framing.FrameCodes.FRAME_ESCAPE;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.MessageWriter;

public class FrameWriter implements MessageWriter {
    /** The output stream to use. */
    private final OutputStream stream;

    public FrameWriter(OutputStream stream) {
        this.stream = stream;
    }

    /**
     * Write the message as a frame, escaping frame end and escape bytes.
     * @param message the message to send.
     * @throws IOException when writing fails.
     */
    public void send(ByteMessage message) throws IOException {
        // A leading FRAME_END lets the receiver resynchronise on a fresh frame boundary.
        stream.write(FRAME_END);
        final int len = message.length();
        for (int i = 0; i < len; i++) {
            final int c = message.getUnsignedByte(i);
            // Only the two framing codes are escaped, e.g. 0x7D is sent as 0x7D 0x5D.
            if ((c == FRAME_END) || (c == FRAME_ESCAPE)) {
                stream.write(FRAME_ESCAPE);
                stream.write(c ^ ESCAPE_XOR);
            } else {
                stream.write(c);
            }
        }
        stream.write(FRAME_END);
        // Flushing per frame ensures the whole frame leaves the buffer at once.
        stream.flush();
    }

}
