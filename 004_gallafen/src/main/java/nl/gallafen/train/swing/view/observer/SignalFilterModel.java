package nl.gallafen.train.swing.view.observer;

import java.util.List;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.view.list.TurnoutList;

/**
 * Keeps a list of the turnouts up to date with the turnouts of a layout.
 */
public class SignalFilterModel extends AccessoryKindModel {

	public SignalFilterModel(TurnoutList list) {
		super(list, ItemType.TURNOUT);
	}

	@Override
	protected List itemsOf(Layout2 layout) {
		return layout.getTurnouts();
	}
}
