package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps an action table up to date with the actions of a factory.
 */
public class ActionTableAdapter extends RowAdapter<ActionFactory, ActionElement> implements ItemListener2 {

	public ActionTableAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onReset(ActionFactory model) {
		reloadRows(model);
	}

	@Override
	public void onAttach(ActionFactory model, ActionElement action) {
		onAdded(model, action);
	}

	@Override
	public void onDetach(ActionFactory model, ActionElement action) {
		onRemoved(model, action);
	}

	@Override
	public void onSelect(ActionFactory model) {
		onReset(model);
	}

	@Override
	public void onUpdate(ActionFactory model, ActionElement action, ItemProperty property, Object value) {
		onChanged(model, action, property);
	}
}
