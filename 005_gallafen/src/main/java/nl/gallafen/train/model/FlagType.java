package nl.gallafen.train.model;

/**
 * Kind of flag an element carries; NONE shows no flag.
 */
public enum FlagType {
	NONE
}
