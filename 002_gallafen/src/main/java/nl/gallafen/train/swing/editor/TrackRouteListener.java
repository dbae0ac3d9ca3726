/*
 * Attached to the selected SwitchingRoute, it turns every change event into a scheduleUpdate call
 * on the TrackRouteEditor. valueChanged narrows the generic event to the onScheduleEvent form, and
 * the property and value are not used.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ScheduleListenerAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.SwitchingRoute;

class TrackRouteListener extends ScheduleListenerAdapter {
	final TrackRouteEditor editor;

	TrackRouteListener(final TrackRouteEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onScheduleEvent(final SwitchingRoute source, final RouteProperty property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		// Throws if the item is not a SwitchingRoute or the topic is not a RouteProperty.
		onScheduleEvent((SwitchingRoute) item, (RouteProperty) topic, value);
	}
}
