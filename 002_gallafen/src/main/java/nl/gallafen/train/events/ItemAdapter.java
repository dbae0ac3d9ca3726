package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ResourceItem;

/**
 * No-op ItemRemoveListener for subclasses that handle only some of the action callbacks; the
 * generic change callbacks are routed to the typed onDetail and onRemove with casts.
 */
public class ItemAdapter implements ItemRemoveListener {
	@Override
	public void onRemove(ActionElement action) {
	}

	public void onDetail(ActionElement action, ItemProperty key, Object value) {
	}

	// Generic callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// item is an action (and the key an ItemProperty).
	public void onDetail(ResourceItem item, StateFlags key, Object value) {
		onDetail((ActionElement) item, (ItemProperty) key, value);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onDetail(source, key, value);
	}

	// A disposed action is reported through onRemove.
	@Override
	public void disposed(Configurable source) {
		onRemove((ActionElement) source);
	}
}
