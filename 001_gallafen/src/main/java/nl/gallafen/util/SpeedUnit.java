package nl.gallafen.util;

/**
 * Units of measurement used to express speed.
 */
public enum SpeedUnit implements Interpolable {
	CM_S (0.01     , "cm/s"),
	M_S  (1.0      , "m/s"),
	/**
	 * Example: 1 km/h is 1/3.6, about 0.2778 m/s.
	 */
	KM_H (1/3.6    , "km/h"),
	MPH  (0.44704  , "mph");


	/**
	 * Default unit for speed storage kilometers per hour.
	 */
	public static final SpeedUnit DEFAULT = KM_H;



	/**
	 * Static factory to obtain a speed unit by name.
	 * <p>When the name is invalid or <code>null</code> then the system default
	 * speed unit will be returned.</p>
	 * 
	 * @param name the (case insensitive) unit name.
	 * @return the unit corresponding this name.
	 */
	public final static SpeedUnit fromName(String name) {
		SpeedUnit unit = DEFAULT;

		// Names match the constant name (for example "KM_H"), not the symbol "km/h". Unknown names
		// give km/h.
		if (name != null && name.length() != 0) {
			for (SpeedUnit unitValue : SpeedUnit.values()) {
				if (unitValue.name().equalsIgnoreCase(name)) {
					unit = unitValue;
					break;
				}
			}
		}

		return unit;
	}


	/* --------------------------------------------------------------------
	 * Unit instances 
	 */

	/** Conversion factor between this unit and meters per second. */
	private final double factor;

	/** The symbolic name to use during text display. */
	private final String symbol;


	/** Private constructor. */
	private SpeedUnit(double f, String s) {
		factor = f;
		symbol = s;
	}


	/** @return the conversion factor between this unit and the
	 * meters per second base unit. */
	@Override
	public double getFactor() { return factor; }


	/** @return the symbol representing values expressed using this unit. */
	@Override
	public String getSymbol() { return symbol; }


	/**
	 * Convert a value expressed in this unit to the target unit.
	 *
	 * @param newUnit the speed unit to change to;
	 *
	 * @param oldValue the value to be converted;
	 * @return the converted value.
	 */
	public float convert(SpeedUnit newUnit, float oldValue) {
		if (this == newUnit)
			return oldValue;

		// Example: 36 km/h to m/s is 36 × (1/3.6) / 1.0 = 10 m/s. The result is computed in
		// double, then narrowed to float.
		float newValue = (float)((oldValue * factor) / newUnit.factor);
		return newValue;
	}


	/**
	 * Convert a value expressed in this unit to the target unit.
	 *
	 * @param newUnit the speed unit to change to;
	 *
	 * @param oldValue the value to be converted;
	 * @return the converted value.
	 */
	public double convert(SpeedUnit newUnit, double oldValue) {
		if (this == newUnit)
			return oldValue;

		double newValue = (oldValue * factor) / newUnit.factor;
		return newValue;
	}


	/**
	 * Convert a speed value to the default (km/h) storage unit.
	 *
	 * @param value the value in this unit.
	 * @return the internal (km/h) representation.
	 */
	@Override
	public float toDefaultUnit(float value) { return convert(SpeedUnit.DEFAULT, value); }


	/**
	 * Convert a speed value to the default (km/h) storage unit.
	 *
	 * @param value the value in this unit.
	 * @return the internal (km/h) representation.
	 */
	public double toKmh(double value) { return convert(SpeedUnit.DEFAULT, value); }

	
	/**
	 * Convert a speed value to meters per second (m/s).
	 *
	 * @param value the value in this unit.
	 * @return the converted (m/s) representation.
	 */
	@Override
	public float toBaseUnit(float value) { return convert(SpeedUnit.M_S, value); }


	/**
	 * Convert a speed value to meters per second (m/s).
	 *
	 * @param value the value in this unit.
	 * @return the converted (m/s) representation.
	 */
	public double toMetersPerSecond(double value) {
		return convert(SpeedUnit.M_S, value);
	}


	/** @return the symbol associated to the speed unit. */
	@Override
	public String toString() { return symbol; }
}
