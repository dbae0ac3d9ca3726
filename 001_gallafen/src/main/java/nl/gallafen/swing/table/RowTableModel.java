package nl.gallafen.swing.table;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Abstract table model to define a multiple column view for a concrete data structure
 * 
 * @see Column
 * 
 */
@SuppressWarnings("unchecked")
public abstract class RowTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 8001254070506613428L;

	/**
	 * Holds the column definitions despite its name; row data lives in subclasses.
	 */
	private final CircularArrayDeque rows = CircularArrayDeque.create();

	/**
	 * One shared event object is reused for every notification.
	 */
	private final ChangeEvent changeEvent = new ChangeEvent(this);

	private ChangeListener changeListener;

	protected RowTableModel()
	{
	}

	/**
	 * Sets the change listener to notify on model changes
	 * 
	 * @param changeListener
	 */
	public void setChangeListener(ChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	/**
	 * Notifies the change listener, if any
	 */
	public void notifyChanged()
	{
		if (changeListener != null)
			changeListener.stateChanged(changeEvent);
	}

	/**
	 * Returns the number of rows
	 */
	protected abstract int countRows();

	/**
	 * Returns the row at the given index (not Swing row, but a row in the underlying model)
	 * 
	 * @param rowIndex
	 */
	protected abstract Object getRow(int rowIndex);

	/**
	 * Sets the row at the given index (not Swing row, but a row in the underlying model)
	 * 
	 * @param rowIndex
	 */
	protected abstract void setRow(int rowIndex, Object row);

	/**
	 * Updates the row at the row index
	 * 
	 * @param row
	 *            Row index (not Swing row, but a row in the underlying model)
	 * @param value
	 * @return true if the row changed
	 */
	public boolean updateRow(int row, Object value)
	{
		// The current row must not be null, since equals is called on it; an equal value fires no
		// events.
		if (!getRow(row).equals(value))
		{
			setRow(row, value);
			fireTableRowsUpdated(row, row);
			notifyChanged();
			return true;
		}
		return false;
	}

	/**
	 * Appends a column definition
	 * 
	 * @param column
	 */
	public void addColumn(Column column)
	{
		rows.add(column);
		// Structure events are skipped while no table listens, e.g. while columns are set up
		// before the model is attached.
		if (listenerList.getListenerCount() > 0)
			fireTableStructureChanged();
	}

	/**
	 * Removes the last columns of this tables view
	 * 
	 * @param count
	 *            Number of columns to remove
	 */
	public void removeLastColumns(int count)
	{
		// Removing more columns than exist fails in the deque.
		for (int i = 0; i < count; i++)
			rows.removeLast();
		// A count of zero or less fires nothing.
		if (count > 0 && listenerList.getListenerCount() > 0)
			fireTableStructureChanged();
	}

	/**
	 * Inserts a column definition
	 * 
	 * @param index
	 * @param column
	 */
	public void insertColumn(int index, Column column)
	{
		rows.add(index, column);
		if (listenerList.getListenerCount() > 0)
			fireTableStructureChanged();
	}

	/**
	 * Returns the number of columns
	 */
	public final int columnCount()
	{
		return rows.size();
	}

	/**
	 * Returns the column definition at the given index
	 * 
	 * @param index
	 */
	public final Column getColumn(int index)
	{
		return (Column) (rows.get(index));
	}

	/**
	 * Returns a readonly command to view the columns of this table model
	 */
	public ImmutableList columnView()
	{
		return ImmutableList.of(rows);
	}

	@Override
	public final int getColumnCount()
	{
		return columnCount();
	}

	@Override
	public final String getColumnName(int index)
	{
		return getColumn(index).getName();
	}

	@Override
	public Class getColumnClass(int index)
	{
		return getColumn(index).getValueClass();
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return getColumn(col).isEditable(getRow(row));
	}

	@Override
	public int getRowCount()
	{
		return countRows();
	}

	@Override
	public final Object getValueAt(int row, int col)
	{
		Object r = getRow(row);
		return getColumn(col).getValue(r);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		Object r = getRow(row);
		Column column = getColumn(col);

		// The column combines the old row and the input into the value to store; null means
		// nothing is updated.
		value = column.getAggregate(r, value);
		if (value != null)
		{
			Scope scope = column.getScope(value);

			// A different object replaces the whole row, so a cell-only event is widened to a row
			// event.
			if (value != r)
			{
				setRow(row, value);
				if (scope == Scope.CELL)
					scope = Scope.ROW;
			}

			switch (scope)
			{
			case CELL:
				fireTableCellUpdated(row, col);
				break;

			case ROW:
				fireTableRowsUpdated(row, row);
				break;

			case TABLE:
				// An empty table fires nothing, because a range of 0 to -1 would be invalid.
				int rc = getRowCount();
				if (rc > 0)
					fireTableRowsUpdated(0, rc - 1);
				break;
			}
			notifyChanged();
		}
	}
}
