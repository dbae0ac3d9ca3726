package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.Spur;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.SpurUpdate;
import nl.gallafen.train.swing.listener.JunctionHandler;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.TextColumn;
import nl.gallafen.util.ImmutableList;

public final class StationTableModel extends BaseTableModel implements
		JunctionHandler {

	public StationTableModel() {
		addColumn(new TextColumn("item.name") {
			@Override
			public Object getValue(Object object) {
				return String.valueOf(object);
			}
		});
	}

	@Override
	public void onRemoved(Junction junction) {
		remove((Object) junction);
	}

	/**
	 * A changed junction that has no row yet gets one.
	 */
	@Override
	public void onChanged(Junction junction) {
		if (indexOf(junction) >= 0) {
			update(junction);
		} else {
			add((Object) junction);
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
	 * Repaints only the columns of the row bound to the changed property.
	 */
	@Override
	public void onUpdated(Spur provider, Junction junction, SpurUpdate update) {
		refreshCells(junction, update);
	}

	private static final long serialVersionUID = 1L;
}
