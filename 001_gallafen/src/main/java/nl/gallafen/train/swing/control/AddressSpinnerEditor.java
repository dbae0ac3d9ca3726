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
		super(value, min, max, step);
		// The spinner is made on first use, after the factory is set.
		this.factory = factory;
	}

	@Override
	protected JSpinner createSpinner(SpinnerModel model) {
		// The editor is 5 columns wide.
		return SpinnerFactory.createSpinner(model, factory, null, null, 5);
	}
}
