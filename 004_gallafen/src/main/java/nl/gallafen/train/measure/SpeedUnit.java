package nl.gallafen.train.measure;

public enum SpeedUnit implements Unit {
	CM_S(0.01, "cm/s"),
	M_S(1.0, "m/s"),
	KM_H(0.2777777777777778, "km/h"), // 1 km/h = 1 / 3.6 m/s
	MPH(0.44704, "mph");

	public static final SpeedUnit DEFAULT = KM_H;

	/**
	 * Map external string value to enum value.
	 *
	 * @return DEFAULT if value was not found.
	 */
	public static final SpeedUnit fromString(String value) {
		SpeedUnit ret = DEFAULT;
		
		if (value != null && value.length() != 0) {
			for (SpeedUnit unit : values()) {
				if (unit.name().equalsIgnoreCase(value)) {
					ret = unit;
					break;
				}
			}
		}
		return ret;
	}
	
	private final double factor;
	private final String symbol;
	
	SpeedUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	public double getFactor() {
		return factor;
	}

	public String getLabel() {
		return symbol;
	}

	/**
	 * Convert value to another unit.
	 *
	 * @param value is given in <code>this</code> unit.
	 * @return the value in <code>newUnits</code> unit.
	 */
	public float convert(SpeedUnit newUnits, float value) {
		// If same units, return value immediately.
		// Return conversion otherwise
		return (this == newUnits) ? value : (float) (value * factor / newUnits.factor);
	}
	
	public float toDefaultUnit(float f) {
		return convert(DEFAULT, f);
	}
	
	public float toMetres(float f) {
		return convert(M_S, f);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
