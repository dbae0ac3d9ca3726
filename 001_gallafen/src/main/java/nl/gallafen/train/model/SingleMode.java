package nl.gallafen.train.model;

/**
 * Mode of a single item.
 */
public enum SingleMode {

	SINGLE;
}
