/*
 * Keeps CarProperties rows in step with two feeds. Per-property updates from the relay table
 * repaint only the cells whose column accepts the RelayProperty. Remove, change, start and layout
 * update events drop a row, add or refresh one, pass the items to addAll, or hand the entry to
 * update.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;
import nl.gallafen.train.model.RelayProperty;
import nl.gallafen.train.model.RelayTable;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.train.swing.table.RelayTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the relay table.
 */
public class RelayTableModel extends BaseTableModel implements RelayTableListener,
		CarPropertiesHandler {
	/**
	 * Creates an instance.
	 */
	public RelayTableModel() {
		// Indices 0 to 2 follow this order, as refreshCells uses them.
		addColumn(new ActiveColumn(RelayProperty.ACTIVE));
		addColumn(new NameColumn(RelayProperty.NAME));
		addColumn(new DescriptionColumn(RelayProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(RelayTable world, CarProperties part,
			RelayProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(CarProperties carProperties) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) carProperties);
	}

	/**
	 * A changed route that has no row yet gets one.
	 */
	@Override
	public void onChanged(CarProperties carProperties) {
		// Checking indexOf first keeps one row per entry; only an entry without a row is appended.
		if (indexOf(carProperties) >= 0) {
			update(carProperties);
		} else {
			add((Object) carProperties);
		}
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onStarted(ImmutableList items) {
		addAll(items);
	}

	@Override
	public void onUpdated(Layout provider, CarProperties carProperties, LayoutState update) {
		// The LayoutState detail is not read; the entry itself is handed to update.
		update(carProperties);
	}

	private static final long serialVersionUID = 1210873251065440653L;
}
