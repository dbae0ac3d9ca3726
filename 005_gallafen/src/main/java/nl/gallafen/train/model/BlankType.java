package nl.gallafen.train.model;

/**
 * Kind of blank element.
 */
public enum BlankType {
	DEFAULT
}
