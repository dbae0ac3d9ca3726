package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.EngineStateListener;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps an intersection table up to date with the intersections of a collection.
 */
public class ControlAdapter extends RowAdapter<ControlCollection, InterfaceConfig> implements EngineStateListener {

	public ControlAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAttachEngine(ControlCollection model, InterfaceConfig intersection) {
		addRow(intersection);
	}

	@Override
	public void onDetachEngine(ControlCollection model, InterfaceConfig intersection) {
		removeRow(intersection);
	}

	@Override
	public void onDriver(ControlCollection model) {
		reloadRows(model);
	}

	@Override
	public void onEngineReset(ControlCollection model, InterfaceConfig intersection) {
		updateRow(intersection, null);
	}

	/**
	 * The new value is not passed on; the table reads it from the intersection.
	 */
	@Override
	public void onEngineDetail(ControlCollection model, InterfaceConfig intersection, InterfaceProperty property, Object value) {
		updateRow(intersection, property);
	}
}
