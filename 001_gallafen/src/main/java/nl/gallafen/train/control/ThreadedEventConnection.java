/*
 * Splits message handling from reading: subclasses pass raw messages to enqueue, accepted ones go
 * to a synchronized queue, and a daemon event thread takes them one at a time and hands each to
 * the EventHandler. start and stop run the BufferedChannel steps first, then start or interrupt
 * the event thread, so start must come before any message can be processed.
 */
package nl.gallafen.train.control;

import java.util.concurrent.BlockingQueue;
import java.util.logging.Logger;

import nl.gallafen.train.data.EventHandler;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.SynchronizedQueue;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Channel that passes accepted messages to an event handler on its own event thread.
 */
public abstract class ThreadedEventConnection extends BufferedChannel {
	private static final Logger LOG = Logger.getLogger(ThreadedEventConnection.class.getName());

	private final Thread eventThread;
	private final BlockingQueue eventQueue;
	private final EventHandler eventHandler;

	protected ThreadedEventConnection(String name, Connection connection, BusConfig config, EventHandler handler,
									  Source source) {
		// The default item handler writes to the connection's output stream.
		this(name, connection, config, handler, new DefaultItemHandler(connection.getOutputStream()), source);
	}

	protected ThreadedEventConnection(String name, Connection connection, BusConfig config, EventHandler eventHandler,
									  ItemHandler itemHandler, Source source) {
		super(name, connection, config, itemHandler, source);
		// Checked only when assertions are enabled; otherwise a null handler fails on the first
		// processed message.
		assert eventHandler != null : "Event handler must be specified";
		this.eventHandler = eventHandler;
		eventQueue = new SynchronizedQueue();
		eventThread = Threads.create(name + " event thread", Priority.HIGH, this::processEvents);
		// Daemon, so a still-waiting event thread does not keep the JVM running.
		eventThread.setDaemon(true);
	}

	@Override
	public void start() {
		super.start();
		eventThread.start();
	}

	@Override
	public void stop() {
		super.stop();
		eventThread.interrupt();
	}

	/**
	 * Offers a typed message to the queue that is handled by the event thread.
	 *
	 * @param message the raw message
	 */
	protected final void enqueue(FixedBytes message) {
		// Messages that accepts rejects are dropped without a log; only a failed offer is logged.
		if (accepts(message) && !eventQueue.offer(message)) {
			LOG.warning("Could not offer message: " + message);
		}
	}

	private void processEvents() {
		boolean running = true;
		// isStopped is checked on every turn, so the loop also ends when the channel stops without
		// an interrupt.
		while (running && !isStopped()) {
			try {
				// Blocks until a message arrives; the interrupt from stop wakes it.
				FixedBytes message = (FixedBytes) eventQueue.take();
				// Dispatch the event to the main application
				eventHandler.process(message);
			} catch (InterruptedException e) {
				running = false;
				// Restores the interrupt flag that take cleared.
				eventThread.interrupt();
			} catch (Throwable e) {
				LOG.severe("Runtime exception: " + e);
				e.printStackTrace();
			}
		}
		LOG.fine("Event thread terminates");
	}
}
