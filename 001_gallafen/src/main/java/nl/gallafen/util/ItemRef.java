package nl.gallafen.util;

/**
 * A reference to an item of a given type, such as the location of a car; an empty reference
 * refers to no item. References are equal when they refer to the same item.
 */
public final class ItemRef {

	private final Class type;
	private final Object item;

	private ItemRef(Class type, Object item) {
		this.type = type;
		this.item = item;
	}

	/**
	 * @return a reference to no item of the given type
	 */
	public static ItemRef empty(Class type) {
		return new ItemRef(type, null);
	}

	/**
	 * @return a reference to the item, which is of the given type
	 */
	public static ItemRef of(Class type, Object item) {
		return new ItemRef(type, item);
	}

	/**
	 * @return the item, or {@code null} for an empty reference
	 */
	public Object get() {
		return item;
	}

	@Override
	public int hashCode() {
		return item != null ? System.identityHashCode(item) : type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ItemRef))
			return false;
		final ItemRef other = (ItemRef) obj;
		return item == other.item && type == other.type;
	}
}
