package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * The question a {@link Subscriber} is asked: does its condition hold, and
 * for which item. A query may carry a reference item, for example the train
 * that caused the check.
 */
public final class Query {

	/** A query without a reference item. */
	public static final Query EMPTY = new Query(null, false);

	/** A query without a reference item, asked once right away. */
	public static final Query IMMEDIATE = new Query(null, true);

	private final ResourceItem ref;
	private final boolean immediate;

	private Query(ResourceItem ref, boolean immediate) {
		this.ref = ref;
		this.immediate = immediate;
	}

	/**
	 * @return a query like this one with the given reference item.
	 */
	public Query withRef(ResourceItem item) {
		return item == ref ? this : new Query(item, immediate);
	}

	/**
	 * @return the reference item, or null.
	 */
	public ResourceItem getRef() {
		return ref;
	}

	/**
	 * @return the reference item when it is of the given type, else null.
	 */
	public Object find(Class type) {
		return type.isInstance(ref) ? ref : null;
	}

	@Override
	public String toString() {
		return "Query[" + ref + (immediate ? ", immediate]" : "]");
	}
}
