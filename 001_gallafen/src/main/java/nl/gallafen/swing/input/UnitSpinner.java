package nl.gallafen.swing.input;

import java.text.NumberFormat;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.util.LengthUnit;

/**
 * A numeric spinner that shows the unit symbol as a suffix in the input field.
 */
class UnitSpinner extends FloatSpinner {

	final EnumFormatter format;

	UnitSpinner(float current, float min, float max, float step, EnumFormatter format) {
		// The base class creates the spinner on first use, after the formatter is set.
		super(current, min, max, step);
		this.format = format;
	}

	@Override
	protected JSpinner createSpinner(SpinnerModel model) {
		NumberFormat pattern = format.getFormat();
		// Assumes the formatter's unit is a LengthUnit; any other unit type fails this cast.
		final String suffix = " " + ((LengthUnit) format.getToUnit()).label();
		// Fixed number of digits handed to the spinner factory.
		int digits = 3;
		return SpinnerFactory.createSpinner(model, format, pattern,	suffix, digits);
	}

}
