package nl.gallafen.train.accessory;

import nl.gallafen.util.Progress;

/**
 * Base for the driver of a measuring accessory. It receives the changes of the model as an
 * adapter; the subclass sets the device up in {@link #initialize()}, reporting its progress, and
 * shuts it down in {@link #shutdown()}.
 */
public abstract class AbstractAccessoryDriver extends ModelAdapter {

	/** The definition of the device */
	private final Session2 factory;

	private volatile boolean loaded;

	protected AbstractAccessoryDriver(final Session2 factory) {
		this.factory = factory;
	}

	public final Session2 getFactory() {
		return factory;
	}

	/**
	 * Shows how far the set-up has come, in percent.
	 */
	protected final void setProgress(final int percent) {
		factory.getContext().setProgress(Progress.ofPercent(percent));
	}

	/**
	 * Marks the set-up as done and clears the progress.
	 */
	protected final void finishInitialization() {
		loaded = true;
		factory.getContext().setProgress(Progress.NONE);
	}

	/**
	 * Waits the given time, in milliseconds.
	 */
	protected final void sleep(final int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Called when the model stops; stops the communication */
	protected void shutdown() {
	}

	/**
	 * Closes the driver; it is not used again.
	 */
	public void close() {
		loaded = false;
	}

	/**
	 * Starts or stops automatic measurement.
	 * @return whether the device took it
	 */
	public boolean setAutoMeasurement(final int mode, final boolean active) {
		return false;
	}

	/**
	 * Sends the result of a measurement to the device to show.
	 * @return whether the device took it
	 */
	public boolean sendMeasurementInfo(final int channelId, final float speed, final String vehicle) {
		return false;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void onStop() {
		shutdown();
	}
}
