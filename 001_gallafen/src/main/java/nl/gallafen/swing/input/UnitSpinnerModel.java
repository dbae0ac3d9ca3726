/*
 * An IntFactory whose spinner is built by SpinnerFactory.createSpinner, using the time formatter,
 * its format, and a suffix made of a space followed by the label of the formatter's target unit.
 */
package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.form.field.IntFactory;
import nl.gallafen.swing.formatter.TimeConversionFormatter;

class UnitSpinnerModel extends IntFactory {
	final TimeConversionFormatter unit;
	
	UnitSpinnerModel(int value, int min, int max, int step, TimeConversionFormatter unit) {
		super(value, min, max, step);
		this.unit = unit;
	}
	
	@Override protected JSpinner createSpinner(SpinnerModel model) {
		return SpinnerFactory.createSpinner(model, unit, unit.getFormat(), " " + unit.getToUnit().label(), 4);
	}
}
