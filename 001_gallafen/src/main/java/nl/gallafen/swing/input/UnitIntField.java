/*
 * An integer field whose spinner shows its value through a time conversion formatter with a unit
 * suffix. The TimeScale constructor wraps the scale in a formatter, and both constructors build a
 * UnitSpinnerModel around it.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.formatter.TimeConversionFormatter;
import nl.gallafen.util.TimeScale;

public final class UnitIntField extends IntField {
	private final TimeConversionFormatter unit;

	public UnitIntField(
			String name,
			int minimum,
			int maximum,
			int stepSize,
			int value,
			TimeScale unit) {
		this(name, minimum, maximum, stepSize, value, TimeConversionFormatter.of(unit));
	}
	
	public UnitIntField(
			String name,
			int minimum,
			int maximum,
			int stepSize,
			int value,
			TimeConversionFormatter unit) {
		super(name, new UnitSpinnerModel(value, minimum, maximum, stepSize, unit), value);
		this.unit = unit;
	}

	public TimeConversionFormatter getUnit() {
		return unit;
	}
}
