package nl.gallafen.train.model;

/**
 * A yes/no state, such as the hold flag of a signal or the answer to a state request that the
 * element does not allow. Neither value is the "no state" value.
 */
public enum BooleanState implements State, Marker {

	NO(0, "No"),
	YES(1, "Yes");

	public static BooleanState of(boolean value) {
		return value ? YES : NO;
	}

	private final int code;
	private final String label;

	private BooleanState(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public boolean isTrue() {
		return this == YES;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * A yes/no state belongs to no one kind of element.
	 */
	@Override
	public ElementType getElementType() {
		return ElementType.UNKNOWN;
	}

	@Override
	public boolean isNone() {
		return false;
	}
}
