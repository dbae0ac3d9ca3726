/*
 * Attached to the selected station, it forwards each StationData change to the StationEditor as a
 * scheduleUpdate call. valueChanged narrows the generic Configurable event to this form first.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StateFlags;

class StationListener extends RouteListenerAdapter {
	final StationEditor editor;

	StationListener(final StationEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onRouteEvent(final StationData source, final StationField property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		// Throws for a non-StationData item or a non-StationField topic.
		onRouteEvent((StationData) item, (StationField) topic, value);
	}
}
