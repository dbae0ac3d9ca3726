/*
 * Pairs a FeedbackPosition with its row index, so FeedbackPanel2 can collect measurable feedbacks
 * and later write a repositioned copy back to the same row.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.FeedbackPosition;

final class FeedbackEntry {

	private final FeedbackPosition feedback;

	private final int index;

	public FeedbackEntry(FeedbackPanel2 owner, FeedbackPosition feedback, int index) {
		this.owner = owner;
		this.feedback = feedback;
		this.index = index;
	}

	final FeedbackPanel2 owner;

	public FeedbackPosition getFeedback() {
		return feedback;
	}

	public int getIndex() {
		return index;
	}
}
