/*
 * Shows Decoder rows in three columns (active, name, description) and repaints only those cells of
 * a decoder whose column accepts the changed SwitchProperty.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.model.SwitchTable;
import nl.gallafen.train.swing.table.SwitchTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the switch table.
 */
public final class SwitchTableModel extends BaseTableModel implements
		SwitchTableListener {

	/**
	 * Creates an instance.
	 */
	public SwitchTableModel() {
		addColumn(new ActiveColumn(SwitchProperty.ACTIVE));
		addColumn(new NameColumn(SwitchProperty.NAME));
		addColumn(new DescriptionColumn(SwitchProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(SwitchTable world, Decoder part,
			SwitchProperty property) {
		// A decoder with no row is ignored, since refreshCells returns when indexOf is negative.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -2409595530329454274L;
}
