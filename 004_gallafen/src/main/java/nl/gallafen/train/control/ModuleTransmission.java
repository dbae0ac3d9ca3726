package nl.gallafen.train.control;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.io.AbstractMessage;
import nl.gallafen.io.ByteMessage;

/**
 * Abstract controller that manages a table of modules. The present modules are
 * detected on start and then polled in turn by a timer.
 */
public abstract class ModuleTransmission extends EventDispatcher {
	/** The logger. */
	private static Logger logger = Logger.getLogger(ModuleTransmission.class.getName());

	/** The number of passes to scan for modules. */
	private static final int PASS_COUNT = 2;

	/** Time to wait for a response from a module. */
	private static final long TIMEOUT_MS = 60L;

	/** Timer describing the sequence of requests. */
	private final TaskScheduler timer;

	/** Time between subsequent requests. */
	private final int interval;

	/** Table of modules. */
	private final ModuleChannel[] modules;

	/** The reader. */
	private final StreamMessageReader source;

	/**
	 * Table with all defined modules.
	 */
	private volatile ImmutableList moduleList;

	/**
	 * Creates a transmission over the given streams.
	 * 
	 * @param name The name of the transmission.
	 * @param streams The communication streams to the base station.
	 * @param config The listener of the connection.
	 * @param reader The reader of replies.
	 * @param modules The table to hold the modules, indexed by id.
	 * @param interval Time between subsequent requests.
	 */
	public ModuleTransmission(String name, Connection streams, ConnectionListener config,	StreamMessageReader reader, ModuleChannel[] modules, int interval) {
		super(name, streams, config);
		this.modules = modules;
		this.moduleList = ImmutableList.empty();
		this.source = reader;
		// The timer is named after the transmission so its thread can be told apart from others.
		this.timer = new TaskScheduler(name + " transmission timer");
		this.interval = interval;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() throws IOException {
		super.start();
		// Scanning runs before the timer is scheduled, so polling never sees a half-built module
		// list.
		scanModules();
		if (getModuleCount() == 0) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("No " + getName() + " modules found");
			}
		}
		// Polling starts even when no module was found, and each run then walks an empty list.
		this.timer.schedule(this.interval, new OutgoingTask(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
		// The timer stops before the base stop so no poll runs against closed streams.
		this.timer.shutdown(this.interval);
		super.stop();
	}

	/**
	 * Returns the addressable space of the table.
	 * @return The size of the table.
	 */
	private int getSlotCount() {

		return this.modules.length;
	}

	/**
	 * Returns the module with the given id.
	 * @param id The module id.
	 * @return The module, or <code>null</code> if none is defined.
	 */
	public final ModuleChannel getModule(int id) {
		synchronized (this.modules) {
			// An id outside the table gives null instead of an exception.
			return id >= 0 && id < this.modules.length ? this.modules[id] : null;
		}
	}

	/**
	 * Replaces the modules of the table.
	 * @param modulesX2 The new modules.
	 */
	private void setModules(Collection modulesX2) {
		// The list is copied before the lock is taken, so later changes to the argument do not
		// affect it.
		ImmutableList list = ImmutableList.copyOf(modulesX2);
		int slotCount = this.modules.length;
		synchronized (this.modules) {
			// Clear table
			for (int i = 0; i < slotCount; i++) {
				this.modules[i] = null;
			}
			// Set entries
			for (Object element : list) {
				ModuleChannel module = (ModuleChannel) element;
				// Each module id must lie within the table, or this throws an array index
				// exception.
				this.modules[module.getId()] = module;
			}
		}
		// Store the module list
		this.moduleList = list;
	}

	/**
	 * Returns the number of defined modules.
	 * @return The module count.
	 */
	public final int getModuleCount() {
		return this.moduleList.size();
	}

	/**
	 * Returns all defined modules.
	 * @return The module list.
	 */
	public final ImmutableList getModuleList() {
		return this.moduleList;
	}

	/**
	 * Explores the existing modules. The presence of each module is verified
	 * multiple times to ensure correct detection.
	 */
	private void scanModules() throws IOException {
		int count = getSlotCount();
		ListBuilder modulesX2 = ListBuilder.create(count);
		// A module found in the first pass is not asked again in the second, which uses the other
		// direction flag.
		boolean[] found = new boolean[count];

		boolean forward = false;

		for (int pass = 0; pass < PASS_COUNT; pass++) {
			for (int i = 0; i < count && !isClosed(); i++) {
				// Skip modules that are already found
				if (found[i]) {
					continue;
				}
				AbstractMessage request = createRequest(i, forward);
				// A scan request gets no retries, so a silent slot costs only one timeout of 60 ms
				// per pass.
				AbstractMessage reply = requestWithRetry(request, 0);
				// A reply counts as detection only when it names the module that was asked.
				if (reply != null && reply.getModuleNumber() == i) {
					// The new module starts with the opposite of the flag just used, so its first
					// poll continues the toggling.
					modulesX2.add(createModule(i, !forward));
					found[i] = true;
				}
			}
			forward = !forward;
		}

		setModules(modulesX2);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Number of " + getName() + " modules found: " + modulesX2.size());
		}
	}

	/**
	 * Queues a message for the module with the given id.
	 * @param id The module id.
	 * @param message The message.
	 */
	public final void sendTo(int id, Object message) {
		// After stop, messages are dropped silently instead of being queued.
		if (isClosed()) {
			return;
		}
		ModuleChannel module = getModule(id);
		if (module != null) {
			module.enqueue(message);
		} else if (logger.isLoggable(Level.FINE)) {
			logger.fine("No module " + id + " defined.");
		}
	}

	/**
	 * Queues a message for all modules.
	 * @param message The message.
	 */
	public final void broadcast(Object message) {
		ImmutableList modulesX2 = getModuleList();
		for (Object element : modulesX2) {
			if (isClosed()) {
				break;
			}
			ModuleChannel module = (ModuleChannel) element;
			module.enqueue(message);
		}
	}

	/**
	 * Polls each module once with its next request and dispatches the replies.
	 */
	final void processOutgoing() {
		ImmutableList modulesX2 = getModuleList();
		for (Object element : modulesX2) {
			if (isClosed()) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Transmission closed while checking");
				}
				break;
			}
			ModuleChannel module = (ModuleChannel) element;
			AbstractMessage request = module.nextMessage();
			try {
				AbstractMessage reply = requestWithRetry(request, 3);
				if (reply != null) {
					// The reply's emptiness flag is queued back to the module as its next payload.
					module.enqueue(reply.isEmpty());
					enqueue((ByteMessage) reply);
				}
			} catch (IOException e) {
				logger.warning("IOException in writing of message " + request);
				reportError(e);
			} catch (Throwable t) {
				logger.warning("Exception in writing of message " + request);
				t.printStackTrace();
			}
		}
	}

	/**
	 * Sends a request, and expects a reply soon, otherwise resends it up to the
	 * given number of retries or until stopped.
	 * <p>
	 * Only one thread can call this method at a time, such that the
	 * request-reply pairing is maintained.
	 * @param request The request to send.
	 * @param retries The number of retries on a time-out.
	 * @return The reply, or <code>null</code> on a time-out.
	 */
	private synchronized AbstractMessage requestWithRetry(AbstractMessage request, int retries) throws IOException {

		sendRequest(request);

		// Each wait ends 60 ms after it starts, so with 3 retries a silent module takes about 240
		// ms.
		AbstractMessage reply = (AbstractMessage) readWithTimeout(System.currentTimeMillis() + TIMEOUT_MS);
		// With no retries the first timeout is final, which keeps module scanning quick.
		if (reply == null && retries == 0) {
			return reply;
		}

		int resentCount = 0;
		// Stopping ends the resend loop early, and null is then returned.
		while (reply == null && !isClosed()) {
			// Total timeout, give up
			if (resentCount >= retries) {
				logger.warning("Total timeout on request after " + resentCount + " retries : " + request);
				return null;
			}

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Resending request: " + request);
			}
			sendRequest(request);
			++resentCount;
			reply = (AbstractMessage) readWithTimeout(System.currentTimeMillis() + TIMEOUT_MS);
		}

		return reply;

	}

	/**
	 * Sends a request. Only one thread can send a request or read a reply.
	 * @param request The request to send.
	 */
	protected final synchronized void sendRequest(AbstractMessage request) throws IOException {
		writeMessage(request);
		// Empty requests are sent but not logged.
		if (logger.isLoggable(Level.FINER) && request.size() > 0) {
			logger.finer("Request: " + request);
		}
	}

	/**
	 * Reads a reply message.
	 *
	 * @return The reply message to read.
	 */
	protected final synchronized AbstractMessage pollReply() throws IOException {

		return (AbstractMessage) this.source.readMessage();

	}

	/**
	 * Returns whether the message has content.
	 * @param request The message to check.
	 * @return True if the message is not <code>null</code> and not empty.
	 */
	protected final boolean hasPendingRequest(AbstractMessage request) {

		// A null message and a zero-length message both count as no data.
		return request != null && request.size() > 0;
	}

	/**
	 * Creates the request used to detect a module.
	 * @param id The module ID.
	 * @param forward The direction flag of the scan pass.
	 * @return The request.
	 */
	protected abstract AbstractMessage createRequest(int id, boolean forward);

	/**
	 * Factory method for new instances of modules.
	 * @param id The module ID.
	 * @param forward The initial direction flag of the module.
	 * @return The module that has been created.
	 */
	protected abstract ModuleChannel createModule(int id, boolean forward);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ByteMessage readMessage() throws IOException {

		return pollReply();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean hasData(ByteMessage message) {
		return hasPendingRequest((AbstractMessage) message);

	}

	

}
