package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.feedback.FeedbackSettings;
import nl.gallafen.util.Messages;

/**
 * Table of the feedbacks along one side of a block, each with its position. When the table is
 * editable the positions may be changed in place; every change is told to the change listeners.
 */
final class PositionTablePanel {

	private final List<FeedbackSettings.Entry> rows = new ArrayList<>();
	private final List<ChangeListener> listeners = new ArrayList<>();
	private final boolean editable;
	private final RowModel model = new RowModel();
	private final JTable table = new JTable(model);
	private final JScrollPane scrollPane = new JScrollPane(table);

	PositionTablePanel(boolean editable) {
		this.editable = editable;
	}

	public JComponent getComponent() {
		return scrollPane;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Shows the given settings; null shows none.
	 */
	public void setValue(FeedbackSettings settings) {
		rows.clear();
		if (settings != null) {
			rows.addAll(settings.getEntries());
		}
		model.fireTableDataChanged();
		fireChanged();
	}

	/**
	 * Removes the rows of the given settings from the table.
	 */
	public void removeValue(FeedbackSettings settings) {
		if (settings != null && rows.removeAll(settings.getEntries())) {
			model.fireTableDataChanged();
			fireChanged();
		}
	}

	public FeedbackSettings getValue() {
		return new FeedbackSettings(rows);
	}

	/**
	 * Ends an edit in progress, keeping the value entered.
	 */
	public void release() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	public void reset() {
		release();
		setValue(null);
	}

	public void setEnabled(boolean enabled) {
		table.setEnabled(enabled);
	}

	private final class RowModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return (column == 0) ? Messages.get("feedback") : Messages.get("block.positions");
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Object.class : Float.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable && column == 1;
		}

		@Override
		public Object getValueAt(int row, int column) {
			FeedbackSettings.Entry entry = rows.get(row);
			return (column == 0) ? entry.getFeedback() : Float.valueOf(entry.getPosition());
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == 1 && value instanceof Number) {
				Feedback feedback = rows.get(row).getFeedback();
				rows.set(row, new FeedbackSettings.Entry(feedback, ((Number) value).floatValue()));
				fireTableRowsUpdated(row, row);
				fireChanged();
			}
		}
	}
}
