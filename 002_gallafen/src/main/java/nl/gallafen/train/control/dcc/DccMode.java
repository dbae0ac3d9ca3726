package nl.gallafen.train.control.dcc;

/**
 * How the decoder of a programming-on-the-main command is addressed, as the value sent in front
 * of the operation: NONE is a plain DCC address.
 */
public enum DccMode {
	NONE(0);

	private final int value;

	DccMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
