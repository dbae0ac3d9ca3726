package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.formatter.UnitConversionFormatter;
import nl.gallafen.swing.widgets.fields.FloatSpinnerField;
import nl.gallafen.util.LengthUnit;

class UnitSpinnerField extends FloatSpinnerField {
	final UnitConversionFormatter unitSource;
	
	UnitSpinnerField(float min, float max, float step, float value, UnitConversionFormatter unitSource) {		
		super(min, max, step, value);
		this.unitSource = unitSource;
	}
	
	@Override
	protected JSpinner createSpinner(SpinnerModel model) {		
		// The unit suffix uses the converter's source unit symbol with a leading space; the cast
		// requires that unit to be a LengthUnit.
		return SpinnerFactory.createSpinner(model, unitSource, unitSource.getFormat(),
			" " + ((LengthUnit)unitSource.getFromUnit()).getSymbol(), 3);
	}
}
