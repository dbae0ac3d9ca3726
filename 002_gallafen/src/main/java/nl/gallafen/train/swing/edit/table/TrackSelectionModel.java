package nl.gallafen.train.swing.edit.table;

import java.util.Collection;
import java.util.function.Function;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.table.model.TrackSelection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Table model of the accessory steps of a route, one editable row each: the element type, the
 * element, its target state and the duration.
 */
public final class TrackSelectionModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	public TrackSelectionModel() {
		super();
		addColumn(new TypeColumn());
		addColumn(new ElementColumn());
		addColumn(new StateColumn());
		addColumn(new DurationColumn());
	}

	public TrackSelection getAt(final int row) {
		return (TrackSelection) getItem(row);
	}

	public void addRow(final TrackSelection row) {
		addItem(row);
	}

	public void insertRow(final int index, final TrackSelection row) {
		insertItem(index, row);
	}

	public void removeRow(final int index) {
		removeItemAt(index);
	}

	public void clearRows() {
		clearItems();
	}

	public void setRows(final Collection rows) {
		setItems(rows);
	}

	/**
	 * @return the results of the mapping of each row, in row order
	 */
	public ImmutableList mapRows(final Function<TrackSelection, ?> mapping) {
		return ImmutableList.mapCollection(getItemSet(), (Function) mapping);
	}

	/**
	 * Tells the table that every row may have changed, so it shows them anew.
	 */
	public void observe() {
		fireTableDataChanged();
	}

	public void addChangeListener(final ChangeListener listener) {
		setChangeListener(listener);
	}

	private static final class TypeColumn extends Column<TrackSelection> {

		TypeColumn() {
			super(Messages.get("item.type"));
		}

		@Override
		public Class getValueClass() {
			return ElementType.class;
		}

		@Override
		public Object getValue(final TrackSelection row) {
			return row.getType();
		}

		@Override
		public boolean isEditable(final TrackSelection row) {
			return true;
		}

		@Override
		public Object convertValue(final TrackSelection row, final Object value) {
			row.setType((ElementType) value);
			return row;
		}

		@Override
		public boolean needsRepaint(final TrackSelection row) {
			// The element and state of the row follow its type.
			return true;
		}
	}

	private static final class ElementColumn extends Column<TrackSelection> {

		ElementColumn() {
			super(Messages.get("item"));
		}

		@Override
		public Class getValueClass() {
			return TrackElement.class;
		}

		@Override
		public Object getValue(final TrackSelection row) {
			return row.getElement();
		}

		@Override
		public boolean isEditable(final TrackSelection row) {
			return true;
		}

		@Override
		public Object convertValue(final TrackSelection row, final Object value) {
			row.setElement((TrackElement) value);
			return row;
		}

		@Override
		public boolean needsRepaint(final TrackSelection row) {
			return true;
		}
	}

	private static final class StateColumn extends Column<TrackSelection> {

		StateColumn() {
			super(Messages.get("state"));
		}

		@Override
		public Class getValueClass() {
			return State.class;
		}

		@Override
		public Object getValue(final TrackSelection row) {
			return row.getState();
		}

		@Override
		public boolean isEditable(final TrackSelection row) {
			return row.getElement() != null;
		}

		@Override
		public Object convertValue(final TrackSelection row, final Object value) {
			row.setState((State) value);
			return row;
		}
	}

	private static final class DurationColumn extends Column<TrackSelection> {

		DurationColumn() {
			super(Messages.get("duration"));
		}

		@Override
		public Class getValueClass() {
			return Integer.class;
		}

		@Override
		public Object getValue(final TrackSelection row) {
			return Integer.valueOf(row.getIndex());
		}

		@Override
		public boolean isEditable(final TrackSelection row) {
			return true;
		}

		@Override
		public Object convertValue(final TrackSelection row, final Object value) {
			row.setIndex(((Number) value).intValue());
			return row;
		}
	}
}
