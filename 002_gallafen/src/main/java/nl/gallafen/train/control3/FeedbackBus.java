package nl.gallafen.train.control3;

/**
 * A feedback bus of a system with the range of its addresses.
 */
public final class FeedbackBus {

	private final String name;
	private final int minAddress;
	private final int maxAddress;

	public FeedbackBus( final String name, final int minAddress, final int maxAddress ) {
		this.name = name;
		this.minAddress = minAddress;
		this.maxAddress = maxAddress;
	}

	public String getName() {
		return name;
	}

	public int getMinAddress() {
		return minAddress;
	}

	public int getMaxAddress() {
		return maxAddress;
	}

	/**
	 * The number of addresses, 0 for a bus without a range.
	 */
	public int getSize() {
		return maxAddress >= minAddress ? maxAddress - minAddress + 1 : 0;
	}

	@Override
	public String toString() {
		return name + " (" + minAddress + "-" + maxAddress + ")";
	}
}
