package nl.gallafen.train.model;

/**
 * One decoder address of a locomotive, linked to the next one; the first entry is the lead
 * address that speed and direction go to.
 */
public final class ConsistEntry {

	/**
	 * The entries of the given address list in its order, or null for an empty list.
	 */
	public static ConsistEntry of(AddressList addresses) {
		return addresses == null ? null : new ConsistEntry(addresses.getAddress(), of(addresses.getNext()));
	}

	private final int address;
	private final ConsistEntry next;

	private ConsistEntry(int address, ConsistEntry next) {
		this.address = address;
		this.next = next;
	}

	public int getAddress() {
		return address;
	}

	public ConsistEntry getNext() {
		return next;
	}

	public ConsistEntry next() {
		return next;
	}

	/**
	 * The position of the address in the list, counted from 0, or -1 when it is not in it.
	 */
	public int positionOf(int number) {
		int position = 0;
		for (ConsistEntry current = this; current != null; current = current.next) {
			if (current.address == number) {
				return position;
			}
			position++;
		}
		return -1;
	}

	@Override
	public String toString() {
		return next == null ? String.valueOf(address) : address + ", " + next;
	}
}
