/*
 * Schedules a deferred form refresh on the FeedbackListEditor whenever the sensor it listens to
 * reports an update. Generic events are cast and routed to the same handler, so they must carry a
 * Sensor and a PropertyKey.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.SwitchAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Sensor;

class FeedbackEditorStateListener extends SwitchAdapter {
	final FeedbackListEditor outer;

	FeedbackEditorStateListener(FeedbackListEditor outer) {
		this.outer = outer;
	}

	@Override
	public void onSwitchUpdated(Sensor feedback, PropertyKey attr, Object value) {
		outer.scheduleRefresh();
	}

	@Override
	public void onEventWith(Configurable2 item, Property attr, Object value) {
		onSwitchUpdated((Sensor) item, (PropertyKey) attr, value);
	}
}
