package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.OutputValue;

/**
 * Output column.
 */
class OutputColumn extends Column {

	final FeedbackTablePanel owner;

	/** 
	 * Constructor
	 */
	OutputColumn(final FeedbackTablePanel owner, final String name) {
		super(name);
		this.owner = owner;

	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValueClass()
	 */
	@Override
	public Class getValueClass() {
		return OutputValue.class;
	}

	/**
	 * @param row the row
	 * @return the output state
	 * 
	 */
	public OutputValue outputOf(final FeedbackRow row) {
		return row.getOutput();
	}

	/**
	 * @see nl.gallafen.swing.table.Column#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(final Object row) {
		return outputOf((FeedbackRow) row);
	}

}
