package nl.gallafen.train.selectrix;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.NamedStreamBase;
import nl.gallafen.train.control.Observer;

/**
 * Contains the low-level protocol for the Selectrix port operation.
 */
public final class SelectrixPort extends NamedStreamBase {

    private static Logger LOG = Logger.getLogger(SelectrixPort.class.getName());

    /** Read requests for all channels, sent at once to read the bus. */
    private final byte[] indexes;

    public SelectrixPort(
            Connection connection,
            Observer observer,
            int chans) {
        super("Selectrix", connection, observer);
        // Same layout as ChannelTable: two bytes per channel plus a closing 127 entry, so 104
        // channels give 210 bytes.
        this.indexes = new byte[(chans + 1) * 2];
        for (int i = 0; i < chans; i++) {
            this.indexes[i << 1] = (byte) i;
        }
        this.indexes[chans << 1] = 127;
    }

    public synchronized void writeChannel(
            int chan,
            int bits) throws IOException {
        // The high bit marks a write; the value byte follows.
        this.output.write(chan | 0x80);
        this.output.write(bits);
        this.output.flush();
    }

    public synchronized int readChannel(int chan) throws IOException {
        // High bit clear marks a read; the zero byte pads the request to two bytes, and the device
        // answers with one byte.
        this.output.write(chan & 0x7F);
        this.output.write('\0');
        this.output.flush();
        int flags = this.input.read();
        if (flags == -1) {
            throw new EOFException("Input stream closed");
        }
        return flags;
    }

    /**
     * Reads the values for the bus. The values are stored in the buffer in
     * the same order as the requested channels.
     */
    public synchronized int readBus(byte[] buffer) throws IOException {
        // Counts the closing 127 entry too, so one more byte than the channel count is read.
        int chans = (this.indexes.length >> 1);
        int bufferLength = buffer.length;

        this.output.write(this.indexes);
        this.output.flush();

        int total = 0;

        int n = Math.min(chans, bufferLength);
        // read may return fewer bytes than asked, so this loops until all n have arrived.
        while (n > 0) {
            int len = this.input.read(buffer, total, n);
            if (len == -1) {
                throw new EOFException("Input stream closed");
            }
            total += len;
            n -= len;
        }
        if (chans > bufferLength) {
            // Skip the bytes that fall outside the bus buffer
            this.input.skip(chans - bufferLength);
        }
        
        // Leftover bytes are dropped so they are not taken as the reply to the next request.
        int spare = this.input.available();
        if (spare > 0) {
            this.input.skip(spare);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine(spare + " extra byte(s) skipped in bus reading.");
            }
        }

        // At most buffer.length, even when more channels were requested.
        return total;
    }

    /**
     * Drops the bytes that arrived unasked, so they are not taken as the reply to the next
     * request.
     */
    public synchronized void poll() {
        try {
            int spare = this.input.available();
            if (spare > 0) {
                this.input.skip(spare);
            }
        } catch (IOException e) {
            LOG.warning("Port could not be polled: " + e);
        }
    }

    public int indexAt(int offset) {
        return this.indexes[offset << 1] & 0xFF;
    }

}
