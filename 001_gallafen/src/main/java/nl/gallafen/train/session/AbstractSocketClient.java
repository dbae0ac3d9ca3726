package nl.gallafen.train.session;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import lombok.SneakyThrows;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.control.Source;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.concurrent.Threads;

/**
 * Session client that reads items from its socket on a dedicated thread and hands them to the
 * server processor.
 */
public abstract class AbstractSocketClient extends AbstractSession implements SessionClient {
    /**
     * Connection listener input thread
     */
    private final Thread thread;
    /**
     * Reader to use
     */
    private final Source reader;
    /**
     * Writer to use
     */
    private final ItemHandler writer;
    /**
     * Command processor
     */
    private final RouteOption processor;
    /**
     * Route options of this client
     */
    private final RouteOptions dispatcher;

    /**
     * Create a client for a server and its listener input thread.
     *
     * @param server the server context
     * @param socket the client socket
     */
    @SneakyThrows
    protected AbstractSocketClient(final SessionServer server, final Socket socket) {
        // The socket streams are opened here; a failure is rethrown unchecked through
        // SneakyThrows.
        super(server, socket);
        this.dispatcher = new RouteOptions();

        this.processor = server.getProcessor();
        this.reader = this.createReader(socket.getInputStream());
        this.writer = this.createWriter(socket.getOutputStream());
        // The thread is created but not started; start() must be called once construction is done.
        this.thread = Threads.create(server.getName() + " Client", this::readLoop);
    }

    @Override
    public void start() {
        this.thread.start();
    }

    @Override
    public void close() throws IOException {
        // Interrupting before closing stops the read loop from waiting again after the socket
        // closes.
        this.thread.interrupt();

        super.close();
    }

    /**
     * Removes this client from the server and closes it.
     */
    private void disconnect() {
        ((SessionServer) this.server).removeClient(this);
        // Close failures are only printed because the client is already removed from the server.
        try {
            this.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatch commands from clients
     */
    private void readLoop() {
        // Each read failure disconnects, which closes the session and ends this loop.
        while (! this.isClosed()) {
            try {
                this.reader.read(this::dispatch);
            } catch (final EOFException ex) {
                this.disconnect();
            } catch (final IOException e) {
                logger.warning(e.getMessage());
                this.disconnect();
            }
        }
    }

    /**
     * Creates the protocol input
     *
     * @param input the server input stream
     * @return reader reference
     */
    protected abstract Source createReader(InputStream input);

    /**
     * Creates the protocol output
     *
     * @param output the server output stream
     * @return the item writer
     */
    protected abstract ItemHandler createWriter(OutputStream output);

    /**
     * Send an item to the server client
     */
    @Override
    public final void send(final FixedBytes item) {
        try {
            // prevent concurrent writes
            synchronized (this.writer) {
                // Writes from different threads are serialized on the writer, so items are never
                // interleaved.
                this.writer.write(item);
            }
        } catch (final IOException e) {
            logger.warning(e.getMessage());
        }
    }

    protected final void dispatch(final FixedBytes item) {
        this.processor.process(this, item);
    }

    @Override
    public final RouteOptions getRouteOptions() {
        return this.dispatcher;
    }
}
