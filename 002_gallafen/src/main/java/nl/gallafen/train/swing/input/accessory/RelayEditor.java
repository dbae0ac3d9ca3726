package nl.gallafen.train.swing.input.accessory;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Drop-down for the relay that a step of a route sets.
 */
public final class RelayEditor extends TargetEditor {

	public static RelayEditor create(SignalInfoFormatter formatter) {
		return new RelayEditor(formatter);
	}

	private RelayEditor(SignalInfoFormatter formatter) {
		super(formatter);
	}
}
