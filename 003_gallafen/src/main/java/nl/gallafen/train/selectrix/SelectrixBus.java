package nl.gallafen.train.selectrix;

import java.io.IOException;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.Protocol2;

/**
 * Selectrix protocol driver. Encodes Selectrix instructions and exchanges
 * them with the command station.
 */
public final class SelectrixBus extends Protocol2 {

    private final byte[] table;

    /**
     * Create a new Selectrix bus driver.
     *
     * @param port     The port to pass commands to.
     * @param listener Listener for I/O errors.
     * @param channels The number of channels on the bus.
     */
    public SelectrixBus(DeviceIo port, IoErrorListener listener, int channels) {
        super("Selectrix", port, listener,
            256, 128);
        // Shift binds looser than addition, so this is (channels + 1) * 2, with room for the
        // closing entry.
        table = new byte[channels + 1 << 1];
        for (int i = 0; i < channels; i++) {
            table[i << 1] = (byte) i;
        }
        // Closing entry with address 0x7f at offset 2*channels.
        table[channels << 1] = (byte) 0x7f;
    }

    /**
     * Send an instruction with the new value for an SX channel.
     *
     * @param channel SX channel to write.
     * @param value   New value for the SX channel.
     */
    public synchronized void write(int channel, int value) {
        // The high bit marks a write; the lower seven bits carry the channel.
        sendCommand(channel | 0x80, value);
    }

    public synchronized int read(int channel) {
        // A clear high bit marks a read, so the channel is masked to seven bits.
        sendCommand(channel & 0x7f, 0);
        return readByte();
    }

    /**
     * Send the address table to the command station and read the channel
     * values into the buffer.
     *
     * @return The number of values stored in the buffer.
     */
    public synchronized int exchange(byte[] buffer) throws IOException {
        // Counts the closing 0x7f entry too, so one more value is expected than the bus has
        // channels.
        int channelCount = table.length >> 1;
        int bufferSize = buffer.length;
        send(table);
        // Receive into parameter first
        int size = Math.min(channelCount, bufferSize);
        receive(buffer, 0, size);
        // Discard the remaining channels if the bus size exceeds the buffer size
        if (channelCount > bufferSize) {
            // Unread bytes are still taken off the stream, so the next exchange starts aligned.
            skip(channelCount - bufferSize);
        }
        endTransfer();
        return size;
    }

    /**
     * Discards what the command station sent since the last exchange, so the next one starts
     * aligned.
     */
    public synchronized void refresh() {
        clearInput();
    }

    /**
     * The argument is an index into the table, not a channel number.
     */
    public int getChannelValue(int channel) {
        return table[channel << 1] & 0xff;
    }
}
