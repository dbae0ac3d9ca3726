package nl.gallafen.train.model;

/**
 * The outputs of an accessory, as an immutable chain: an address number with the color to switch
 * it to, and the rest of the chain, null at the end. Address numbers start at 1; 0 means no
 * address is assigned.
 */
public final class BitChain {

	/**
	 * A chain of one output.
	 */
	public static BitChain of(int address, AccessoryColor color) {
		return new BitChain(address, color, null);
	}

	/**
	 * The output put in front of the rest of the chain, which may be null.
	 */
	public static BitChain of(int address, AccessoryColor color, BitChain next) {
		return new BitChain(address, color, next);
	}

	private final int address;
	private final AccessoryColor color;
	private final BitChain next;

	private BitChain(int address, AccessoryColor color, BitChain next) {
		this.address = address;
		this.color = color;
		this.next = next;
	}

	/**
	 * @return the address number of the first output
	 */
	public int getAddress() {
		return address;
	}

	/**
	 * @return the color the first output is switched to
	 */
	public AccessoryColor getColor() {
		return color;
	}

	/**
	 * @return the rest of the chain, or null at the end
	 */
	public BitChain next() {
		return next;
	}

	/**
	 * @return true if the first output has no address assigned
	 */
	public boolean isEmpty() {
		return address == 0;
	}

	/**
	 * @return the address number at the index (0 is the first), or 0 past the end of the chain
	 */
	public int addressAt(int index) {
		BitChain current = this;
		for (int i = 0; i < index && current != null; i++) {
			current = current.next;
		}
		return current == null ? 0 : current.address;
	}

	/**
	 * @return the index (0 is the first) of the output with the address number, or -1 if no
	 *         output of the chain has it
	 */
	public int indexOfAddress(int address) {
		int index = 0;
		for (BitChain current = this; current != null; current = current.next) {
			if (current.address == address) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Orders chains output by output: by address number, then by color, a chain that ends first
	 * before a longer one; null before any chain.
	 * @return a negative number, zero or a positive number as the first chain comes before, with
	 *         or after the second
	 */
	public static int compare(BitChain first, BitChain second) {
		BitChain left = first;
		BitChain right = second;
		while (left != null && right != null) {
			if (left.address != right.address) {
				return Integer.compare(left.address, right.address);
			}
			if (left.color != right.color) {
				if (left.color == null) {
					return -1;
				}
				if (right.color == null) {
					return 1;
				}
				return left.color.compareTo(right.color);
			}
			left = left.next;
			right = right.next;
		}
		if (left == right) {
			return 0;
		}
		return left == null ? -1 : 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BitChain)) return false;
		BitChain that = (BitChain) o;
		return address == that.address && color == that.color
			&& (next == null ? that.next == null : next.equals(that.next));
	}

	@Override
	public int hashCode() {
		return address * 31 + (color != null ? color.hashCode() : 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (BitChain current = this; current != null; current = current.next) {
			if (current != this) {
				builder.append(", ");
			}
			builder.append(current.address);
			if (current.color != null) {
				builder.append(' ').append(current.color.name());
			}
		}
		return builder.toString();
	}
}
