package nl.gallafen.train.format;

/**
 * The style in which an item is written as text.
 */
public enum TextStyle {
	DEFAULT
}
