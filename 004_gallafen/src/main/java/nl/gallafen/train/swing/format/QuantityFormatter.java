/*
 * Holds a Scale that other formatters share. It turns positive integers into text and text back
 * into values through that scale. Listeners hear only of real changes of the scale.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.measure.StateConnection;
import nl.gallafen.train.model.AccessoryColor;

public final class QuantityFormatter extends ListenableFormatter {

	private static final long serialVersionUID = 558303337500885505L;

	private volatile Scale value;

	public QuantityFormatter() {
		this(Scale.getDefault());
	}

	public QuantityFormatter(int n) {
		this(Scale.of(n));
	}

	public QuantityFormatter(Scale value) {
		this.value = value;
	}

	public Scale getValue() {
		return value;
	}

	public boolean setValue(Scale value) {
		boolean changed;
		// Null is ignored and an equal scale counts as no change, so setValue never stores null
		// and fires at most once per real switch.
		if (value == null || this.value.equals(value))
			changed = false;
		else {
			this.value = value;
			fireStateChanged();
			changed = true;
		}
		return changed;
	}

	/**
	 * Names the states of an accessory after the current scale: each state's label followed by the
	 * suffix the scale gives that state in brackets, such as "Green (g)".
	 */
	public StateConnection getConnection() {
		// The scale is captured here, so a later setValue does not change labels of a
		// StateConnection already returned.
		final Scale scale = value;
		return new StateConnection() {
			public String labelFor(AccessoryColor state) {
				StringBuilder sb = new StringBuilder();
				scale.appendSuffix(sb, state);
				return sb.length() == 0 ? state.getLabel() : state.getLabel() + " (" + sb + ")";
			}
		};
	}

	@Override
	public String valueToString(Object object) {
		String s;
		if (object instanceof Number) {
			int n = ((Number) object).intValue();
			// Zero, negative numbers and non-numbers give empty text, and intValue cuts 3.7 to 3.
			s = n > 0 ? value.format(n) : "";
		} else
			s = "";
		return s;
	}

	@Override
	public Object stringToValue(String text) {
		return value.parse(text);
	}
}
