package nl.gallafen.ui;

/**
 * The colour a measured value is shown in, by how well it lies in its range; a colour map turns
 * it into the colour that is painted.
 */
public enum StatusColor {

	/** The value is in its normal range. */
	GOOD,

	/** The value is near the edge of its range. */
	WARNING,

	/** The value is out of its range. */
	CRITICAL,

	/** A low temperature. */
	COOL,

	/** A raised temperature. */
	WARM,

	/** A high temperature. */
	HOT
}
