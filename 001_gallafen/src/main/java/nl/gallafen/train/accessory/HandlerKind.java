package nl.gallafen.train.accessory;

/**
 * Meaning of an accessory handler as the device reports it: a simple handler drives its
 * accessory as one unit, the other kind drives a range of outputs.
 */
public enum HandlerKind {

	SIMPLE(0),
	OUTPUTS(1);

	private final int code;

	HandlerKind(final int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public boolean isSimple() {
		return this == SIMPLE;
	}

	/**
	 * Code 0 is a simple handler; any other code drives a range of outputs.
	 */
	public static HandlerKind fromCode(final int code) {
		return code == SIMPLE.code ? SIMPLE : OUTPUTS;
	}
}
