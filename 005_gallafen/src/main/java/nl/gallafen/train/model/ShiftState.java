package nl.gallafen.train.model;

/**
 * State of a shift table; ALL stands for every state.
 */
public enum ShiftState implements Value {
	NONE, ACTIVE, ALL
}
