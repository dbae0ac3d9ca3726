package nl.gallafen.util.entry;

/**
 * A pending request in a queue. A newer request for the same target replaces an older one.
 */
public interface Entry {

	/**
	 * @return true when the other entry asks for the very same thing as this one
	 */
	boolean matches(Entry entry);

	/**
	 * @return true when the other entry is for the same target, whatever it asks for
	 */
	boolean matchesTarget(Entry entry);

	/**
	 * Appends a short description of this entry, as shown in the log.
	 */
	void describe(StringBuilder sb);
}
