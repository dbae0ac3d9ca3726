package nl.gallafen.train.model;

/**
 * A flag on the layout: an item that shows a flag of one kind.
 */
public interface Flag extends Item, FlagInfo {

	/**
	 * @return the name the flag is shown under
	 */
	String getDisplayName();

	/**
	 * The kind of flag: the same as {@link #getType()}.
	 */
	default FlagType getFlagType() {
		return getType();
	}
}
