package nl.gallafen.util;

/**
 * An enumerated value with a fixed integer code, as stored in files.
 */
public interface Coded {
	int getCode();

	/**
	 * @return the text shown for this value.
	 */
	default String getLabel() {
		return toString();
	}

	/**
	 * Finds the value of the same enumeration with the given code.
	 *
	 * @param code the code to look up;
	 * @return the value with that code, or this value when none has it.
	 */
	default Coded byCode(int code) {
		if (this instanceof Enum) {
			for (Object value : ((Enum<?>) this).getDeclaringClass().getEnumConstants()) {
				if (((Coded) value).getCode() == code) {
					return (Coded) value;
				}
			}
		}
		return this;
	}

	/**
	 * Same as {@link #byCode(int)}.
	 */
	default Coded getOption(int code) {
		return byCode(code);
	}
}
