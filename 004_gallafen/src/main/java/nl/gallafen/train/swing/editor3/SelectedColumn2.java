package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;

/**
 * Selected column.
 */
class SelectedColumn2 extends Column {

	final FeedbackTablePanel owner;

	/** 
	 * Constructor
	 */
	SelectedColumn2(final FeedbackTablePanel owner, final String name) {
		super(name);
		this.owner = owner;

	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValueClass()
	 */
	@Override
	public Class getValueClass() {
		return Boolean.class;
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
	 * @return the active state
	 * 
	 */
	public Boolean activeOf(final FeedbackRow row) {
		return row.isActive();
	}

	/**
	 * @param row the row
	 * @return the changed row, or null if nothing changed
	 * 
	 */
	public FeedbackRow withActive(final FeedbackRow row, final Object active) {
		FeedbackRow newRow = row.withActive(((Boolean) active).booleanValue());
		return newRow != row ? newRow : null;
	}

	/**
	 * @see nl.gallafen.swing.table.Column#convertValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object convertValue(final Object row, final Object value) {
		return withActive((FeedbackRow) row, value);
	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(final Object row) {
		return activeOf((FeedbackRow) row);
	}

	/**
	 * @see nl.gallafen.swing.table.Column#isEditable(java.lang.Object)
	 */
	@Override
	public boolean isEditable(final Object row) {
		return canEdit((FeedbackRow) row);
	}

}
