package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.RelayProperty;
import nl.gallafen.train.model.RelayTable;
import nl.gallafen.train.swing.table.RelayTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the relay table.
 */
public class RelayTableModel extends BaseTableModel implements RelayTableListener {
	/**
	 * Creates an instance.
	 */
	public RelayTableModel() {
		// Column order gives the cell indexes that updates are fired for.
		addColumn(new ActiveColumn(RelayProperty.ACTIVE));
		addColumn(new NameColumn(RelayProperty.NAME));
		addColumn(new DescriptionColumn(RelayProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(RelayTable world, CarProperties part,
			RelayProperty property) {
		// Items not listed as rows produce no table event.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = 1210873251065440653L;
}
