/*
 * A feedback-only interface that creates an Hsi88Driver for each connection and hands it the
 * current FeedbackCount. The count is held in a volatile field, so a value set on one thread is
 * seen when the driver is created on another. setState must run before createRequest for the
 * driver to receive it, and a null state is passed on as is.
 */
package nl.gallafen.train.control.ucon;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control2.FeedbackCount;
import nl.gallafen.train.control2.Hsi88Driver;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;

public final class FeedbackModule extends FeedbackInterface {

	private volatile FeedbackCount state;

	public FeedbackModule( final ControlHandler block) {
		super( block);
	}

	public InterfaceType getControlType() {
		return InterfaceType.UCON_S88;
	}

	public boolean supports( final ControlType controlType) {

		return controlType == ControlType.FEEDBACKS;
	}

	protected Hsi88Driver createFeedbackTask(
			final Connection socket) {
		return new Hsi88Driver( getSink(), getConnectionListener(), socket, getState());
	}

	public FeedbackCount getState() {

		return state;
	}

	public void setState( final FeedbackCount state) {

		this.state = state;
	}
	@Override
	public Scale getProtocol() {

		return Scale.ALIAS_SIXTEEN;
	}

	@Override
	protected Request createRequest( Connection socket) {
		return createFeedbackTask( socket);
	}

}
