package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.util.ResourceItem;

/**
 * No-op ChangeListener2 for train route listeners that handle only some of the callbacks; the
 * generic change callbacks are routed to the typed onSwitch and onSwitchDetail with casts.
 */
public class TrainChangeAdapter implements ChangeListener2 {
	public void onSwitch(Train train) {
	}

	public void onSwitch(RouteElement element) {
	}

	public void onSwitchDetail(Train train, TrainProperty property, Object value) {
	}

	// Generic callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// item is a train (and the key a TrainProperty).
	public void onChanged(ResourceItem item, StateFlags topic, Object value) {
		onSwitchDetail((Train) item, (TrainProperty) topic, value);
	}

	public void onItemRemoved(ResourceItem item) {
		onSwitch((Train) item);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onChanged(source, key, value);
	}

	// A disposed train is reported through onItemRemoved.
	@Override
	public void disposed(Configurable source) {
		onItemRemoved(source);
	}
}
