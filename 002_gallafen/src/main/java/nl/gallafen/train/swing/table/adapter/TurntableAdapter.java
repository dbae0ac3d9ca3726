package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the turntable table of a page up to date with the accessories of a factory.
 */
public class TurntableAdapter extends AccessoryRowAdapter {

	public TurntableAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
