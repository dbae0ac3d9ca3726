package nl.gallafen.train.model;

/**
 * The owners that every layout knows.
 */
public final class Owners {

	/** No owner: the item is driven by no device of its own. */
	public static final Owner NONE = new Owner() {
		@Override
		public String toString() {
			return "-";
		}
	};

	private Owners() {
	}
}
