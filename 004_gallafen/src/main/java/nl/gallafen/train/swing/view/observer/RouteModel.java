package nl.gallafen.train.swing.view.observer;

import java.util.List;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.view.list.TurntableList;

/**
 * Keeps a list of the turntables up to date with the turntables of a layout.
 */
public class RouteModel extends AccessoryKindModel {

	public RouteModel(TurntableList list) {
		super(list, ItemType.TURNTABLE);
	}

	@Override
	protected List itemsOf(Layout2 layout) {
		return layout.getTurntables();
	}
}
