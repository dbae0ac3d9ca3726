package nl.gallafen.train.accessory;

import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.model.Address2;
import nl.gallafen.util.Progress;

/**
 * Base for the controller of a feedback interface that is set up once: the subclass sets the
 * device up in {@link #initialize()}, reporting its progress, and the controller passes the
 * feedbacks the device reports on to the owning controller while it runs.
 */
public abstract class ProtocolController {

	/**
	 * The definition of the interface a controller runs: the owning controller, where errors go,
	 * and the modules configured on the bus.
	 */
	public interface ProtocolContext {

		ControllerContext getContext();

		IoErrorListener getErrorListener();

		ModuleConfig getModuleConfig();
	}

	private final ProtocolContext context;

	/** False once the controller is stopped */
	private volatile boolean running = true;

	private volatile boolean loaded;

	private volatile String version;

	protected ProtocolController(ProtocolContext context) {
		this.context = context;
	}

	public final ProtocolContext getContext() {
		return context;
	}

	/** Sets the device up; ends with {@link #finishInit()} */
	public abstract void initialize();

	/** Called when the controller stops; stops the communication */
	protected void onStop() {
	}

	/**
	 * Stops the controller: feedbacks are no longer passed on.
	 */
	public final void stop() {
		running = false;
		loaded = false;
		onStop();
	}

	/** @return whether the controller has not been stopped */
	protected final boolean isRunning() {
		return running;
	}

	/** @return whether the set-up is done */
	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows how far the set-up has come, in percent.
	 */
	protected final void reportProgress(int percent) {
		context.getContext().setProgress(Progress.ofPercent(percent));
	}

	/**
	 * Marks the set-up as done and clears the progress.
	 */
	protected final void finishInit() {
		loaded = true;
		context.getContext().setProgress(Progress.NONE);
	}

	/**
	 * Waits the given time, as between two tries.
	 */
	protected final void waitMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** @return the version the device reported; null until it did */
	public final String getVersion() {
		return version;
	}

	/**
	 * Records the version the device reported and shows it as the description of the device.
	 */
	protected final void setVersion(String version) {
		this.version = version;
		context.getContext().setDescription(version);
	}

	/**
	 * Reports the states of consecutive feedback inputs to the owning controller.
	 * @param first the index of the first input
	 * @param count the number of inputs
	 * @param bits the states, the first input in bit 0
	 */
	protected final void applyFeedback(int first, int count, int bits) {
		for (int i = 0; i < count; i++) {
			context.getContext().setAddressEnabled(Address2.of(first + i), ((bits >>> i) & 1) != 0);
		}
	}
}
