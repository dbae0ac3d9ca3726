package nl.gallafen.train.track;

/**
 * Speed profile that a vehicle uses on the gauge of the layout: the default one, or one of the
 * E, M and N profiles.
 */
public enum GaugeType {
	DEFAULT,
	E,
	M,
	N
}
