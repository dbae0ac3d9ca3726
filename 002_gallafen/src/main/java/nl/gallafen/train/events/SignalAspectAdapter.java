package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.util.ResourceItem;

/**
 * No-op LocationObserver for a train type; the generic change callbacks are routed to the typed
 * ones with casts.
 */
public class SignalAspectAdapter implements LocationObserver {
	/**
	 * The train type was removed.
	 */
	public void onAspect(TrainType2 source) {
	}

	public void onAspectDetail(TrainType2 source, TrainTypeProperty property, Object value) {
	}

	public void onChanged(ResourceItem item, StateFlags key, Object value) {
		onItemChanged(item, key, value);
	}

	public void handle(ResourceItem item) {
		onItemRemoved(item);
	}

	// Throws ClassCastException unless the item is a TrainType2 and the key a TrainTypeProperty.
	public void onItemChanged(ResourceItem item, StateFlags key, Object value) {
		onAspectDetail((TrainType2) item, (TrainTypeProperty) key, value);
	}

	public void onItemRemoved(ResourceItem item) {
		onAspect((TrainType2) item);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onChanged(source, key, value);
	}

	@Override
	public void disposed(Configurable source) {
		handle(source);
	}
}
