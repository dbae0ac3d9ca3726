package nl.gallafen.train.model;

/**
 * Enumeration with all supported types differentiated in bound {@link ObjectRef}
 * manifestations.
 */
public enum RefType {
	NONE(0),
	LOC(1);

	public static RefType fromCode(int code) {
		// Any code other than LOC's, including unknown ones, maps to NONE.
		return (code == LOC.code) ? LOC : NONE;
	}

	private final int code;

	private RefType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
