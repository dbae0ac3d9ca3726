package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a wagon table up to date with the wagons of a factory. The factory tells its listeners as
 * sections: opened for an added wagon, attached for a removed one.
 */
public class WagonTableAdapter extends SectionAdapter {

	private final RowAdapter<WagonFactory, TrainVehicle> rows;

	public WagonTableAdapter(AbstractTableModel2 table) {
		rows = new RowAdapter<>(table);
	}

	protected void onAdded(WagonFactory model, TrainVehicle item) {
		rows.addRow(item);
	}

	protected void onRemoved(WagonFactory model, TrainVehicle item) {
		rows.removeRow(item);
	}

	protected void onReset(WagonFactory model) {
		rows.reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(WagonFactory model, TrainVehicle item, Object property) {
		rows.updateRow(item, property);
	}

	@Override
	public void onSection(WagonFactory section) {
		onReset(section);
	}

	@Override
	public void onSectionOpen(WagonFactory section, TrainVehicle wagon) {
		onAdded(section, wagon);
	}

	@Override
	public void onSectionAttach(WagonFactory section, TrainVehicle wagon) {
		onRemoved(section, wagon);
	}

	@Override
	public void onSectionDetail(WagonFactory section, TrainVehicle wagon, WagonProperty property, Object value) {
		onChanged(section, wagon, property);
	}
}
