package nl.gallafen.train.swing.input.accessory;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Drop-down for the turnout that a step of a route sets.
 */
public final class TurnoutEditor extends TargetEditor {

	public static TurnoutEditor create(SignalInfoFormatter formatter) {
		return new TurnoutEditor(formatter);
	}

	private TurnoutEditor(SignalInfoFormatter formatter) {
		super(formatter);
	}
}
