package nl.gallafen.train.model;

/**
 * The addresses a detector reports, as an immutable chain: an address with the orientation of its
 * vehicle, and the rest of the chain, null at the end.
 */
public final class DetectedAddress {

	/**
	 * The address put in front of the rest of the chain, which may be null.
	 */
	public static DetectedAddress of(int address, VehicleInfo orientation, DetectedAddress next) {
		return new DetectedAddress(address, orientation, next);
	}

	private final int address;
	private final VehicleInfo orientation;
	private final DetectedAddress next;

	private DetectedAddress(int address, VehicleInfo orientation, DetectedAddress next) {
		this.address = address;
		this.orientation = orientation;
		this.next = next;
	}

	public int getAddress() {
		return address;
	}

	public VehicleInfo getOrientation() {
		return orientation;
	}

	/**
	 * The rest of the chain, or null at the end.
	 */
	public DetectedAddress getNext() {
		return next;
	}
}
