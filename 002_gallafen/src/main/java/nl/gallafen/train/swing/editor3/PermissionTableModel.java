package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.util.ImmutableList;

/**
 * Table model for permissions in a station.
 */
public final class PermissionTableModel extends ListTableModel {

	/** serialVersionUID */
	private static final long serialVersionUID = 4064693698718986617L;

	/**
	 * Add a row at the end.
	 *
	 * @param value
	 *            Value to add.
	 */
	public void addPermission(final StationAllowance value) {
		// Appending is an insert at index size(), which the bounds check accepts.
		insertPermission(getItemCount(), value);
	}

	/**
	 * Insert a row.
	 *
	 * @param index
	 *            The index to insert.
	 * @param value
	 *            the value to add.
	 */
	public void insertPermission(final int index, final StationAllowance value) {
		// An index outside 0..size() is ignored without any error; size() itself appends.
		if ((index >= 0) && (index <= getItemCount())) {
			addItem(index, value);
			fireTableRowsInserted(index, index);
		}
	}

	/**
	 * Replaces all rows.
	 *
	 * @param rows
	 *            The new rows.
	 */
	public void setRows(final ImmutableList rows) {
		setItems(rows);
	}

	/**
	 * Maps every row; rows mapped to null are left out.
	 *
	 * @param mapper
	 *            The mapping of a row.
	 * @return The mapped rows, in row order.
	 */
	public ImmutableList<StationAllowance> mapRowsCopy(final Function<StationAllowance, StationAllowance> mapper) {
		final List<StationAllowance> rows = new ArrayList<>();
		for (int index = 0; index < getItemCount(); index++) {
			rows.add((StationAllowance) getItem(index));
		}
		return ImmutableList.mapCollection(rows, mapper);
	}

}
