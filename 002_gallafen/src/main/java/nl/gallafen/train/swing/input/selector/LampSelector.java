package nl.gallafen.train.swing.input.selector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Chooses the signal whose aspect a lamp repeats, or none; the signals are named by the formatter.
 */
public final class LampSelector extends ChoiceField {

	private final SignalInfoFormatter formatter;

	/**
	 * @param key message key of the label, or null for no label
	 * @param formatter names the signals
	 */
	public static LampSelector create(String key, SignalInfoFormatter formatter) {
		return new LampSelector(key, formatter);
	}

	private LampSelector(String key, SignalInfoFormatter formatter) {
		super(key, "-");
		this.formatter = formatter;
	}

	public AspectElement getValue() {
		return (AspectElement) getSelected();
	}

	public void setValue(AspectElement value) {
		setSelected(value);
	}

	/**
	 * @return whether a signal is chosen
	 */
	public boolean isSet() {
		return getSelected() != null;
	}

	/**
	 * Chooses no signal.
	 */
	public void reset() {
		clearSelection();
	}

	/**
	 * @return the input component; the same as {@link #getControl()}
	 */
	public JComponent getField() {
		return getControl();
	}
}
