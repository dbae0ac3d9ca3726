package nl.gallafen.train.model;

/**
 * The set of start values a locomotive can be put back to with {@link Locomotive#apply(Defaults)}.
 */
public enum Defaults {
	/**
	 * Stopped, running in the locomotive's default direction.
	 */
	DEFAULT_VALUE
}
