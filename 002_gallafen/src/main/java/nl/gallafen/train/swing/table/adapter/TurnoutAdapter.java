package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the turnout table of a page up to date with the accessories of a factory.
 */
public class TurnoutAdapter extends AccessoryRowAdapter {

	public TurnoutAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
