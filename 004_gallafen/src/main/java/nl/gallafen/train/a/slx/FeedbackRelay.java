package nl.gallafen.train.a.slx;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Protocol handler that forwards every parsed packet to its owning SlxFeedback.
 */
class FeedbackRelay extends SlxProtocol {

	/**
	 * The SLX feedback instance
	 */
	final SlxFeedback owner;
	
	/**
	 * Constructor.
	 * @param owner the SLX feedback instance
	 * @param connection the connection
	 * @param listener the connection listener
	 * @param busCount the number of SLX busses
	 */
	FeedbackRelay(SlxFeedback owner, Connection connection,
			ConnectionListener listener, int busCount) {
		super(connection, listener, busCount);
		this.owner = owner;
	}

	/**
	 * Packets read unsolicited and those handed over from sendAndWait both end up here.
	 */
	protected void dispatchEvent(SlxPacket packet) {
		owner.dispatchEvent(packet);
	}
	
	/**
	 * Handles the receipt of a message by passing it to the owner.
	 * @param message the received message
	 */
	@Override
	protected void processMessage(ByteMessage message) {
		// Dispatch the event
		dispatchEvent((SlxPacket) message);
	}

}
