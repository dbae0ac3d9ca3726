package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Sensor;

/**
 * Feedback column.
 */
class FeedbackTableColumn extends Column {

	final FeedbackTablePanel owner;

	/** 
	 * Constructor
	 */
	FeedbackTableColumn(final FeedbackTablePanel owner, final String name) {
		super(name);
		this.owner = owner;

	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValueClass()
	 */
	@Override
	public Class getValueClass() {
		return Sensor.class;
	}

	/**
	 * @param row the row
	 * @return the editable state
	 * 
	 */
	public boolean canEdit(final FeedbackRow row) {
		return true;
	}

	/**
	 * @param row the row
	 * @return the input
	 * 
	 */
	public Sensor feedbackOf(final FeedbackRow row) {
		return row.getFeedback();
	}

	/**
	 * @param row the row
	 * @return the changed row, or null if nothing changed
	 * 
	 */
	public FeedbackRow withFeedback(final FeedbackRow row, final Object feedback) {
		FeedbackRow newRow = row.withFeedback((Sensor) feedback);
		return newRow != row ? newRow : null;
	}

	/**
	 * @see nl.gallafen.swing.table.Column#convertValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object convertValue(final Object row, final Object value) {
		return withFeedback((FeedbackRow) row, value);
	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(final Object row) {
		return feedbackOf((FeedbackRow) row);
	}

	/**
	 * @see nl.gallafen.swing.table.Column#isEditable(java.lang.Object)
	 */
	@Override
	public boolean isEditable(final Object row) {
		return canEdit((FeedbackRow) row);
	}

}
