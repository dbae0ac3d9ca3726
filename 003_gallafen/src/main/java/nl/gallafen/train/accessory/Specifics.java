package nl.gallafen.train.accessory;

import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.Comparisons;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Property;

/**
 * An immutable set of properties
 */
public final class Specifics {
	/**
	 * Shared instance for all empty sets; of returns it for empty input.
	 */
	public static final Specifics EMPTY = new Specifics(ImmutableList.empty());

	/**
	 * Factory method
	 * @param items the items to populate the set with
	 * @return the new set
	 */
	public static final Specifics of(ImmutableList items) {
		return items.isEmpty() ? EMPTY : new Specifics(items);
	}

	/** The items */
	private final ImmutableList items;

	/**
	 * Constructor
	 * @param items the items to populate the set with
	 */
	private Specifics(ImmutableList items) {
		super();

		this.items = items;
	}

	/** @return whether the set is empty or not */
	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	/** @return the number of items */
	public int size() {
		return this.items.size();
	}

	/**
	 * Retrieves a property at the specified index
	 * @param index the index
	 * @return the property at the specified index
	 */
	public Property get(int index) {
		return (Property) this.items.get(index);
	}

	/** @return the set items */
	public ImmutableList getItems() {
		return this.items;
	}

	/**
	 * Retrieves a property by its key
	 * @param key the key of the property to get
	 * @return the property at the specified key
	 */
	public Property getProperty(String key) {
		// Returns the first property with that name; with keeps names unique.
		return (Property) this.items.findBy((Function<Property, String>) Property::getName, key);
	}

	/**
	 * Retrieves the index for a key
	 * @param key the key to verify
	 * @return the index
	 */
	public int indexOf(String key) {
		// Returns -1 when no property has the key.
		return this.items.indexWhere((Predicate<Property>) i -> i.getName().equals(key));
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which compares the items.
		return this.items.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		}
		else if (obj == null || getClass() != obj.getClass()) {
			result = false;
		}
		else {
			Specifics other = (Specifics) obj;
			result = this.sameItems(other);
		}

		return result;
	}

	public boolean sameItems(Specifics other) {
		return this.items.sameElements(other.items);
	}

	@Override
	public String toString() {
		return "Specifics (" + this.items.size() + ") : " + this.items;
	}

	// ----- property management ------------------------------

	public Specifics with(Property newProperty) {
		// Replaces in place to keep order, or appends when the name is new.
		int index = indexOf(newProperty.getName());

		if (index < 0) {
			return new Specifics(this.items.append(newProperty));
		}
		else if (((Property) this.items.get(index)).sameAs(newProperty)) {
			// Returns the same instance when nothing changes, so callers can compare by identity.
			return this;
		}

		return new Specifics(this.items.replaceAt(index, newProperty));
	}

	public Specifics withBoolean(String key, boolean newValue, boolean defaultValue) {
		int index = indexOf(key);

		// Setting the default removes the entry, so only non-default values are stored; e.g.
		// withInteger("PR", 5, 5) drops "PR".
		if (newValue == defaultValue) {
			return removeAt(index);
		}
		if (index < 0) {
			return new Specifics(this.items.append(Property.ofBoolean(key, newValue)));
		}
		else if (((Property) this.items.get(index)).getBoolean() == newValue) {
			// Unchanged value returns this, so no new set is made.
			return this;
		}

		return new Specifics(this.items.replaceAt(index, Property.ofBoolean(key, newValue)));
	}

	public Specifics withInteger(String key, int newValue, int defaultValue) {
		int index = indexOf(key);

		if (newValue == defaultValue) {
			return removeAt(index);
		}
		if (index < 0) {
			return new Specifics(this.items.append(Property.ofInteger(key, newValue)));
		}
		else if (((Property) this.items.get(index)).getInteger() == newValue) {
			return this;
		}

		return new Specifics(this.items.replaceAt(index, Property.ofInteger(key, newValue)));
	}

	public Specifics withFloat(String key, float newValue, float defaultValue) {
		int index = indexOf(key);

		// Floats are compared through floatEquals rather than ==.
		if (Comparisons.floatEquals(newValue, defaultValue)) {
			return removeAt(index);
		}
		if (index < 0) {
			return new Specifics(this.items.append(Property.ofFloat(key, newValue)));
		}
		else if (Comparisons.floatEquals(((Property) this.items.get(index)).getFloat(), newValue)) {
			return this;
		}

		return new Specifics(this.items.replaceAt(index, Property.ofFloat(key, newValue)));
	}

	public Specifics withString(String key, String newValue, String defaultValue) {
		int index = indexOf(key);

		// A null new value equal to a null default also removes the entry.
		if (Comparisons.equalsNullSafe((Object) newValue, (Object) defaultValue)) {
			return removeAt(index);
		}
		if (index < 0) {
			return new Specifics(this.items.append(Property.ofString(key, newValue)));
		}
		else if (Comparisons.equalsNullSafe((Object) ((Property) this.items.get(index)).getString(), (Object) newValue)) {
			return this;
		}

		return new Specifics(this.items.replaceAt(index, Property.ofString(key, newValue)));
	}

	public Specifics without(String key) {
		int index = indexOf(key);

		if (index < 0) {
			return this;
		}

		return new Specifics(this.items.removeAt(index));
	}

	private Specifics removeAt(int index) {
		// A negative index means the key is absent, so nothing is removed.
		if (index < 0) {
			return this;
		}

		return new Specifics(this.items.removeAt(index));
	}
}
