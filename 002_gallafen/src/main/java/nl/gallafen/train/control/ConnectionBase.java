package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.export.Message;

/**
 * Request and reply connection to a station. A reader thread reads the messages of the input
 * and queues them as replies; the subclasses write a request and take the replies from the queue
 * until the one they wait for comes, passing the others on to the exporter as events.
 */
public abstract class ConnectionBase {
	private static final Logger logger = Logger.getLogger(ConnectionBase.class.getName());

	protected static final int DEFAULT_TIMEOUT = 1000;

	/** The time in milliseconds to wait for one reply. */
	protected int timeout = DEFAULT_TIMEOUT;
	/** The time in milliseconds to wait for one reply when the caller gives none. */
	protected int defaultTimeout = DEFAULT_TIMEOUT;
	/** The longest time in milliseconds that a request with its resends may take. */
	protected int totalTimeout = 4 * DEFAULT_TIMEOUT;

	private final String name;
	private final Connection connection;
	private final IoErrorCallback errorHandler;
	private final Exporter exporter;
	private final Source reader;
	/** Writes the messages in the framing of the protocol; without one their bytes are written as they are. */
	private final MessageSink writer;
	private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
	private Thread thread;
	private volatile boolean closed;

	protected ConnectionBase(String name, Connection connection, IoErrorCallback errorHandler, Exporter exporter,
			Source reader, MessageSink writer) {
		this.name = name;
		this.connection = connection;
		this.errorHandler = errorHandler;
		this.exporter = exporter;
		this.reader = reader;
		this.writer = writer;
	}

	protected ConnectionBase(String name, Connection connection, IoErrorCallback errorHandler, Exporter exporter,
			Source reader) {
		this(name, connection, errorHandler, exporter, reader, null);
	}

	protected ConnectionBase(String name, Connection connection, IoErrorCallback errorHandler, Exporter exporter,
			MessageReader reader) {
		this(name, connection, errorHandler, exporter, consumer -> {
			try {
				consumer.accept(reader.readMessage());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	protected ConnectionBase(String name, Connection connection, IoErrorCallback errorHandler, Exporter exporter,
			QueueSettings settings, ResponseQueue queue) {
		this(name, connection, errorHandler, exporter, queue);
		this.timeout = settings.getTimeout();
		this.defaultTimeout = settings.getTimeout();
	}

	/**
	 * @return true once the connection is stopped
	 */
	public final boolean isClosed() {
		return closed;
	}

	/**
	 * Hands an error of the traffic with the station to the error handler.
	 */
	protected final void reportError(IOException error) {
		errorHandler.onIoError(error);
	}

	public final String getName() {
		return name;
	}

	/**
	 * Starts the thread that reads the input.
	 */
	public synchronized void start() {
		if (thread == null) {
			closed = false;
			thread = new Thread(this::readInput, name + " reader");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Stops reading the input; the replies not taken are dropped.
	 */
	public synchronized void stop() {
		closed = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		replies.clear();
	}

	public void close() {
		stop();
	}

	private void readInput() {
		try {
			while (!closed) {
				reader.read(this::received);
			}
		} catch (UncheckedIOException e) {
			failed(e.getCause());
		} catch (Exception e) {
			// The readers pass I/O failures on without declaring them.
			if (!(e instanceof IOException)) {
				throw e;
			}
			failed((IOException) e);
		}
	}

	private void failed(IOException error) {
		if (!closed) {
			logger.warning(name + " input failed: " + error);
			errorHandler.onIoError(error);
		}
	}

	/**
	 * A message that the subclass handles goes to the exporter at once; the others are queued as
	 * replies.
	 */
	private void received(Object message) {
		if (message instanceof Message && handle((Message) message)) {
			dispatch(message);
		} else {
			replies.add(message);
		}
	}

	/**
	 * @return true when the message is no reply and goes to the exporter at once
	 */
	protected boolean handle(Message message) {
		return false;
	}

	// Writing

	public final void write(Object message) {
		try {
			if (writer != null) {
				writer.write((ByteData) message);
			} else {
				writeBytes(message);
			}
		} catch (IOException e) {
			failed(e);
		}
	}

	public final void send(Object message) {
		write(message);
	}

	public final void sendMessage(Object message) {
		write(message);
	}

	public final void transmit(Object message) {
		write(message);
	}

	private void writeBytes(Object message) throws IOException {
		OutputStream output = connection.getOutputStream();
		synchronized (output) {
			if (message instanceof ByteMessage) {
				((ByteMessage) message).writeTo(output);
			} else {
				((ByteData) message).writeTo(output);
			}
			output.flush();
		}
	}

	// Reading

	/**
	 * Takes the next reply, waiting until the given time of {@link System#currentTimeMillis()}.
	 *
	 * @return the reply, or null when none came in time
	 */
	@SuppressWarnings("unchecked")
	public final <M> M readUntil(long deadline) {
		long wait = deadline - System.currentTimeMillis();
		try {
			return (M) (wait > 0 ? replies.poll(wait, TimeUnit.MILLISECONDS) : replies.poll());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Passes the replies that no request took on to the exporter, so that the next request waits
	 * for its own reply and not for one left from an earlier request.
	 */
	protected final void publishLeftReplies() {
		for (Object message; (message = replies.poll()) != null;) {
			dispatch(message);
		}
	}

	public final <M> M poll(long deadline) {
		return readUntil(deadline);
	}

	public final <M> M receiveUntil(long deadline) {
		return readUntil(deadline);
	}

	/**
	 * Takes the next reply, waiting at most the given number of milliseconds.
	 */
	public final <M> M receive(int timeoutMs) {
		return readUntil(System.currentTimeMillis() + timeoutMs);
	}

	public final <M> M waitForResponse(int timeoutMs) {
		return receive(timeoutMs);
	}

	// Events

	/**
	 * Passes a message that answers no request on to the exporter.
	 */
	public final void dispatch(Object message) {
		exporter.export(message);
	}

	public final void dispatchMessage(Object message) {
		dispatch(message);
	}

	public final void publish(Object message) {
		dispatch(message);
	}
}
