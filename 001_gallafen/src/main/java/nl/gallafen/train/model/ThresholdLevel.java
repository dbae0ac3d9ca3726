package nl.gallafen.train.model;

/**
 * How a measured value is rated from the threshold it reaches.
 */
public enum ThresholdLevel {
	GOOD,
	WARNING,
	EMERGENCY,
	COOL,
	WARM,
	HOT;
}
