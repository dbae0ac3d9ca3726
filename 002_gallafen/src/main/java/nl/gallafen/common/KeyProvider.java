package nl.gallafen.common;

/**
 * Gives the key of an item, by which a keyed list finds and replaces it.
 */
@FunctionalInterface
public interface KeyProvider {
	/**
	 * @return the key of the item.
	 */
	Object getKey(Object item);
}
