package nl.gallafen.train.model;

/**
 * How the source of a feedback was set.
 */
public enum SourceMode {
	/** Set by hand, for example by dropping a contact on the feedback. */
	MANUAL
}
