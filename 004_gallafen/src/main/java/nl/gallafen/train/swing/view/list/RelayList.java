package nl.gallafen.train.swing.view.list;

import nl.gallafen.train.swing.items.model.ChoiceModel;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * List of the relays to choose from.
 */
public class RelayList extends ChoiceModel implements AccessoryView {

	private static final long serialVersionUID = 1L;
}
