package nl.gallafen.train.model;

/**
 * The state of a feedback track; a new or copied track starts in the default state.
 */
public enum LocationState {

	DEFAULT
}
