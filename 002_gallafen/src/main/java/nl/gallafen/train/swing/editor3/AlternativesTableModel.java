package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Table model of the alternatives of a car route step: the lanes a car may take, each with the
 * side it takes the lane from. The columns are kind, name, text and side.
 */
final class AlternativesTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "lane.type", "item.name", "item.description", "group.direction" };

	private final List<LaneSide> alternatives = new ArrayList<>();

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(final int index) {
		return Messages.get(COLUMN_KEYS[index]);
	}

	@Override
	public Class<?> getColumnClass(final int index) {
		return index == 3 ? TrackSide.class : Object.class;
	}

	@Override
	public int getRowCount() {
		return alternatives.size();
	}

	@Override
	public Object getValueAt(final int row, final int index) {
		final LaneSide alternative = alternatives.get(row);
		final Turnout lane = alternative.getLane();
		switch (index) {
		case 0:
			return lane != null ? lane.getKind() : null;
		case 1:
			return lane != null ? lane.getName() : "";
		case 2:
			return lane != null ? lane.getDisplayText() : "";
		default:
			return alternative.getSide();
		}
	}

	public int size() {
		return alternatives.size();
	}

	public LaneSide get(final int row) {
		return alternatives.get(row);
	}

	public boolean isEmpty() {
		return alternatives.isEmpty();
	}

	/**
	 * @return the alternatives in table order, each once
	 */
	@SuppressWarnings("unchecked")
	public ImmutableSet<LaneSide> toSet() {
		return ImmutableSet.copyOf(alternatives);
	}

	public void setAll(final Iterable<LaneSide> items) {
		alternatives.clear();
		for (final LaneSide item : items) {
			alternatives.add(item);
		}
		fireTableDataChanged();
	}

	public void add(final LaneSide alternative) {
		alternatives.add(alternative);
		final int row = alternatives.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void set(final int row, final LaneSide alternative) {
		alternatives.set(row, alternative);
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Replaces the alternative in the row when it differs from the given one.
	 *
	 * @return whether the row changed
	 */
	public boolean update(final int row, final LaneSide alternative) {
		if (row < 0 || row >= alternatives.size() || alternatives.get(row).equals(alternative)) {
			return false;
		}
		set(row, alternative);
		return true;
	}

	public void remove(final int row) {
		alternatives.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void clear() {
		if (!alternatives.isEmpty()) {
			final int last = alternatives.size() - 1;
			alternatives.clear();
			fireTableRowsDeleted(0, last);
		}
	}
}
