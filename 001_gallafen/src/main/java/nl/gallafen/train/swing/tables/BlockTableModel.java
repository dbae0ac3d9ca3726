package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.BlockProperty;
import nl.gallafen.train.model.BlockTable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.table.BlockTableListener;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.FeedbackKindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the block table.
 */
public final class BlockTableModel extends BaseTableModel implements
		BlockTableListener {

	/**
	 * Creates an instance.
	 */
	public BlockTableModel() {
		// The feedback type column is first and bound to no property key.
		addColumn(new FeedbackKindColumn());
		addColumn(new AddressNameColumn(BlockProperty.ADDRESS));
		addColumn(new NameColumn(BlockProperty.NAME));
		addColumn(new DescriptionColumn(BlockProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(BlockTable world, Location part,
			BlockProperty property) {
		// Fires nothing when the location is not a row of this table.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -3160010743846712945L;
}
