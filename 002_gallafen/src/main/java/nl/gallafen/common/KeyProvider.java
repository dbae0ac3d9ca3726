package nl.gallafen.common;

/**
 * Gives the key of an item, by which a keyed list finds and replaces it.
 */
@FunctionalInterface
public interface KeyProvider {
	Object getKey(Object item);
}
