/*
 * Writes HSI-88 messages to an output stream, adding a carriage return to each and flushing it. It
 * keeps at least pauseMs between the end of one send and the start of the next. write accepts only
 * Hsi88Message instances.
 */
package nl.gallafen.train.protocol;

import java.io.OutputStream;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Clock;

/** Send-only connection. */
public final class ThrottledSender implements MessageSink {
    public ThrottledSender(
        final OutputStream output,
        final int        pauseMs
    ) {
        this.output = output;
        this.pauseMs = pauseMs;
        // Because this starts at construction time, a send made soon after construction also waits
        // out the pause.
        lastSendTime = System.currentTimeMillis();
    }

    /** Sends command to controller. */
    public void send(final Hsi88Message message) {
        try {
            waitForPause();
            message.writeTo(output);
            output.write('\r');
            output.flush();
            lastSendTime = System.currentTimeMillis();
        } catch (Throwable e) {
            // Checked exceptions such as IOException pass through unchanged without being
            // declared.
            throw sneakyThrow(e);
        }
    }

    private void waitForPause() {
        // A pause of zero or less turns throttling off.
        if (this.pauseMs <= 0) return;
        // For example, with a 50 ms pause and a last send 20 ms ago, the sender sleeps 30 ms.
        final long delay = System.currentTimeMillis() - lastSendTime;
        if (delay < pauseMs) {
            Clock.sleepMillis(pauseMs - delay);
        }
    }
    
    @Override
    public void write(final ByteData msg) {
        // Any other ByteData makes the cast throw ClassCastException.
        send((Hsi88Message) msg);
    }

    /** Rethrows any exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final OutputStream output;
    private final      int     pauseMs;
    private        long lastSendTime;
}
