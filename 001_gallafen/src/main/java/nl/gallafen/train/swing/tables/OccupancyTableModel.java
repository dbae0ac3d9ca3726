/*
 * Keeps a table in step with two feeds. Per-property updates for Occupancy parts repaint only the
 * cells whose column accepts the property. Consist remove, change, start and update events drop a
 * row, add or refresh one, or pass the items to addAll. The constructor sets the active, type,
 * name and description columns once.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.control.ConsistUpdate;
import nl.gallafen.train.control.Occupancy;
import nl.gallafen.train.control.OccupancyProperty;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.train.model.OccupancyTable;
import nl.gallafen.train.swing.listener.ConsistHandler;
import nl.gallafen.train.swing.table.OccupancyTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.model.column.OccupancyTypeColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the occupancy table.
 */
public final class OccupancyTableModel extends BaseTableModel implements
		OccupancyTableListener, ConsistHandler {

	/**
	 * Creates an instance.
	 */
	public OccupancyTableModel() {
		// Indices 0 to 3 follow this order; each column must be an AbstractColumn for refreshCells
		// to work.
		addColumn(new ActiveColumn(OccupancyProperty.ACTIVE));
		addColumn(new OccupancyTypeColumn());
		addColumn(new NameColumn(OccupancyProperty.NAME));
		addColumn(new DescriptionColumn(OccupancyProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(OccupancyTable world, Occupancy part,
			OccupancyProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(Consist consist) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) consist);
	}

	/**
	 * A changed item that has no row yet gets one.
	 */
	@Override
	public void onChanged(Consist consist) {
		// Checking indexOf first keeps one row per consist; a consist is appended only when it has
		// none.
		if (indexOf(consist) >= 0) {
			update(consist);
		} else {
			add((Object) consist);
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
	 * Repaints the row of the changed item.
	 */
	@Override
	public void onUpdated(ConsistProvider provider, Consist consist, ConsistUpdate update) {
		update(consist);
	}

	private static final long serialVersionUID = 4553128967619893647L;
}
