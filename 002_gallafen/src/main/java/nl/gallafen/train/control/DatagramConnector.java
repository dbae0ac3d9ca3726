package nl.gallafen.train.control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import lombok.SneakyThrows;
import nl.gallafen.communication.network.HostAndPort;
import nl.gallafen.io.DirectStreamInput;

/**
 * Opens a datagram socket to the host and port an interface names. What the session writes goes
 * out as one datagram at each flush; the datagrams that come back are read as one stream.
 */
public final class DatagramConnector extends Connector {

    private static final int BUFFER_SIZE = 1500;

    @Override
    public ConnectionType2 getType() {
        return ConnectionType2.DATAGRAM;
    }

    @Override
    @SneakyThrows
    public Connection connect(Describable request) {
        HostAndPort address = parseHostAndPort(request.getAddress());
        DatagramSocket opened = new DatagramSocket();
        opened.connect(new InetSocketAddress(address.getHost(), address.getPort()));
        Connection connection = Connection.wrap(new DatagramOutput(opened),
                new DirectStreamInput(new DatagramInput(opened), BUFFER_SIZE, BUFFER_SIZE, "Datagram input stream"));
        setOpened(opened);
        return connection;
    }

    /**
     * Collects the bytes written and sends them as one datagram when flushed.
     */
    private static final class DatagramOutput extends OutputStream {
        private final DatagramSocket socket;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        DatagramOutput(DatagramSocket socket) {
            this.socket = socket;
        }

        @Override
        public synchronized void write(int b) {
            pending.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            pending.write(b, off, len);
        }

        @Override
        public synchronized void flush() throws IOException {
            if (pending.size() > 0) {
                byte[] data = pending.toByteArray();
                pending.reset();
                socket.send(new DatagramPacket(data, data.length));
            }
        }
    }

    /**
     * Reads the received datagrams one after the other.
     */
    private static final class DatagramInput extends InputStream {
        private final DatagramSocket socket;
        private final DatagramPacket packet = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
        private int position;

        DatagramInput(DatagramSocket socket) {
            this.socket = socket;
            packet.setLength(0);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (position >= packet.getLength()) {
                packet.setLength(BUFFER_SIZE);
                socket.receive(packet);
                position = 0;
            }
            int count = Math.min(len, packet.getLength() - position);
            System.arraycopy(packet.getData(), position, b, off, count);
            position += count;
            return count;
        }
    }
}
