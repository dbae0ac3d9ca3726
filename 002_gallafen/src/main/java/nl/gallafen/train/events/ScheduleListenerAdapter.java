/*
 * ModelListener for SwitchingRoute sources. Its three typed callbacks do nothing, and the two
 * generic ones cast their arguments and forward to the typed callbacks.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteProperty;

public class ScheduleListenerAdapter implements
		ModelListener {

	public void onModelOpen(SwitchingRoute schedule) {
	}

	public void onScheduleStart(SwitchingRoute schedule) {
	}

	public void onScheduleEvent(SwitchingRoute schedule, RouteProperty property,
			Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Fails with ClassCastException unless the source is a SwitchingRoute and the property is
		// a RouteProperty.
		onScheduleEvent((SwitchingRoute) source, (RouteProperty) property, value);
	}

	@Override
	public void disposed(Configurable source) {
		// Disposal arrives as onScheduleStart; no method in this class calls onModelOpen.
		onScheduleStart((SwitchingRoute) source);
	}

}
