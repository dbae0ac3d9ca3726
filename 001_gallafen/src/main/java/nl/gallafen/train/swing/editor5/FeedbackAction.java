/*
 * Table model for the feedback panel. After the usual change notification, it calls back into its
 * owning FeedbackPanel2 so that feedbacks with no position get placed.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

final class FeedbackAction extends ObjectTableModel {

	private static final long serialVersionUID = 2770066509803138063L;
	
	final FeedbackPanel2 owner;

	FeedbackAction(FeedbackPanel2 owner) {
		this.owner = owner;
	}

	/**
	 * Indicates that the table data has been changed.
	 */
	@Override
	public void notifyChanged() {
		super.notifyChanged();
		owner.onTableChanged();
	}
}
