package nl.gallafen.train.control.dinamo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.loconet.LocoNetMessage;

/**
 * A Dinamo link without a device: it keeps every byte written and answers each complete request
 * frame with an empty reply, so the polled session goes on at once.
 */
final class DinamoLink {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final BlockingQueue<Integer> replies = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    Connection connection() {
        return Connection.wrap(new RequestStream(), new DirectStreamInput(new ReplyStream(), 16, 16, "Dinamo test link"));
    }

    synchronized byte[] written() {
        return written.toByteArray();
    }

    void close() {
        closed = true;
    }

    /**
     * Whether the bytes written hold the frame with the values, with either toggle bit.
     */
    boolean hasFrame(int... values) throws IOException {
        byte[] sent = written();
        for (boolean toggle : new boolean[] { false, true }) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            LocoNetMessage.create(toggle, false, false, values).writeTo(frame);
            if (indexOf(sent, frame.toByteArray()) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits up to two seconds for the frame: a request is written on the poll tick after it was
     * handed over.
     */
    boolean awaitFrame(int... values) throws IOException {
        long end = System.currentTimeMillis() + 2000;
        while (!hasFrame(values)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private final class RequestStream extends OutputStream {
        private int expected;
        private int count;

        @Override
        public void write(int b) throws IOException {
            synchronized (DinamoLink.this) {
                written.write(b);
            }
            // A header byte has the high bit clear and its low three bits count the data bytes.
            if (expected == 0 && (b & 0x80) == 0) {
                expected = (b & 7) + 2;
                count = 0;
            }
            if (expected > 0 && ++count == expected) {
                expected = 0;
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                LocoNetMessage.create(false, false, false).writeTo(reply);
                for (byte value : reply.toByteArray()) {
                    replies.add(value & 0xff);
                }
            }
        }
    }

    private final class ReplyStream extends InputStream {
        @Override
        public int read() throws IOException {
            try {
                Integer value = null;
                while (value == null && !closed) {
                    value = replies.poll(50, TimeUnit.MILLISECONDS);
                }
                return value != null ? value : -1;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }

        /**
         * Waits for the first byte only, then hands over what has come.
         */
        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            int first = read();
            if (first < 0) {
                return -1;
            }
            buffer[offset] = (byte) first;
            int count = 1;
            Integer value;
            while (count < length && (value = replies.poll()) != null) {
                buffer[offset + count++] = (byte) value.intValue();
            }
            return count;
        }

        @Override
        public int available() {
            return replies.size();
        }
    }
}
