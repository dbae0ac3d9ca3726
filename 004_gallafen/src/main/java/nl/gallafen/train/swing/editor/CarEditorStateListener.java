/*
 * Schedules a deferred form refresh on the CarEditor whenever the car it observes reports an
 * update. Generic events are cast and routed to the same handler, so they must carry a LayoutCar
 * and a LocomotiveProperty.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.LocoAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

class CarEditorStateListener extends LocoAdapter {
	final CarEditor outer;

	CarEditorStateListener(CarEditor outer) {
		this.outer = outer;
	}

	@Override
	public void onLocoUpdated(LayoutCar car, LocomotiveProperty attr, Object value) {
		outer.scheduleRefresh();
	}

	@Override
	public void onEventWith(Configurable2 item, Property attr, Object value) {
		onLocoUpdated((LayoutCar) item, (LocomotiveProperty) attr, value);
	}
}
