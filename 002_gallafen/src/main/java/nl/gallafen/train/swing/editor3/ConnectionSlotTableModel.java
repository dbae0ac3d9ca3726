package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.swing.table.ArrayTableModel;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Lists;

class ConnectionSlotTableModel extends ArrayTableModel {

	private static final long serialVersionUID = -6133120905201650363L;
	
	final ConnectionTablePanel owner;
	
	/* All connections, indexed by row. */
	private final ConnectionRow[] rows;
	/* The actual row count */
	private int rowCount;

	public ConnectionSlotTableModel(ConnectionTablePanel owner, int count) {
		super();
		this.owner = owner;
		this.rows = new ConnectionRow[32];
		this.rowCount = count;
		// Only the first count slots are filled; higher slots stay null until ensureRows fills
		// them.
		for (int i = 0; i < count; i++) rows[i] = new ConnectionRow(i);
		addColumn(new ConnectionUseColumn(this, "shift.table.connection.use", Boolean.class, owner)); //$NON-NLS-1$ 

		addColumn(new ConnectionStepColumn(this, "shift.table.connection.step", Integer.class, owner)); //$NON-NLS-1$

		addColumn(new FeedbackColumn(this, "feedback", RailItem.class, owner)); //$NON-NLS-1$
	}

	/**
	 * @return current table state
	 */
	public FunctionArray getState() {
		final List<FunctionValue> map = Lists.create();
		for (int i = 0; i < rowCount; i++) {
			final ConnectionRow row = rows[i];
			if (row.isUsed()) {
				// Only used rows go into the state, each keyed by its own row index; unused rows
				// are left out, not stored as null.
				map.add(FunctionValue.of(row.getIndex(), row.getFeedback()));
			}
		}
		return FunctionArray.create(rowCount, ImmutableList.copyOfList(map));
	}

	/**
	 * Will update the table state. 
	 * @param state the connection state
	 */
	public void setState(FunctionArray state) {
		final int count = state.getSlotCount();
		
		// All rows become unused first, so any row missing from the state stays unused.
		resetRows();
		growRows(count);
		
		for (FunctionValue func : (Iterable<FunctionValue>) state.getValues()) {
			final int index = func.getValue();
			// Each index must be below count, otherwise the row may be null or outside the array.
			final ConnectionRow row = rows[index];
			row.markUsed();
			row.setFeedback(func.getFeedback());
		}
		// Marks rows from count up to the old size unused when the state is smaller than the
		// current table.
		ensureRows(count);
		rowCount = count;

		fireTableDataChanged();
		owner.refreshConnections();
	}

	private void growRows(int newRowCount) {
		if (newRowCount > rowCount) {
			ensureRows(newRowCount);
			rowCount = newRowCount;
		}		
	}

	/* 
	 * Updates the row states without destroying them, or creating new rows.
	 * Mark all rows as unused
	 */
	private void resetRows() {
		for (int i = 0; i < rowCount; i++) {
			final ConnectionRow row = rows[i];
			row.markUnused();
		}
	}
	
	/**
	 * Clears all connections
	 */
	public void clearAll() {
		resetRows();
		fireTableDataChanged();
		fireModelChanged();
		owner.refreshConnections();
	}
	
	/* 
	 * Model interface 
	 * ===============
	 */
	
	public int getConnectionCount() {
		return rowCount;
	}

	public void setRowCount(int n) {
		if (rowCount != n) {
			ensureRows(n);
			rowCount = n;
			fireTableDataChanged();
			fireModelChanged();
			owner.refreshConnections();
		}
	}
	
	private void ensureRows(int count) {
		// New slots get fresh rows; rows above the new count are kept but marked unused, so
		// growing again reuses them as unused rows.
		for (int i = rowCount; i < count; i++) {
			rows[i] = new ConnectionRow(i);
		}
		for (int i = count; i < rowCount; i++) {
			rows[i].markUnused();
		}
	}

	/* 
	 * ArrayTableModel interface 
	 * =========================
	 */
	
	@Override
	protected int getSize() {
		return rowCount;
	}
	
	protected ConnectionRow rowAt(int row) {
		return rows[row];
	}

	protected void setRow(int row, ConnectionRow state) {
		rows[row] = state;
	}
	
	@Override
	protected void setElement(int row, Object value) {
		setRow(row, (ConnectionRow) value);
	}

	@Override
	protected Object getElement(int row) {
		return rowAt(row);
	}
}
