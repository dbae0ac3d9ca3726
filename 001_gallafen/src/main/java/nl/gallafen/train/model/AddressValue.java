package nl.gallafen.train.model;

/**
 * The address of a vehicle or accessory, as its address property holds it.
 */
public final class AddressValue {

	private final int value;

	private AddressValue(int value) {
		this.value = value;
	}

	public static AddressValue of(int value) {
		return new AddressValue(value);
	}

	/**
	 * @return the address number
	 */
	public int getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AddressValue && ((AddressValue) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
