/*
 * Forwards every change event from a Train2 it is attached to into a scheduleUpdate call on the
 * TrainEditor. valueChanged casts the generic event to the Train2 and TrainProperty2 form, and
 * throws ClassCastException on other types.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

class TrainListener extends BogieAdapter {
	final TrainEditor editor;

	TrainListener(final TrainEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onBogieExtra(final Train2 source, final TrainProperty2 property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		onBogieExtra((Train2) item, (TrainProperty2) topic, value);
	}
}
