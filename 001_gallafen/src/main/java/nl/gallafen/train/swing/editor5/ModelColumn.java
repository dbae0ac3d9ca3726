/*
 * Column over FeedbackRow rows whose value is each row's FeedbackItem; it declares FeedbackItem as
 * its value class and defines no editing.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackItem;

class ModelColumn extends Column<FeedbackRow> {
	ModelColumn(FeedbackPanel3 owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return FeedbackItem.class;
	}

	@Override
	public FeedbackItem getValue(FeedbackRow row) {
		return row.getFeedbackItem();
	}

	final FeedbackPanel3 owner;
}
