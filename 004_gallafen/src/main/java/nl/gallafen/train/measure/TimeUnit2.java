package nl.gallafen.train.measure;

public enum TimeUnit2 implements Unit {
	
	MS(0.001, "ms"),
	S60(1.0 / 60, "/60 s"),
	S(1, "s"),
	M(60, "m"),
	H(60 * 60, "h");
	
	public static final TimeUnit2 DEFAULT = S;
	
	/**
	 * Map external string value to enum value.
	 *
	 * @return DEFAULT if value was not found.
	 */
	public static final TimeUnit2 fromString(String value) {
		TimeUnit2 ret = DEFAULT;
		
		if (value != null && value.length() != 0) {
			for (TimeUnit2 unit : values()) {
				if (unit.name().equalsIgnoreCase(value)) {
					ret = unit;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * @return the unit of the same name as the given time scale; DEFAULT for null
	 */
	public static final TimeUnit2 of(nl.gallafen.util.TimeScale scale) {
		return scale == null ? DEFAULT : fromString(scale.name());
	}
	
	private final double factor;
	private final String symbol;
	
	TimeUnit2(double factor, String symbol) {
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
	public float convert(TimeUnit2 newUnits, float value) {
		// If same units, return value immediately.
		// Return conversion otherwise
		return (this == newUnits) ? value : (float) (value * factor / newUnits.factor);
	}

	/**
	 * Convert a value in <code>this</code> unit to the default unit.
	 */
	public float convert(float value) {
		return convert(DEFAULT, value);
	}

	public float toDefaultUnit(float f) {
		return convert(DEFAULT, f);
	}
	
	public float toMetres(float f) {
		return convert(S, f);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
