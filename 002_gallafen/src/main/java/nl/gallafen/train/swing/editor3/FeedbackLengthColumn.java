/*
 * Column of a feedback-point table that shows and edits the length of the feedback attached to
 * each Span row.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.CellType;
import nl.gallafen.swing.table.DataColumn;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;

class FeedbackLengthColumn extends DataColumn<Span> {

	final FeedbackPointTablePanel	owner;

	FeedbackLengthColumn (FeedbackPointTablePanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public Class<?> getValueClass () {
		return Float.class;
	}

	public Object getValue (Span connection) {
		
		RailItem item = connection.getFeedback();
		if (item != null && item.getType().showsLength()) {
			return Float.valueOf(item.getLength());
		}
		
		// Rows without a feedback, or whose type does not show a length, display the placeholder
		// text instead of a Float.
		return "-  ";
	}
	
	/**
	 * Returns the row when a numeric value was written to its feedback. It returns null when there
	 * is no feedback or the value is not a Number.
	 */
	public Span setValue (Span connection, Object value) {
		
		RailItem item = connection.getFeedback();
		if (item != null && value instanceof Number) {
			item.setLength(((Number)value).floatValue());
			return connection;
		}
		
		return null;
	}
	
	public boolean isEditable (Span connection) {
		RailItem item = connection.getFeedback();
		// Only section feedbacks are editable, a separate check from showsLength in getValue.
		return item != null && item.getType().isSection();
	}
	
	public CellType getCellType (Span row) {
		return CellType.ROW;
	}
}
