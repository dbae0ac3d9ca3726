package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.listener2.Listener;

/**
 * Action callbacks, each receiving the ActionFactory that raised it; the bulk change has no
 * single action.
 */
public interface ItemListener2 extends Listener {

	void onAttach(ActionFactory model, ActionElement action);

	void onDetach(ActionFactory model, ActionElement action);

	void onSelect(ActionFactory model);

	/**
	 * Per-property change on one action, with the property and its value.
	 */
	void onUpdate(ActionFactory model, ActionElement action, ItemProperty property, Object value);

}
