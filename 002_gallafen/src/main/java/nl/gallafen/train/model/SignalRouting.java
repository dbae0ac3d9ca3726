package nl.gallafen.train.model;

/**
 * Whether a signal kind shows one fixed route, as a shunting signal does, or leads onto the routes
 * that are set behind it.
 */
public enum SignalRouting {
	FIXED,
	SELECTABLE;

	public boolean isFixed() {
		return this == FIXED;
	}
}
