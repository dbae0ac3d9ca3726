package nl.gallafen.train.core.board;

/**
 * How a switchboard view reacts to the user: a click controls the item under it.
 */
public enum InteractionMode {
	CONTROL
}
