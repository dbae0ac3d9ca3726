package nl.gallafen.train.swing.input.accessory;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Drop-down for the crossing that a step of a route sets.
 */
public final class CrossingEditor extends TargetEditor {

	public static CrossingEditor create(SignalInfoFormatter formatter) {
		return new CrossingEditor(formatter);
	}

	private CrossingEditor(SignalInfoFormatter formatter) {
		super(formatter);
	}
}
