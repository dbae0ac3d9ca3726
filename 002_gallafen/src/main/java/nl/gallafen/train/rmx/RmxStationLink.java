package nl.gallafen.train.rmx;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.dcc.DccPacket;

/**
 * The link of an RMX station to its interface: writes requests, reads the frames the interface
 * sends and hands each either to the request waiting for it or, when none waits, to the event
 * handler of the station.
 */
final class RmxStationLink {
    private static final Logger LOG = Logger.getLogger(RmxStationLink.class.getName());

    /** The header byte every frame of the RMX PC interface starts with. */
    private static final int HEADER = 0x7C;

    /** The default reply timeout in milliseconds. */
    private static final int DEFAULT_TIMEOUT_MS = 2000;

    /** The period without frames after which the interface counts as idle, in milliseconds. */
    private static final int IDLE_PERIOD_MS = 100;

    private final Connection connection;
    private final MessageWriter writer;
    private final RmxMessageReader reader;
    private final Consumer<Object> events;
    private final BlockingQueue<RmxMessage> replies = new LinkedBlockingQueue<>();
    private final Object requestLock = new Object();
    private volatile boolean waiting;
    private volatile boolean open;
    private volatile long lastReceived;
    private Thread readerThread;

    private RmxStationLink(Connection connection, Consumer<Object> events, boolean checksum) {
        this.connection = connection;
        this.events = events;
        this.writer = new MessageWriter(connection.getOutputStream(), HEADER, checksum);
        this.reader = new RmxMessageReader(connection.getInputStream(), HEADER, checksum);
    }

    /**
     * Creates the link over a connection.
     *
     * @param conn the connection to the interface.
     * @param portSettings the port settings the connection was opened with.
     * @param events receives the frames no request waits for.
     * @param rmxMode whether the interface runs in RMX mode, with a check byte on every frame.
     *
     * @return the link, not yet open.
     */
    static RmxStationLink create(Connection conn, Object portSettings, Consumer<Object> events, boolean rmxMode) {
        return new RmxStationLink(conn, events, rmxMode);
    }

    /**
     * Starts reading the frames of the interface.
     */
    void open() {
        open = true;
        readerThread = new Thread(this::readFrames, "RMX reader");
        readerThread.setDaemon(true);
        readerThread.start();
    }

    /**
     * Stops reading.
     */
    void close() {
        open = false;
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
    }

    private void readFrames() {
        while (open) {
            reader.read(msg -> dispatch((RmxMessage) msg));
        }
    }

    private void dispatch(RmxMessage msg) {
        lastReceived = System.currentTimeMillis();
        if (waiting) {
            replies.offer(msg);
        } else {
            events.accept(msg);
        }
    }

    /**
     * Waits until the interface has sent no frame for one period of 100 ms, at most the given
     * number of periods.
     *
     * @param periods the most periods to wait.
     */
    void awaitIdle(int periods) {
        for (int i = 0; i < periods; ++i) {
            if (System.currentTimeMillis() - lastReceived >= IDLE_PERIOD_MS) {
                return;
            }
            try {
                Thread.sleep(IDLE_PERIOD_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Sends a message without waiting for a reply.
     *
     * @param msg the message.
     *
     * @return <code>true</code> if sent.
     */
    boolean send(RmxMessage msg) {
        if (!open) {
            return false;
        }
        writer.writePacket(msg);
        return true;
    }

    /**
     * Sends a message and waits for the next frame.
     *
     * @param msg the message.
     * @param timeout the timeout in ms, 0 is the default.
     *
     * @return the frame received, <code>null</code> if none came in time.
     */
    RmxMessage requestRaw(RmxMessage msg, int timeout) {
        synchronized (requestLock) {
            replies.clear();
            waiting = true;
            try {
                if (!send(msg)) {
                    return null;
                }
                return replies.poll(timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                waiting = false;
            }
        }
    }

    /**
     * Sends a message and waits for its reply; a NACK is no reply.
     *
     * @param msg the message.
     * @param timeout the timeout in ms, 0 is the default.
     *
     * @return the reply, <code>null</code> if none or a NACK came.
     */
    RmxMessage request(RmxMessage msg, int timeout) {
        RmxMessage reply = requestRaw(msg, timeout);
        if (reply != null && reply.getType() == MessageType.NACK) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Request refused: " + msg.describe());
            }
            return null;
        }
        return reply;
    }

    /**
     * Sends a message and hands the frames that follow to a listener until it is done.
     *
     * @param msg the message.
     * @param listener the listener of the frames.
     * @param timeout the timeout in ms for each frame, 0 is the default.
     *
     * @return <code>true</code> if the listener saw its last frame.
     */
    boolean requestWithListener(RmxMessage msg, MessageListener listener, int timeout) {
        synchronized (requestLock) {
            replies.clear();
            waiting = true;
            try {
                if (!send(msg)) {
                    return false;
                }
                final int wait = timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS;
                RmxMessage reply = replies.poll(wait, TimeUnit.MILLISECONDS);
                if (reply == null || !listener.handleStart(reply)) {
                    return false;
                }
                while (!listener.isDone(reply)) {
                    reply = replies.poll(wait, TimeUnit.MILLISECONDS);
                    if (reply == null || !listener.handleData(reply)) {
                        return false;
                    }
                }
                return true;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            } finally {
                waiting = false;
            }
        }
    }

    /**
     * Sends a DCC packet for the track.
     *
     * @param channel the output channel.
     *
     * @return <code>true</code> if sent.
     */
    boolean sendPacket(DccPacket packet, int channel) {
        final int size = packet.size();
        final int[] data = new int[size + 1];
        data[0] = (size - 2) | (channel & 0x03) << 4;
        for (int index = 0; index < size; ++index) {
            data[index + 1] = packet.getByte(index);
        }
        return send(RmxMessage.of(MessageType.DIRECT, data));
    }
}
