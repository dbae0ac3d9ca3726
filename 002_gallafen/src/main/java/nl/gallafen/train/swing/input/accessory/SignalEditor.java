package nl.gallafen.train.swing.input.accessory;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Drop-down for the signal that a step of a route sets.
 */
public final class SignalEditor extends TargetEditor {

	public static SignalEditor create(SignalInfoFormatter formatter) {
		return new SignalEditor(formatter);
	}

	private SignalEditor(SignalInfoFormatter formatter) {
		super(formatter);
	}
}
