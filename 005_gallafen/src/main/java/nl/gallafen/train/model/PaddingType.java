package nl.gallafen.train.model;

/**
 * Kind of space kept around an item.
 */
public enum PaddingType {
	NONE,
	SINGLE,
	DOUBLE
}
