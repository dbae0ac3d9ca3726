package nl.gallafen.train.swing.editor5;

import java.util.List;
import java.util.function.Function;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the feedback table: one row for each output.
 */
final class FeedbackTableModel extends ObjectTableModel<FeedbackRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * The rows mapped by the given function, in row order.
	 */
	ImmutableList map(Function<FeedbackRow, ?> f) {
		return mapView(f);
	}

	void copyRowsInto(List<FeedbackRow> rows) {
		copyInto(rows);
	}

	/**
	 * Replaces all rows by the given ones.
	 */
	void setRows(List<FeedbackRow> rows) {
		clearAll();
		addAll(rows);
	}

	void addChangeListener(ChangeListener listener) {
		setChangeListener(listener);
	}
}
