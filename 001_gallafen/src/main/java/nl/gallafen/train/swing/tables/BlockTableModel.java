/*
 * Keeps Location rows in a table in step with two event feeds. Per-property updates from the block
 * table repaint only those cells of the location's row whose column accepts that property.
 * Location remove, change, start and update events drop a row, add or refresh one, pass the items
 * to addAll, or hand the object to update. The constructor sets the columns once, and their order
 * gives the indices that cell updates use.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.BlockProperty;
import nl.gallafen.train.model.BlockTable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.swing.listener.LocationHandler;
import nl.gallafen.train.swing.table.BlockTableListener;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.FeedbackKindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the block table.
 */
public final class BlockTableModel extends BaseTableModel implements
		BlockTableListener, LocationHandler {

	/**
	 * Creates an instance.
	 */
	public BlockTableModel() {
		// Column order sets indices 0 to 3; each column must be an AbstractColumn, because
		// refreshCells casts every column to that type.
		addColumn(new FeedbackKindColumn());
		addColumn(new AddressNameColumn(BlockProperty.ADDRESS));
		addColumn(new NameColumn(BlockProperty.NAME));
		addColumn(new DescriptionColumn(BlockProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(BlockTable world, Location part,
			BlockProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(Location location) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) location);
	}

	/**
	 * A changed location that has no row yet gets one.
	 */
	@Override
	public void onChanged(Location location) {
		if (indexOf(location) >= 0) {
			update(location);
		} else {
			add((Object) location);
		}
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onStarted(ImmutableList items) {
		addAll(items);
	}

	/**
	 * Repaints the row of the changed location.
	 */
	@Override
	public void onUpdated(Train provider, Location location, TrainUpdate update) {
		update(location);
	}

	private static final long serialVersionUID = -3160010743846712945L;
}
