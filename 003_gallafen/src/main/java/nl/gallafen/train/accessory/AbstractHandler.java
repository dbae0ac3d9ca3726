package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Address2;

/**
 * Base for the handler of a device that reports feedbacks. It receives the changes of the model
 * as an adapter, passes the feedback bits the subclass reads on to the controller and closes the
 * device through {@link #onClose()} when the model stops.
 */
public abstract class AbstractHandler extends ModelAdapter {

	/** The session the handler was created for */
	private final Session2 session;

	protected AbstractHandler(final Session2 session) {
		this.session = session;
	}

	public final Session2 getSession() {
		return session;
	}

	/**
	 * @return whether the controller of the session is active, so that feedbacks may be applied
	 */
	protected final boolean isRegistered() {
		return session.getContext().isActive();
	}

	/**
	 * Asks the device for its current state by polling it once.
	 */
	protected final void requestStatus() {
		poll();
	}

	/**
	 * Sets the version of the device as the description of the controller.
	 */
	protected final void setVersion(final String version) {
		session.getContext().setDescription(version);
	}

	/**
	 * Passes feedback bits on to the controller.
	 * @param address the address of the first bit
	 * @param count the number of bits
	 * @param bits the bits, the first address in bit 0
	 */
	protected final void applyFeedback(final int address, final int count, final int bits) {
		final ControllerContext context = session.getContext();
		for (int i = 0; i < count; i++) {
			context.setAddressEnabled(Address2.of(address + i), ((bits >>> i) & 1) != 0);
		}
	}

	/** Reads the state of the device; called once at the start and whenever polling is due */
	public void poll() {
	}

	/** Called when the model stops; closes the communication */
	protected void onClose() {
	}

	@Override
	public void onStop() {
		onClose();
	}
}
