package nl.gallafen.train.model;

/**
 * A feedback source that is a decoder address.
 */
public final class AddressSource {

	private final int address;

	private AddressSource(int address) {
		this.address = address;
	}

	public static AddressSource forAddress(int address) {
		return new AddressSource(address);
	}

	public int getAddress() {
		return address;
	}
}
