package nl.gallafen.train.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.control.Source;
import nl.gallafen.train.export.Exporter;

/**
 * The MX10 connection: writes requests and commands as frames and reads the frames of the station.
 * Replies are queued for the request that waits for them; events go to the packet consumer at once.
 *
 * A frame is the data length as a little-endian word, two bytes that are 0, the group number, the
 * command number shifted left by two with the mode in the low two bits, the network id of the
 * sender as a little-endian word, and then the data.
 */
public final class Session extends ConnectionBase {
    private static final Logger LOG = Logger.getLogger(Session.class.getName());

    private static final int HEADER_SIZE = 8;

    /**
     * The network id this side sends with, also the first value of its keep-alive event; the
     * station answers to the session id in the data.
     */
    private static final int OWN_ID = 44990;

    private Session(String name, Connection connection, IoErrorCallback owner, Exporter events) {
        super(name, connection, owner, events, new FrameReader(connection.getInputStream(), events));
    }

    public static Session create(Connection connection, IoErrorCallback owner, Consumer<Packet> consumer,
            boolean primary) {
        Exporter events = message -> consumer.accept((Packet) message);
        return new Session(primary ? "MX10" : "MX10 secondary", connection, owner, events);
    }

    /**
     * Starts reading the frames of the station.
     */
    public void begin() {
        start();
    }

    /**
     * Stops reading and drops the replies no request has taken.
     */
    public void reset() {
        stop();
    }

    /**
     * Writes the message without waiting for a reply.
     */
    public void send(Device device, int address, LanCommand command, int[] values) {
        write(frame(Packet.create(device, address, command, OWN_ID, values)));
    }

    /**
     * Writes the message and waits for its reply.
     *
     * @return true when the station replied in time
     */
    public boolean sendValues(Device device, int address, LanCommand command, int... values) {
        return exchange(Packet.create(device, address, command, OWN_ID, values)) != null;
    }

    /**
     * Writes the message and waits for its reply.
     *
     * @return the reply, or null when none came in time
     */
    public Packet request(Device device, int address, LanCommand command, int... values) {
        return exchange(Packet.create(device, address, command, OWN_ID, values));
    }

    /**
     * Writes the values followed by the text and waits for the reply.
     *
     * @return true when the station replied in time
     */
    public boolean sendText(Device device, int address, LanCommand command, String text, int[] values) {
        return exchange(Packet.createWithText(device, address, command, OWN_ID, text, values)) != null;
    }

    /**
     * Replies that don't answer this request came too late for theirs and are dropped.
     */
    private synchronized Packet exchange(Packet message) {
        write(frame(message));
        long deadline = System.currentTimeMillis() + timeout;
        Packet reply = readUntil(deadline);
        while (reply != null) {
            if (reply.matches(message)) {
                return reply;
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Late reply: " + reply);
            }
            reply = readUntil(deadline);
        }
        if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("No reply: " + message);
        }
        return null;
    }

    private static Frame frame(Packet message) {
        int size = message.size();
        byte[] bytes = new byte[HEADER_SIZE + size];
        bytes[0] = (byte) size;
        bytes[1] = (byte) (size >> 8);
        bytes[4] = (byte) message.getDevice().getCode();
        bytes[5] = (byte) (message.getAddress() << 2 | message.getCommand().getCode());
        bytes[6] = (byte) message.getCode();
        bytes[7] = (byte) (message.getCode() >> 8);
        for (int i = 0; i < size; i++) {
            bytes[HEADER_SIZE + i] = (byte) message.unsignedByteAt(i);
        }
        return new Frame(bytes);
    }

    /**
     * A whole frame as it goes out.
     */
    private static final class Frame extends ByteMessage {
        Frame(byte[] bytes) {
            super(bytes);
        }
    }

    /**
     * Reads one frame a call: replies go to the queue of the connection, events and commands of
     * the station to the packet consumer.
     */
    private static final class FrameReader implements Source {
        private final InputStream input;
        private final Exporter events;

        FrameReader(InputStream input, Exporter events) {
            this.input = input;
            this.events = events;
        }

        @Override
        public void read(Consumer consumer) {
            try {
                byte[] header = readBytes(HEADER_SIZE);
                int size = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
                Device device = Device.of(header[4] & 0xFF);
                int address = (header[5] & 0xFF) >> 2;
                LanCommand command = LanCommand.of(header[5]);
                int code = (header[6] & 0xFF) | (header[7] & 0xFF) << 8;
                Packet packet = new Packet(device, address, command, code, readBytes(size));
                if (command.isReply()) {
                    consumer.accept(packet);
                } else {
                    events.export(packet);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private byte[] readBytes(int count) throws IOException {
            byte[] bytes = new byte[count];
            int offset = 0;
            while (offset < count) {
                int read = input.read(bytes, offset, count - offset);
                if (read < 0) {
                    throw new EOFException("MX10 connection closed");
                }
                offset += read;
            }
            return bytes;
        }
    }
}
