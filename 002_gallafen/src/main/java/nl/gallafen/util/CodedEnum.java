package nl.gallafen.util;

/**
 * A coded enumeration whose values can be found again by their code.
 */
public interface CodedEnum extends Coded {
	@Override
	CodedEnum byCode(int code);

	/**
	 * @return true unless this is the value used for unknown codes.
	 */
	default boolean isKnown() {
		return true;
	}
}
