package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.AccessoryListListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the booster table of a page up to date with the boosters of a factory.
 */
public class BoosterAdapter extends RowAdapter<AccessoryFactory, Accessory> implements AccessoryListListener {

	public BoosterAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void accessoryAdded(AccessoryFactory list, Accessory accessory) {
		onAdded(list, accessory);
	}

	@Override
	public void accessoryRemoved(AccessoryFactory list, Accessory accessory) {
		onRemoved(list, accessory);
	}

	@Override
	public void accessoriesChanged(AccessoryFactory list) {
		reloadRows(list);
	}

	@Override
	public void accessoryChanged(AccessoryFactory list, Accessory accessory, AccessoryProperty property, Object value) {
		updateRow(accessory, property);
	}
}
