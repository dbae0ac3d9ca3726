package nl.gallafen.train.framing;

import java.io.OutputStream;

import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;

/**
 * Writes messages surrounded by a {@code 0x7E} byte. If this byte occurs in
 * a message, it is replaced by the two bytes {@code 0x7D, 0x5E}. Further,
 * {@code 0x7D} is replaced by the two bytes {@code 0x7D, 0x5D}.
 */
public final class FramedMessageWriter implements ItemHandler {

    private final OutputStream out;

    public FramedMessageWriter(OutputStream out) {
        this.out = out;
    }

    @Override
    public void handle(FixedBytes message) {
        try {
            // The opening delimiter lets a receiver resynchronise if an earlier frame was cut off.
            out.write(0x7E); // Frame indicator
            int len = message.size();
            for (int i = 0; i < len; i++) {
                int val = message.unsignedByteAt(i);
                // Both the delimiter and the escape byte must be escaped, or the reader would end
                // the frame early or unescape data.
                if (val == 0x7E || val == 0x7D) {
                    out.write(0x7D); // Escape character
                    // Flipping bit 5 gives 0x5E for 0x7E and 0x5D for 0x7D, which is what the
                    // reader reverses.
                    out.write(val ^ (1 << 5));
                } else {
                    out.write(val);
                }
            }
            out.write(0x7E); // Frame delimiter indicator
            // Ensure that this frame is sent as soon as possible
            out.flush();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
