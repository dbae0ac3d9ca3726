/*
 * Shows CrossingItem rows in three columns (active, name, description) and repaints only those
 * cells of a crossing whose column accepts the changed property.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.CrossingItem;
import nl.gallafen.train.model.CrossingProperty;
import nl.gallafen.train.model.CrossingTable;
import nl.gallafen.train.swing.table.CrossingTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the crossing table.
 */
public final class CrossingTableModel extends BaseTableModel implements
		CrossingTableListener {

	/**
	 * Creates an instance.
	 */
	public CrossingTableModel() {
		// Indices 0 to 2 follow this order; refreshCells casts each column to AbstractColumn, so
		// any added column must be of that type.
		addColumn(new ActiveColumn(CrossingProperty.ACTIVE));
		addColumn(new NameColumn(CrossingProperty.NAME));
		addColumn(new DescriptionColumn(CrossingProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(CrossingTable world, CrossingItem part,
			CrossingProperty property) {
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -2409595530329454274L;
}
