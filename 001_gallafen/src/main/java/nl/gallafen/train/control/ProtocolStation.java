package nl.gallafen.train.control;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.data.EventHandler;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Event connection with a thread that reads incoming messages and queues them for the event thread.
 */
public abstract class ProtocolStation extends ThreadedEventConnection {
	private static final Logger LOG = Logger.getLogger(ProtocolStation.class.getName());

	/**
	 * Thread that reads incoming data
	 */
	private final Thread readThread;

	protected ProtocolStation(String name, Connection connection, BusConfig config, EventHandler handler,
							  Source source) {
		// Messages go as they are to the connection output, matching the ThreadedEventConnection default.
		this(name, connection, config, handler, new DefaultItemHandler(connection.getOutputStream()), source);
	}

	protected ProtocolStation(String name, Connection connection, BusConfig config, EventHandler handler,
							  BytesEncoder encoder, Source source) {
		// An encoder is wrapped in a StreamWriter on the connection output.
		this(name, connection, config, handler, new StreamWriter(connection.getOutputStream(), encoder), source);
	}

	protected ProtocolStation(String name, Connection connection, BusConfig config, EventHandler handler,
							  ItemHandler itemHandler, Source source) {
		super(name, connection, config, handler, itemHandler, source);
		// Not marked as a daemon, unlike the event thread.
		readThread = Threads.create(name + " read thread", Priority.HIGH, this::processEvents);
	}

	@Override
	public void start() {
		super.start();
		// The event thread is already running here, so queued messages are consumed as soon as
		// they arrive.
		readThread.start();
		LOG.finer("Protocol initialized");
	}

	@Override
	public void stop() {
		super.stop();
		// Interrupts a read that may be blocked inside receive.
		readThread.interrupt();
	}

	private void processEvents() {
		boolean running = true;
		while (running && !isStopped()) {
			try {
				// Each received message goes through enqueue, which filters it with accepts and
				// hands it to the event thread.
				if (receive((Consumer<FixedBytes>) this::enqueue) >= 0) {
					continue;
				}
				// A negative result from receive means the connection closed; this ends the read
				// loop.
				LOG.fine("Waiting resulted in close");
				running = false;
			} catch (IOException e) {
				// An I/O error goes to handleError and the loop keeps reading unless the channel
				// is stopped.
				handleError(e);
			} catch (Throwable e) {
				LOG.severe("Runtime exception: " + e);
				e.printStackTrace();
			}
		}
		LOG.fine("Read thread terminates");
	}
}
