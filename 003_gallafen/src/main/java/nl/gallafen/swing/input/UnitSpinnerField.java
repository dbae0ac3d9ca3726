/*
 * Float spinner whose editor formats through a conversion formatter and appends a space and the
 * formatter's from-unit label. The constructor takes min, max, step, value and passes them to the
 * superclass in value-first order.
 */
package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.swing.formatter.ConversionFormatter;
import nl.gallafen.util.LengthUnit;

class UnitSpinnerField extends FloatSpinner {
	final ConversionFormatter unitSource;
	
	UnitSpinnerField(float min, float max, float step, float value, ConversionFormatter unitSource) {		
		super(value, min, max, step);
		this.unitSource = unitSource;
	}
	
	@Override
	protected JSpinner createSpinner(SpinnerModel model) {		
		return SpinnerFactory.createSpinner(model, unitSource, unitSource.getFormat(),
			" " + ((LengthUnit)unitSource.getFromUnit()).label(), 3);
	}
}
