/*
 * Float input field backed by a UnitSpinner that shows the unit of the given EnumFormatter; create
 * passes a null name, createNamed passes the given one.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.format.EnumFormatter;

public final class SpinnerField extends FloatField2 {

	public static SpinnerField create(
			float min, float max, float step, float value, EnumFormatter format) {
		return new SpinnerField(null, min, max, step, value, format);
	}

	public static SpinnerField createNamed(String name,
			float min, float max, float step, float value, EnumFormatter format) {
		return new SpinnerField(name, min, max, step, value, format);
	}

	private SpinnerField(String name, float min, float max, float step, float current, EnumFormatter format) {
		// The spinner takes current first, then min, max and step, and current is also handed to
		// the base class.
		super(name, new UnitSpinner(current, min, max, step, format), current);
	}

}
