/*
 * Choice field of fifteen SignalAspect values, ALL and OFF followed by D1 to D13, with ALL as the
 * cleared value; isSet reports whether the choice differs from that value.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SignalAspect;

public final class FunctionSelector extends ChoiceField {
	public FunctionSelector(String prefix) {
		// Unlike the other selectors, this calls the one-argument ChoiceField constructor and has
		// no default prefix.
		super(prefix);

		// This array fixes both which aspects are offered and their order in the list.
		setItems(new SignalAspect[]{SignalAspect.ALL, SignalAspect.OFF, SignalAspect.D1, SignalAspect.D2,
			SignalAspect.D3, SignalAspect.D4, SignalAspect.D5, SignalAspect.D6, SignalAspect.D7, SignalAspect.D8,
			SignalAspect.D9, SignalAspect.D10, SignalAspect.D11, SignalAspect.D12, SignalAspect.D13});
	}

	@Override
	public void clearSelection() {
		setSelected(SignalAspect.ALL);
	}

	public SignalAspect getValue() {
		return (SignalAspect) getSelected();
	}

	public void setValue(SignalAspect value) {
		setSelected(value);
	}

	/**
	 * @return whether an aspect other than the cleared ALL is selected
	 */
	public boolean isSet() {
		final Object selected = getSelected();
		// Null counts as not set, just like ALL, while OFF or any D value counts as set.
		return selected != null && selected != SignalAspect.ALL;
	}

	/**
	 * @return the input component; the same as {@link #getControl()}
	 */
	public JComponent getField() {
		return getControl();
	}
}
