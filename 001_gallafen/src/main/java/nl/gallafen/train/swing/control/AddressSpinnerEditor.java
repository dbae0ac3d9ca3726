package nl.gallafen.train.swing.control;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.form.spinner.NumberSpinner;

/**
 * Number spinner whose editor uses the given formatter factory.
 *
 */
class AddressSpinnerEditor extends NumberSpinner {

	final DefaultFormatterFactory factory;

	AddressSpinnerEditor(int value, int min, int max, int step, DefaultFormatterFactory factory) {
		// Assigned first, as the superclass constructor may already create the spinner.
		this.factory = factory;
		super(value, min, max, step);
	}

	@Override
	protected JSpinner createSpinner(SpinnerModel model) {
		// The editor is 5 columns wide.
		return SpinnerFactory.createSpinner(model, factory, null, null, 5);
	}
}
