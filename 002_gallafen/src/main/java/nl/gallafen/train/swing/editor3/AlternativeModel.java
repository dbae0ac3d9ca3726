package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Table model of the alternatives of a route item: the blocks it may use, each with the side the
 * train enters it from. The columns are name, description, block type and side.
 */
final class AlternativeModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "item.name", "item.description", "block.type", "group.direction" };

	private final List<BlockFacing> alternatives = new ArrayList<>();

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
		final BlockFacing alternative = alternatives.get(row);
		final Block2 block = alternative.getBlock();
		switch (index) {
		case 0:
			return block != null ? block.getName() : "";
		case 1:
			return block != null ? block.getDescription() : "";
		case 2:
			return block != null ? block.getType2() : null;
		default:
			return alternative.getTrackSide();
		}
	}

	public int size() {
		return alternatives.size();
	}

	public BlockFacing get(final int row) {
		return alternatives.get(row);
	}

	@SuppressWarnings("unchecked")
	public ImmutableList<BlockFacing> toList() {
		return ImmutableList.copyOfList(alternatives);
	}

	public void setAll(final Iterable<BlockFacing> items) {
		alternatives.clear();
		for (final BlockFacing item : items) {
			alternatives.add(item);
		}
		fireTableDataChanged();
	}

	public void add(final BlockFacing alternative) {
		alternatives.add(alternative);
		final int row = alternatives.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void set(final int row, final BlockFacing alternative) {
		alternatives.set(row, alternative);
		fireTableRowsUpdated(row, row);
	}

	public void remove(final int row) {
		alternatives.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Replaces the alternative in the row, unless the replacement is null, the row does not exist
	 * or another row already holds the same alternative.
	 *
	 * @return whether the row was replaced
	 */
	public boolean replaceIfValid(final int row, final BlockFacing replacement) {
		if (replacement == null || row < 0 || row >= alternatives.size()) {
			return false;
		}
		for (int i = 0; i < alternatives.size(); i++) {
			if (i != row && alternatives.get(i).isSameAs(replacement)) {
				return false;
			}
		}
		set(row, replacement);
		return true;
	}

	public void clear() {
		if (!alternatives.isEmpty()) {
			final int last = alternatives.size() - 1;
			alternatives.clear();
			fireTableRowsDeleted(0, last);
		}
	}
}
