package nl.gallafen.train.b.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;

/**
 * Exchanges {@link BusMessage}s with a slot device. A message goes out as its bytes; from
 * protocol version 2 on, one line serves several buses, and a bus-select byte (0xF0 plus the bus
 * number, or 0xFE and the number from bus 10 on) goes out whenever the bus changes. The device
 * announces the bus of the messages that follow with 0x7E and the bus number. A reply to a read or
 * query goes back to its caller; every other message is an event for the handler.
 */
final class SlotDispatcher {
    private static final Logger logger = Logger.getLogger(SlotDispatcher.class.getName());

    private static final int ESCAPE_CODE = 0x7E;
    private static final int BUS_ADDRESS_BASE = 0xF0;
    private static final int BUS_ADDRESS_PREFIX = 0xFE;
    private static final int STATUS_CODE = 0x72;

    /** Time to wait for the reply to a read or query. */
    private static final int REPLY_TIMEOUT_MS = 1000;

    private final Connection connection;
    private final int version;
    private final Consumer<BusMessage> handler;
    private final int busCount;
    private final Object replyLock = new Object();
    private BusMessage pending;
    private BusMessage reply;
    private int outputBus;
    private int inputBus;
    private Thread reader;
    private volatile boolean running;

    SlotDispatcher(Connection connection, int version, Consumer<BusMessage> handler, int busCount) {
        this.connection = connection;
        this.version = version;
        this.handler = handler;
        this.busCount = busCount;
    }

    /**
     * Starts reading the messages of the device.
     */
    synchronized void start() {
        running = true;
        if (reader == null) {
            reader = new Thread(this::readInput, "Slot device reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * Stops reading.
     */
    synchronized void stop() {
        running = false;
        if (reader != null) {
            reader.interrupt();
        }
    }

    /**
     * Writes the value to the index of the bus.
     */
    void write(int bus, int index, int value) {
        send(BusMessage.ofEncoded(bus, index, value));
    }

    /**
     * @return the value that the device reports for the index of the bus, or null without a reply
     */
    BusMessage read(int bus, int index) {
        return query(BusMessage.ofShort(bus, index));
    }

    /**
     * @return the reply of the device to the request, or null without a reply
     */
    BusMessage query(BusMessage request) {
        synchronized (replyLock) {
            pending = request;
            reply = null;
            send(request);
            long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
            try {
                long left;
                while (reply == null && (left = end - System.currentTimeMillis()) > 0) {
                    replyLock.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pending = null;
            if (reply == null) {
                logger.warning("No reply to " + request);
            }
            return reply;
        }
    }

    void send(BusMessage message) {
        OutputStream output = connection.getOutputStream();
        try {
            synchronized (output) {
                int bus = message.getBus();
                if (version > 1 && busCount > 1 && bus != outputBus) {
                    outputBus = bus;
                    if (bus < 10) {
                        output.write(BUS_ADDRESS_BASE + bus);
                    } else {
                        output.write(BUS_ADDRESS_PREFIX);
                        output.write(bus);
                    }
                }
                message.writeTo(output);
                output.flush();
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not send " + message, e);
        }
    }

    private void readInput() {
        InputStream input = connection.getInputStream();
        byte[] buf = new byte[4];
        try {
            while (keepReading()) {
                buf[0] = (byte) readByte(input);
                buf[1] = (byte) readByte(input);
                int length = 2;
                if ((buf[0] & 0xFF) == ESCAPE_CODE) {
                    inputBus = buf[1] & 0x7F;
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Changed to bus " + inputBus);
                    }
                    continue;
                }
                if ((buf[0] & 0xFF) == STATUS_CODE) {
                    // Status replies carry one or two bytes after the request code.
                    length += extraBytes(buf[1] & 0xFF);
                    for (int i = 2; i < length; i++) {
                        buf[i] = (byte) readByte(input);
                    }
                }
                BusMessage message = BusMessage.slice(inputBus, buf, 0, length);
                if (!handleReply(message)) {
                    handler.accept(message);
                }
            }
        } catch (IOException e) {
            if (running) {
                logger.log(Level.WARNING, "Slot device input closed", e);
            }
        } finally {
            readerDone();
        }
    }

    private synchronized boolean keepReading() {
        if (!running) {
            readerDone();
        }
        return running;
    }

    private synchronized void readerDone() {
        if (reader == Thread.currentThread()) {
            reader = null;
        }
    }

    private static int extraBytes(int code) {
        switch (code) {
        case 0x03:
        case 0x05:
        case 0x09:
            return 2;
        case 0x04:
        case 0x06:
            return 1;
        default:
            return 0;
        }
    }

    private static int readByte(InputStream input) throws IOException {
        int value = input.read();
        if (value < 0) {
            throw new IOException("End of slot device input");
        }
        return value;
    }

    /**
     * A reply has the bus of the request and its first byte; a status reply also echoes the
     * requested code.
     */
    private boolean handleReply(BusMessage message) {
        synchronized (replyLock) {
            if (pending != null && reply == null && pending.getBus() == message.getBus()
                    && pending.getIndex() == message.getIndex()
                    && (pending.size() < 2 || message.size() < 3 || pending.byteAt(1) == message.byteAt(1))) {
                reply = message;
                replyLock.notifyAll();
                return true;
            }
            return false;
        }
    }
}
