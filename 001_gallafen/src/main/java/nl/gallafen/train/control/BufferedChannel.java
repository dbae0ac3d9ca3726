package nl.gallafen.train.control;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.SynchronizedQueue;

/**
 * Channel to a device: messages go out through an item handler, the device's messages come in
 * through a source. While a request waits for its reply, the messages read go to a reply queue; at
 * any other time they go to the consumer given to receive.
 */
public abstract class BufferedChannel {
	private static final Logger LOG = Logger.getLogger(BufferedChannel.class.getName());

	/**
	 * How long one read waits for input, so a stop is seen in time (millis).
	 */
	private static final long READ_WAIT = 1000L;

	/**
	 * How long a request waits for its reply (millis).
	 */
	protected final int defaultTimeout = 1000;

	/**
	 * As {@link #defaultTimeout}.
	 */
	protected final int responseTimeout = defaultTimeout;

	private final String name;
	private final Connection connection;
	private final BusConfig config;
	private final ItemHandler itemHandler;
	private final Source source;
	private final BlockingQueue replies;

	/**
	 * The number of requests now waiting for a reply.
	 */
	private final AtomicInteger waiting = new AtomicInteger();

	/**
	 * Where the messages that answer no request go; set by the read loop.
	 */
	private volatile Consumer<FixedBytes> events;

	private volatile boolean stopped = true;

	protected BufferedChannel(String name, Connection connection, BusConfig config, ItemHandler itemHandler,
							  Source source) {
		this.name = name;
		this.connection = connection;
		this.config = config;
		this.itemHandler = itemHandler;
		this.source = source;
		replies = new SynchronizedQueue();
	}

	public final String getName() {
		return name;
	}

	public void start() {
		stopped = false;
		itemHandler.start();
		LOG.fine(name + " started");
	}

	public void stop() {
		stopped = true;
		LOG.fine(name + " stopped");
	}

	public final boolean isStopped() {
		return stopped;
	}

	/**
	 * @return whether the message is passed on to the event handling; an empty message carries
	 *         nothing to handle
	 */
	protected boolean accepts(FixedBytes message) {
		return message.size() > 0;
	}

	/**
	 * Hands an error of the traffic with the device to the configuration.
	 */
	protected final void handleError(IOException error) {
		config.handleError(error);
	}

	/**
	 * Waits for input and reads the messages that came in.
	 *
	 * @return the number of bytes that were available, 0 when none came in time, negative when
	 *         the input is closed
	 */
	protected final int receive(Consumer<FixedBytes> consumer) throws IOException {
		events = consumer;
		final ThreadedBufferedInput input = connection.getInputStream();
		if (input.isClosed()) {
			return -1;
		}
		final int available = input.waitForData(READ_WAIT);
		if (available > 0) {
			source.read(message -> deliver((FixedBytes) message));
		}
		return available;
	}

	private void deliver(FixedBytes message) {
		// A waiting request takes every message; it passes on those that do not answer it.
		if (waiting.get() > 0) {
			if (!replies.offer(message)) {
				LOG.warning("Could not queue reply: " + message);
			}
		} else {
			dispatch(message);
		}
	}

	/**
	 * Passes a message that answers no request on to the event handling.
	 */
	protected final void dispatch(FixedBytes message) {
		final Consumer<FixedBytes> consumer = events;
		if (consumer != null) {
			consumer.accept(message);
		} else {
			LOG.fine("No event handling for " + message);
		}
	}

	/**
	 * As {@link #dispatch(FixedBytes)}.
	 */
	protected final void forwardEvent(FixedBytes message) {
		dispatch(message);
	}

	/**
	 * Writes a message to the device.
	 */
	protected final void send(FixedBytes message) {
		itemHandler.handle(message);
	}

	/**
	 * Waits for the next message until the given time.
	 *
	 * @param deadline end of the wait, in {@link System#currentTimeMillis()} millis
	 * @return the message, or null when none came in time
	 */
	protected final FixedBytes poll(long deadline) {
		waiting.incrementAndGet();
		try {
			final long wait = Math.max(0L, deadline - System.currentTimeMillis());
			return (FixedBytes) replies.poll(wait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// The interrupt flag is set again; the wait ends without a message.
			Thread.currentThread().interrupt();
			return null;
		} finally {
			waiting.decrementAndGet();
		}
	}

	/**
	 * As {@link #poll(long)}.
	 */
	protected final FixedBytes receive(long deadline) {
		return poll(deadline);
	}

	/**
	 * As {@link #poll(long)}.
	 */
	protected final FixedBytes receiveUntil(long deadline) {
		return poll(deadline);
	}

	/**
	 * Waits at most the given time for the next message.
	 *
	 * @param timeout the wait in millis
	 * @return the message, or null when none came in time
	 */
	protected final FixedBytes receive(int timeout) {
		return poll(System.currentTimeMillis() + timeout);
	}
}
