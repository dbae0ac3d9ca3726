package nl.gallafen.train.message2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;

/**
 * The message link to the turntable controller. A request is written and answered by the next
 * message with the same address; every other message read is handed to the event consumer, on a
 * thread of its own, so an event handler may send requests.
 */
public final class MessageHandler {
    private static final Logger LOG = Logger.getLogger(MessageHandler.class.getName());

    /** Time to wait for the reply to a request, in milliseconds. */
    private static final long REPLY_TIMEOUT = 1000;

    private final Connection connection;
    private final IoErrorCallback errors;
    private final Consumer events;
    private final Object lock = new Object();

    private Message pending;
    private Message reply;
    private volatile Thread thread;
    private volatile ExecutorService dispatcher;

    /**
     * Create a new message handler.
     *
     * @param connection the connection to the controller.
     * @param errors     where read and write errors are reported.
     * @param events     receives the messages that answer no request.
     */
    public MessageHandler(final Connection connection, final IoErrorCallback errors, final Consumer events) {
        this.connection = connection;
        this.errors = errors;
        this.events = events;
    }

    /**
     * Start reading messages from the controller.
     */
    public void open() {
        final MessageReader reader = new MessageReader(connection.getInputStream());
        dispatcher = Executors.newSingleThreadExecutor(r -> {
            final Thread d = new Thread(r, "DTC events");
            d.setDaemon(true);
            return d;
        });
        final Thread t = new Thread(() -> readMessages(reader), "DTC reader");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    /**
     * Stop reading messages.
     */
    public void close() {
        final Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
        final ExecutorService d = dispatcher;
        dispatcher = null;
        if (d != null) {
            d.shutdown();
        }
    }

    /**
     * Forget a request still waiting for its reply.
     */
    public void initialize() {
        synchronized (lock) {
            pending = null;
            reply = null;
            lock.notifyAll();
        }
    }

    /**
     * Send a request and wait for its reply.
     *
     * @param request the message to send.
     *
     * @return the reply, or {@code null} when the request could not be written or got no reply in
     *         time.
     */
    public synchronized Message send(final Message request) {
        synchronized (lock) {
            pending = request;
            reply = null;
        }
        try {
            final OutputStream out = connection.getOutputStream();
            request.write(out);
            out.flush();
        } catch (final IOException e) {
            initialize();
            errors.onIoError(e);
            return null;
        }
        synchronized (lock) {
            final long end = System.currentTimeMillis() + REPLY_TIMEOUT;
            long left = REPLY_TIMEOUT;
            while (reply == null && pending == request && left > 0) {
                try {
                    lock.wait(left);
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                left = end - System.currentTimeMillis();
            }
            final Message result = reply;
            pending = null;
            reply = null;
            if (result == null && LOG.isLoggable(Level.WARNING)) {
                LOG.warning("No reply to " + request);
            }
            return result;
        }
    }

    private void readMessages(final MessageReader reader) {
        try {
            while (thread == Thread.currentThread()) {
                reader.read(message -> received((Message) message));
            }
        } catch (final Exception e) {
            // The reader rethrows the errors of the stream unchecked.
            if (thread == Thread.currentThread()) {
                thread = null;
                errors.onIoError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }
    }

    private void received(final Message message) {
        synchronized (lock) {
            if (pending != null && reply == null && pending.hasSameAddress(message)) {
                reply = message;
                lock.notifyAll();
                return;
            }
        }
        final ExecutorService d = dispatcher;
        if (d != null) {
            d.execute(() -> events.accept(message));
        }
    }
}
