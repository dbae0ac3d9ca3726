package nl.gallafen.train.model;

/**
 * The quantities of a booster that limits are set for.
 */
public enum ThresholdKind {
	VOLTAGE,
	CURRENT,
	TEMPERATURE;
}
