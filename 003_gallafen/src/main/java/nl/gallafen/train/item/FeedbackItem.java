/*
 * Text-block item that can link to a Feedback, kept as the feedback's reference holder rather than
 * as the object itself. The link is part of the equality check and is written as a feedback
 * reference in the XML.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Item with a feedback connection.
 */
public abstract class FeedbackItem extends TextBlockItem implements HasFeedback {
	/**
	 * Volatile, so a holder set on one thread is seen by readers on another.
	 */
	private volatile ValueHolder feedback = ValueHolder.getEmpty();

	//-----------------------------------------------------------------------------------------------------------------------------------

	protected FeedbackItem(final int x, final int y, final int layer, final Direction sign, final Group group,
			final nl.gallafen.text.Direction direction, final nl.gallafen.text.Alignment alignment, final float width) {
		super(x, y, layer, sign, group, direction, alignment, width);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public Feedback getFeedback() {
		return (Feedback)feedback.get();
	}

	@Override
	public void setFeedback(final Feedback newFeedback) {
		if(newFeedback == null) {
			// A null feedback is stored as the shared empty holder, so the field is never null and
			// getFeedback can always call get().
			feedback = ValueHolder.getEmpty();
		} else {
			feedback = newFeedback.getReference();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final FeedbackItem feedbackItem = (FeedbackItem)item;
		// Feedbacks compare by identity, and only after the inherited fields match.
		return super.matchesFields(item) && (getFeedback() == feedbackItem.getFeedback());
	}

	@Override
	public String getTagName() {
		return "feedback-item";
	}

	@Override
	protected boolean writeExtras(final XmlWriter out) {
		// ItemFormat writes the reference under the name "feedback", and its boolean result is
		// passed up unchanged.
		return ItemFormat.writeReference(out, "feedback", getFeedback());
	}
}
