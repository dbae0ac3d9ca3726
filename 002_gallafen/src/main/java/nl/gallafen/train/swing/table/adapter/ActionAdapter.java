package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the action table of a page up to date with the actions of a factory.
 */
public class ActionAdapter extends ActionTableAdapter {

	public ActionAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
