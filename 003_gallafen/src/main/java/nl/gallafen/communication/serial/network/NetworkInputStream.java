/*
 * A thin InputStream over a SerialChannel that hands available, bulk reads and close to the
 * channel.
 */
package nl.gallafen.communication.serial.network;

import java.io.InputStream;

public final class NetworkInputStream extends InputStream {

    private final SerialChannel connection;
    private final byte[] singleByte;

    public NetworkInputStream(SerialChannel connection) {
        this.singleByte = new byte[1];
        this.connection = connection;
    }

    @Override
    public int available() {
        return connection.available();
    }

    @Override
    public int read() {
        // Reuses the one-byte buffer. A result of 0 or less is reported as end of stream, and the
        // byte is masked into 0 to 255.
        int read = read(singleByte, 0, 1);
        return (read <= 0) ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        return connection.read(b, off, len);
    }

    @Override
    public void close() {
        connection.close();
    }
}
