package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionElement;

/**
 * Action callbacks on top of the generic change callbacks.
 */
public interface ItemRemoveListener extends ChangeListener2 {
	void onRemove(ActionElement action);
}
