package nl.gallafen.util;

/**
 * Hashcode implementations for simple types.
 */
public final class HashCodes {

	/**
	 * Returns hashcode of given boolean value.
	 */
	public static int hashBoolean(boolean value) {
		// Same constants as Boolean.hashCode, so results match the boxed type.
		return value ? 1231 : 1237;
	}

	/**
	 * Returns hashcode of given double value.
	 */
	public static int hashDouble(double value) {
		// Same as Double.hashCode: fold the two halves of the bit pattern.
		return hashLong(Double.doubleToLongBits(value));
	}

	/**
	 * Returns hashcode of given float value.
	 */
	public static int hashFloat(float value) {
		// Same as Float.hashCode; all NaNs share one hash through floatToIntBits.
		return Float.floatToIntBits(value);
	}

	/**
	 * Returns hashcode of given long value.
	 */
	public static int hashLong(long value) {
		// Same as Long.hashCode: XOR of high and low 32 bits.
		return (int) (value ^ value >>> 32);
	}

	private HashCodes() {
	}
}
