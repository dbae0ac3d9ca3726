/*
 * Forwards every change event from a Turnout it is attached to into a scheduleUpdate call on the
 * LaneEditor, ignoring the property and the value.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.StateFlags;

class LaneListener extends HeadAdapter {
	final LaneEditor editor;

	LaneListener(final LaneEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onHeadDetail(final Turnout source, final LaneProperty property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		// Casts the generic event to the Turnout and LaneProperty form, which throws
		// ClassCastException when either type does not match.
		onHeadDetail((Turnout) item, (LaneProperty) topic, value);
	}
}
