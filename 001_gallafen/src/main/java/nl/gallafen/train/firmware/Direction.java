package nl.gallafen.train.firmware;

/**
 * Which way a track packet goes: a request to the device, the device's acknowledgement or
 * refusal of it, or unknown when the packet does not tell.
 */
public enum Direction {
	REQ,
	ACK,
	NACK,
	UNKNOWN;

	public boolean isRequest() {
		return this == REQ;
	}

	/**
	 * Whether the direction is shown in the packet's name: the answers are, so that they read
	 * apart from the request they answer.
	 */
	public boolean isNamed() {
		return this == ACK || this == NACK;
	}
}
