package nl.gallafen.train.model.protocol;

import nl.gallafen.train.control.protocol.CommandKind;

/**
 * The standard protocol instances that the station drivers test a frame's protocol against.
 */
public final class StandardProtocol {

	/**
	 * Selectrix 1, sent as a speed request followed by a function request.
	 */
	public static final nl.gallafen.train.control.protocol.Protocol SELECTRIX = CommandKind.SELECTRIX;

	/**
	 * Only constants.
	 */
	private StandardProtocol() {
	}
}
