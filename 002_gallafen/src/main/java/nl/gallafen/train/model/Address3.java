package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.util.Grouping;

/**
 * The addresses of an accessory, as an immutable chain: the first address and the rest of the
 * chain, null at the end.
 */
public final class Address3 implements Chain {

	/**
	 * A null address gives a null chain.
	 */
	public static Address3 of(Address address) {
		return of(address, (Address3) null);
	}

	/**
	 * A chain of one address: the number of the given address with the given colour. A null
	 * address gives a null chain.
	 */
	public static Address3 of(Address address, AccessoryColor color) {
		return address == null ? null : of(Address.of(address.getNumber(), color));
	}

	/**
	 * A chain of the addresses in the order the collection gives them; null when it is empty.
	 */
	public static Address3 of(Collection addresses) {
		Address3 chain = null;
		Object[] items = addresses.toArray();
		for (int i = items.length - 1; i >= 0; i--) {
			chain = of((Address) items[i], chain);
		}
		return chain;
	}

	/**
	 * A null address adds nothing and gives the rest unchanged, so no entry holds a null address.
	 */
	public static Address3 of(Address address, Address3 next) {
		return address == null ? next : new Address3(address, next);
	}

	/**
	 * A chain whose first entry sends a value to the base address, as an extended accessory
	 * decoder takes it; code tells the decoder kind the value is meant for.
	 */
	public static Address3 create(int base, int value, int code, Address3 next) {
		return new Address3(Address.of(base), value, code, next);
	}

	/** Same as {@link #create(int, int, int, Address3)}. */
	public static Address3 of(int base, int value, int code, Address3 next) {
		return create(base, value, code, next);
	}

	/** A chain of one address with the given number. */
	public static Address3 of(int number) {
		return of(Address.of(number));
	}

	/** A chain of one address: the given number with the given colour. */
	public static Address3 create(int number, AccessoryColor color) {
		return of(Address.of(number, color));
	}

	/** The given number with the given colour, in front of the rest of the chain. */
	public static Address3 create(int number, AccessoryColor color, Address3 next) {
		return of(Address.of(number, color), next);
	}

	/** Same as {@link #create(int, AccessoryColor)}. */
	public static Address3 of(int number, AccessoryColor color) {
		return create(number, color);
	}

	/** Same as {@link #create(int, AccessoryColor, Address3)}. */
	public static Address3 of(int number, AccessoryColor color, Address3 next) {
		return create(number, color, next);
	}

	private final Address address;
	private final Address3 next;
	/** The value sent to the first address, or -1 when a plain colour is sent. */
	private final int value;
	private final int code;

	private Address3(Address address, Address3 next) {
		this(address, -1, 0, next);
	}

	private Address3(Address address, int value, int code, Address3 next) {
		this.address = address;
		this.value = value;
		this.code = code;
		this.next = next;
	}

	/** @return true if the first entry sends a value rather than a colour */
	public boolean isExtended() {
		return value >= 0;
	}

	/** @return the decoder code given with the value */
	public int getCode() {
		return code;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * The direction of the first address of the list.
	 */
	public AccessoryColor getState() {
		return address.getDirection();
	}

	/**
	 * Orders chains by the numbers of their addresses, first address first; a null chain, or one
	 * that ends sooner, comes first.
	 */
	public static int compare(Address3 a, Address3 b) {
		while (a != null && b != null) {
			int order = Integer.compare(a.getNumber(), b.getNumber());
			if (order != 0) {
				return order;
			}
			a = a.next;
			b = b.next;
		}
		return a == b ? 0 : (a == null ? -1 : 1);
	}

	public Address3 next() {
		return next;
	}

	/** Same as {@link #next()}. */
	public Address3 getNext() {
		return next;
	}

	/** @return the number of the first address of the chain */
	public int getNumber() {
		return address.getNumber();
	}

	/** Same as {@link #getNumber()}. */
	public int getValue() {
		return getNumber();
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

	/**
	 * @return the number at the index (0 is the first); past the end of the chain the last number
	 *         is counted on, e.g. index 3 of [5, 6] gives 8
	 */
	public int valueAt(int index) {
		return index <= 0 || next == null ? address.getNumber() + index : next.valueAt(index - 1);
	}

	/**
	 * @return true if the chain holds just this one address
	 */
	public boolean isSingle() {
		return next == null;
	}

	/**
	 * @return the place (0 is the first) of the address with the given number in the chain, or -1
	 *         when no address of the chain has that number
	 */
	public int positionOf(int number) {
		int position = 0;
		for (Address3 current = this; current != null; current = current.next) {
			if (current.address.getNumber() == number) {
				return position;
			}
			position++;
		}
		return -1;
	}

	/**
	 * @return true if the first address is zero, that is, no address is assigned
	 */
	public boolean isUnset() {
		return address.isZero();
	}

	/**
	 * Appends the addresses in the notation of the grouping. A run of consecutive addresses is
	 * written as a range: 1, 2, 3 and 5 give "1-3,5".
	 */
	public void appendFormatted(StringBuilder builder, Grouping grouping) {
		grouping.appendRange(builder, address);
		Address previous = address;
		boolean inRun = false;
		for (Address3 current = next; current != null; current = current.next) {
			Address item = current.address;
			if (item.isConsecutive(previous)) {
				inRun = true;
				// The last address closes the run.
				if (current.next == null) {
					builder.append('-');
					grouping.appendRange(builder, item);
				}
			} else {
				if (inRun) {
					builder.append('-');
					grouping.appendRange(builder, previous);
					inRun = false;
				}
				builder.append(',');
				grouping.appendRange(builder, item);
			}
			previous = item;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Address3)) return false;
		Address3 that = (Address3) o;
		return address.equals(that.address) && value == that.value && code == that.code
				&& (next == null ? that.next == null : next.equals(that.next));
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
