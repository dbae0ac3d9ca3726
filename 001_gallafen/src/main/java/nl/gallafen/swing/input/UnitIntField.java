package nl.gallafen.swing.input;

import nl.gallafen.swing.format.UnitFormat;
import nl.gallafen.util.Unit;

/**
 * Integer field whose spinner shows its value through a unit format.
 */
public final class UnitIntField extends IntField {
	private final UnitFormat unit;

	public UnitIntField(
			String name,
			int minimum,
			int maximum,
			int stepSize,
			int value,
			Unit unit) {
		this(name, minimum, maximum, stepSize, value, UnitFormat.of(unit));
	}
	
	public UnitIntField(
			String name,
			int minimum,
			int maximum,
			int stepSize,
			int value,
			UnitFormat unit) {
		// The spinner model keeps the same unit as this field, so getUnit matches what is shown.
		super(name, new UnitSpinnerModel(value, minimum, maximum, stepSize, unit), value);
		this.unit = unit;
	}

	public UnitFormat getUnit() {
		return unit;
	}
}
