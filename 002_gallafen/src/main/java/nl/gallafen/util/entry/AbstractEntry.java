package nl.gallafen.util.entry;

/**
 * Base of the entries: the text of an entry is its description.
 */
public abstract class AbstractEntry implements Entry {

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		describe(sb);
		return sb.toString();
	}
}
