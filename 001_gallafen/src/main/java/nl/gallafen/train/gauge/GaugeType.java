package nl.gallafen.train.gauge;

import nl.gallafen.train.measure.Gauge;

/**
 * The track gauge a vehicle runs on, next to the model gauge of the layout: the standard gauge of
 * that scale, or one of the narrow gauges e, m and n; unknown while it is not set.
 */
public enum GaugeType {
	UNKNOWN(null),
	STANDARD(""),
	E("e"),
	M("m"),
	N("n");

	/**
	 * The letter put after the name of the scale; null for the unknown type.
	 */
	private final String suffix;

	GaugeType(final String suffix) {
		this.suffix = suffix;
	}

	/**
	 * The label of this track gauge on a layout of the given model gauge, the name of the scale
	 * followed by the letter of the gauge: "H0m" for M on H0; "-" when the type is unknown.
	 */
	public String labelFor(final Gauge gauge) {
		if (suffix == null || gauge == null) {
			return "-";
		}
		final String label = gauge.getLabel();
		// The label of a gauge carries its ratio, as in "H0 (1:87)"; the name is the part before it.
		final int ratio = label.indexOf(" (");
		return (ratio < 0 ? label : label.substring(0, ratio)) + suffix;
	}
}
