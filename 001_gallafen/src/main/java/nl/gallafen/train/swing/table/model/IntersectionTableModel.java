package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.Depot;
import nl.gallafen.train.model.DepotEntry;
import nl.gallafen.train.model.DepotUpdate;
import nl.gallafen.train.swing.listener.DepotEntryHandler;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.TextColumn;
import nl.gallafen.util.ImmutableList;

public final class IntersectionTableModel extends BaseTableModel implements
		DepotEntryHandler {

	public IntersectionTableModel() {
		addColumn(new TextColumn("item.name") {
			@Override
			public Object getValue(Object object) {
				return String.valueOf(object);
			}
		});
	}

	/**
	 * A changed entry that has no row yet gets one.
	 */
	@Override
	public void onEvent(DepotEntry entry) {
		if (indexOf(entry) >= 0) {
			update(entry);
		} else {
			add((Object) entry);
		}
	}

	@Override
	public void onStatus(DepotEntry entry) {
		remove((Object) entry);
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onEnter(ImmutableList entries) {
		addAll(entries);
	}

	/**
	 * Repaints only the columns of the row bound to the changed property.
	 */
	@Override
	public void onChange(Depot host, DepotEntry entry, DepotUpdate update) {
		refreshCells(entry, update);
	}

	private static final long serialVersionUID = 1L;
}
