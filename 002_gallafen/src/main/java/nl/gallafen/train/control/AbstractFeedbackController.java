/*
 * Drives a fixed set of feedback module slots over a connection. On start it probes each slot to
 * find which modules answer, then starts a background thread that polls every found module in turn
 * and hands each reply back. Found modules are kept twice: in the slot array, locked on itself,
 * for lookup by index, and in a volatile immutable list for iteration. setModules replaces both
 * together. Requests go through a synchronized send-and-receive helper, so two requests never
 * overlap. Subclasses supply the request format and the module objects.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.IoErrorCallback;
import java.io.IOException;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.export.Message;
import nl.gallafen.train.export.Request;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Threads;

public abstract class AbstractFeedbackController extends ConnectionBase {

	private static final Logger LOGGER = Logger.getLogger(AbstractFeedbackController.class.getName());

	/**
	 * Counts detection passes, not resends: each slot is probed at most twice, once with each
	 * request variant.
	 */
	private static final int MAX_RETRIES = 2;

	/**
	 * Time for each receive. A poll with 3 resends makes up to 4 receives, about 240 ms, before it
	 * gives up.
	 */
	private static final int TIMEOUT_MS = 60;

	private final Thread transmissionThread;

	private final int pollIntervalMs;

	/**
	 * The caller's array is rewritten in place, and its length sets how many module indexes are
	 * probed.
	 */
	private final FeedbackModule[] modules;

	private volatile ImmutableList moduleList;

	public AbstractFeedbackController(String topic, Connection bus, IoErrorCallback handler, Exporter export,
			Source reader, FeedbackModule[] modules, int interval) {
		super(topic, bus, handler, export, reader);
		this.modules = modules;
		this.moduleList = ImmutableList.empty();
		// Created here but started only in start(), after detection.
		this.transmissionThread = Threads.create("Transmission", this::transmitLoop);
		this.pollIntervalMs = interval;
	}

	@Override
	public void start() {
		super.start();
		detectModules();
		if (getModuleCount() == 0) {
			if (LOGGER.isLoggable(Level.CONFIG))
				LOGGER.config("No " + getName() + " modules found");
		}
		this.transmissionThread.start();
	}

	@Override
	public void stop() {
		super.stop();
		this.transmissionThread.interrupt();
	}

	private int getSlotCount() {
		return modules.length;
	}

	public final FeedbackModule getModule(int index) {
		synchronized (modules) {
			// An out-of-range index gives null rather than throwing, so sendToModule can log it
			// instead.
			return index >= 0 && index < modules.length ? modules[index] : null;
		}
	}

	private void setModules(ImmutableList detected) {
		int count = modules.length;
		synchronized (modules) {
			// Every slot is cleared first, so a module missing from the new list leaves a null
			// slot; each module's own index must lie inside the array.
			for (int i = 0; i < count; i++) {
				modules[i] = null;
			}
			for (FeedbackModule elem : (Iterable<FeedbackModule>) detected) {
				modules[elem.getIndex()] = elem;
			}
		}
		// A volatile write, so the transmission thread and broadcast see the new list without
		// locking.
		this.moduleList = detected;
	}

	public final int getModuleCount() {
		return moduleList.size();
	}

	public final ImmutableList getModules() {
		return moduleList;
	}

	private void detectModules() {
		int numberOfModules = getSlotCount();
		ObjectList ml = ObjectList.withCapacity(numberOfModules);
		boolean[] modFound = new boolean[numberOfModules];
		boolean extraSetting = false;
		// two passes, each probing the modules not yet found with the other request variant
		for (int retry = 0; retry < MAX_RETRIES; retry++) {
			// Probing stops partway through a pass once the connection closes.
			for (int i = 0; i < numberOfModules && !isClosed(); i++) {
				if (!modFound[i]) {
					Request msg = createRequest(i, extraSetting);
					// maxRetry 0 means one send and one timed receive, with no resend.
					msg = requestWithRetry(msg, 0);
					if (msg != null) {
						int moduleNumber = msg.getModuleIndex();
						// A reply naming another module index is ignored, and the slot stays
						// unfound for the next pass.
						if (moduleNumber == i) {
							// The flag is the opposite of the variant that answered. Example: slot
							// 2 silent in pass 0 but answering in pass 1 (extraSetting true)
							// becomes createModule(2, false).
							ml.add(createModule(i, !extraSetting));
							modFound[i] = true;
						}
					}
				}
			}
			extraSetting = !extraSetting;
		}
		setModules(ml.toList());
		if (LOGGER.isLoggable(Level.CONFIG))
			LOGGER.config("Number of " + getName() + " modules found: " + ml.size());
	}

	public final void sendToModule(int index, Object feedbackData) {
		if (isClosed())
			return;
		FeedbackModule module = getModule(index);
		if (module != null) {
			module.handle(feedbackData);
		} else {
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.fine("No module " + index + " defined.");
		}
	}

	public final void broadcast(Object cmd) {
		ImmutableList modules = getModules();
		// Iterates a snapshot of the list and stops early if the connection closes.
		for (FeedbackModule module : (Iterable<FeedbackModule>) modules) {
			if (isClosed())
				break;
			module.handle(cmd);
		}
	}

	public final void waitUntilReady() {
		// Blocks the caller and rechecks every 250 ms. With no modules it returns at once, because
		// an empty list counts as ready.
		while (!isClosed() && !allModulesReady()) {
			Sleeper.sleepMillis(250);
		}
	}

	private boolean allModulesReady() {
		ImmutableList modules = getModules();
		return !modules.anyMatch((Predicate<FeedbackModule>) t -> !t.isReady());
	}

	private void transmitLoop() {
		final int targetInterval = this.pollIntervalMs;
		// Each cycle polls every module once, then sleeps for what is left of the interval.
		// Example: interval 100 ms and a 30 ms cycle gives a 70 ms sleep; a 150 ms cycle starts
		// the next one at once.
		while (!isClosed()) {
			long start = System.currentTimeMillis();
			ImmutableList modules = getModules();
			for (FeedbackModule module : (Iterable<FeedbackModule>) modules) {
				Request msg = module.nextRequest();
				try {
					// lets the IOException handler below compile; no call in this block declares it
					if (false) {
						throw (IOException) null;
					}
					Request reply = requestWithRetry(msg, 3);
					if (reply != null) {
						// The payload always goes to the polled module. A reply that carries data
						// is then broadcast to every module, the polled one included.
						module.handle(reply.getPayload());
						if (reply.getDataLength() > 0) {
							broadcast(reply);
						}
					}
				} catch (IOException e) {
					LOGGER.warning("IOException in writing of message " + msg);
					reportError(e);
				} catch (Throwable e) {
					LOGGER.warning("Exception in writing of message " + msg);
					e.printStackTrace();
				}
				// Checked after each module, so a close takes effect within one request.
				if (isClosed()) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("Transmission closed while checking");
					}
					return;
				}
			}
			long elapsed = System.currentTimeMillis() - start;
			if (elapsed < targetInterval) {
				Sleeper.sleepMillis(targetInterval - elapsed);
			}
		}
		LOGGER.fine("Transmission thread terminates");
	}

	private synchronized Request requestWithRetry(Request request, int maxRetry) {
		send(request);
		Request reply = (Request) receive(TIMEOUT_MS);
		// With maxRetry 0, or when the first receive succeeds, the first result is returned as is.
		// Otherwise it resends until a reply arrives or maxRetry resends have failed. If the
		// connection closes in between, the last receive result is returned.
		if (reply == null && maxRetry != 0) {
			int count = 0;
			boolean waiting = true;
			while (waiting && !isClosed()) {
				if (reply != null) {
					waiting = false;
				} else if (count >= maxRetry) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.warning("Total timeout on request after " + count + " retries : " + request);
					}
					return null;
				} else {
					if (LOGGER.isLoggable(Level.CONFIG)) {
						LOGGER.config("Resending request: " + request);
					}
					send(request);
					++count;
					reply = (Request) receive(TIMEOUT_MS);
				}
			}
		}
		return reply;
	}

	protected final boolean isMessageAllowed(Request message) {
		return true;
	}

	protected abstract Request createRequest(int moduleIndex, boolean extraSetting);

	protected abstract FeedbackModule createModule(int index, boolean flag);

	@Override
	protected boolean handle(Message msg) {
		// Every incoming message is cast to Request and accepted.
		return isMessageAllowed((Request) msg);
	}

}
