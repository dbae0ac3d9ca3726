/*
 * Callbacks from a RouteFactory about its SwitchingRoute entries. They cover start, end, a reset
 * of the whole factory, and per-property events carrying a RouteProperty and its value.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;

public interface ScheduleListener extends TableEventListener {
	void onScheduleStart(RouteFactory track, SwitchingRoute schedule);
	
	void onScheduleEnd(RouteFactory track, SwitchingRoute schedule);
	
	void onScheduleReset(RouteFactory track);

	void onScheduleEvent(RouteFactory track, SwitchingRoute schedule,
			RouteProperty property, Object value);
}
