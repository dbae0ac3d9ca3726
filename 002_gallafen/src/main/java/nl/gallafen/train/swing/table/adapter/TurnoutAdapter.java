package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the turnout table of a page up to date with the accessories of a factory.
 */
public class TurnoutAdapter extends RowAdapter {

	public TurnoutAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(AccessoryFactory2 model, TrackElement item) {
		addRow(item);
	}

	protected void onRemoved(AccessoryFactory2 model, TrackElement item) {
		removeRow(item);
	}

	/**
	 * The new value is not passed on; the table reads it from the accessory.
	 */
	protected void onChanged(AccessoryFactory2 model, TrackElement item, ConfigField property) {
		updateRow(item, property);
	}
}
