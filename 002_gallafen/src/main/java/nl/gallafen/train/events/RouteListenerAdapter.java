/*
 * StationDataListener whose typed callbacks are empty. Its inherited generic methods cast their
 * arguments to StationData and StationField before calling the typed callbacks.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;

public class RouteListenerAdapter 
	implements StationDataListener {

	@Override
	public void onRouteEnd(StationData data) {
	}

	public void onRouteStart(StationData data) {
	}

	public void onRouteEvent(StationData data, StationField field,
			Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Throws ClassCastException if the source is not a StationData or the property is not a
		// StationField.
		onRouteEvent((StationData) source, (StationField) property, value);
	}

	@Override
	public void disposed(Configurable source) {
		// A disposed source reaches onRouteStart, so overriding onRouteStart is how a subclass
		// reacts to disposal.
		onRouteStart((StationData) source);
	}
}
