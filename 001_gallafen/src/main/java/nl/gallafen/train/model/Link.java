package nl.gallafen.train.model;

/**
 * A link of a track route, attached to and detached from its provider.
 */
public interface Link {

	/**
	 * @return whether the link works the other way round; a link is not negated unless it says so
	 */
	default boolean isNegated() {
		return false;
	}
}
