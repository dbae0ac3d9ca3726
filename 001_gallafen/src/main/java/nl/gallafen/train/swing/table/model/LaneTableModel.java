package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.TextColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the lane table.
 */
public final class LaneTableModel extends BaseTableModel implements
		PlatformEntryHandler {

	public LaneTableModel() {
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
	public void onEvent(PlatformEntry entry) {
		if (indexOf(entry) >= 0) {
			update(entry);
		} else {
			add((Object) entry);
		}
	}

	@Override
	public void onStatus(PlatformEntry entry) {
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
	public void onChange(ItemSource host, PlatformEntry entry, PlatformUpdate update) {
		refreshCells(entry, update);
	}

	private static final long serialVersionUID = 1L;
}
