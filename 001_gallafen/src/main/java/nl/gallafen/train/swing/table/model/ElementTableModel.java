package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.TrackPartHandler;
import nl.gallafen.train.swing.table.column.PartAddressColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the element (track part) table.
 */
public final class ElementTableModel extends BaseTableModel implements
		TrackPartHandler {

	public ElementTableModel() {
		// Column order fixes the cell indexes fired on update.
		addColumn(new NameColumn(TrackPartProperty.NAME));
		addColumn(new PartAddressColumn());
		addColumn(new DescriptionColumn(TrackPartProperty.DESCRIPTION));
	}

	@Override
	public void onRemoved(TrackPart trackPart) {
		remove((Object) trackPart);
	}

	/**
	 * A changed track part that has no row yet gets one.
	 */
	@Override
	public void onChanged(TrackPart trackPart) {
		if (indexOf(trackPart) >= 0) {
			update(trackPart);
		} else {
			add((Object) trackPart);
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
	public void onUpdated(ItemProvider provider, TrackPart trackPart,
			TrackPartProperty update) {
		refreshCells(trackPart, update);
	}

	private static final long serialVersionUID = 1L;
}
