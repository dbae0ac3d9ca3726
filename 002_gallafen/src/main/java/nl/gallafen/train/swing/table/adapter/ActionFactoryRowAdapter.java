package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a table up to date with the items of an action factory, one row per item.
 */
public abstract class ActionFactoryRowAdapter extends RowAdapter implements ItemListener2 {

	protected ActionFactoryRowAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAttach(ActionFactory model, ActionElement action) {
		addRow(action);
	}

	@Override
	public void onDetach(ActionFactory model, ActionElement action) {
		removeRow(action);
	}

	@Override
	public void onSelect(ActionFactory model) {
		reloadRows(model);
	}

	@Override
	public void onUpdate(ActionFactory model, ActionElement action, ItemProperty property, Object value) {
		updateRow(action, property);
	}
}
