package nl.gallafen.train.model;

/**
 * The addresses of an accessory, as an immutable chain: the first address and the rest of the
 * chain, null at the end.
 */
public final class Address3 {

	/**
	 * A null address gives a null chain.
	 */
	public static Address3 of(Address address) {
		return of(address, null);
	}

	/**
	 * A null address adds nothing and gives the rest unchanged, so no entry holds a null address.
	 */
	public static Address3 of(Address address, Address3 next) {
		return address == null ? next : new Address3(address, next);
	}

	private final Address address;
	private final Address3 next;

	private Address3(Address address, Address3 next) {
		this.address = address;
		this.next = next;
	}

	public Address getAddress() {
		return address;
	}

	public Address3 next() {
		return next;
	}

	/**
	 * @return the address at the index (0 is the first), or null past the end of the chain
	 */
	public Address get(int index) {
		Address3 current = this;
		for (int i = 0; i < index && current != null; i++) {
			current = current.next;
		}
		return current == null ? null : current.address;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Address3)) return false;
		Address3 that = (Address3) o;
		return address.equals(that.address) && (next == null ? that.next == null : next.equals(that.next));
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Address3 current = this; current != null; current = current.next) {
			if (current != this) {
				builder.append(", ");
			}
			builder.append(current.address.getNumber());
			Address.appendDirection(builder, current.address.getDirection());
		}
		return builder.toString();
	}
}
