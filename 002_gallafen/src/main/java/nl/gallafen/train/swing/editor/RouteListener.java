package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.TrainChangeAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;

/**
 * Forwards every change event from a Train it is attached to into a scheduleUpdate call on the
 * RouteEditor. onChanged narrows the generic ResourceItem event to the Train and TrainProperty
 * form, and throws ClassCastException on any other types.
 */
class RouteListener extends TrainChangeAdapter {
	final RouteEditor editor;

	RouteListener(final RouteEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onSwitchDetail(final Train source, final TrainProperty property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void onChanged(final ResourceItem item, final StateFlags topic, final Object value) {
		onSwitchDetail((Train) item, (TrainProperty) topic, value);
	}
}
