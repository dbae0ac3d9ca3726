package nl.gallafen.train.model;

/**
 * Source of the flag an element shows: whether it is flagged and the kind of flag.
 */
public interface FlagInfo {
	boolean isFlag();
	
	FlagType getType();
}
