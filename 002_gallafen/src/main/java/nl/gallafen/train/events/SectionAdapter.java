package nl.gallafen.train.events;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

/**
 * No-op listener for the wagon sections, so subclasses override only the events they need.
 */
public abstract class SectionAdapter extends ListenerBase implements Listener {

	public void onSection(WagonFactory section) {
	}

	public void onSectionOpen(WagonFactory section, TrainVehicle wagon) {
	}

	public void onSectionAttach(WagonFactory section, TrainVehicle wagon) {
	}

	public void onSectionDetail(WagonFactory section, TrainVehicle wagon,
			WagonProperty property, Object value) {
	}

	public void onSectionRange(Controller source, int position, int speedSteps, int functionCount) {
	}
}
