/*
 * Frame kinds for booster messages; only ACK and NACK count as replies, which gives Message a
 * two-byte header.
 */
package nl.gallafen.train.b.manager;

public enum MessageKind {
	UNKNOWN,
	REQ,
	ACK,
	EVT,
	NACK;
	

	public boolean isReply() {
		return (this == ACK | this == NACK);
	}

	public boolean isKnown() {
		return (this != UNKNOWN);
	}
}
