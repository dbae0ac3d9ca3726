/*
 * Base for grid items that sit on a track group and label a feedback. The text direction,
 * alignment and width are fixed at construction, while the link to the feedback can be replaced.
 * The group serves as both its GroupLink group and its connection. Subclasses add their own fields
 * by calling matchesFields and writeAttributes here first.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.Comparisons;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public abstract class FeedbackItem2 extends GridItem implements GroupLink {

	private final TrackGroup track;
	private final nl.gallafen.text.Direction direction;
	private final Alignment alignment;
	private final float width;
	/**
	 * The field is volatile, so a setFeedback on one thread is seen by readers on another. Each
	 * set swaps the whole holder.
	 */
	private volatile ValueHolder feedbackRef;

	public FeedbackItem2(int x, int y, int gridWidth, int gridHeight, TrackGroup track, nl.gallafen.text.Direction direction, Alignment alignment, float width) {
		super(x, y, gridWidth, gridHeight);
		this.track = track;
		this.direction = direction;
		this.alignment = alignment;
		this.width = width;
		feedbackRef = ValueHolder.getEmpty();
	}

	@Override
	public ItemType getType() {
		return ItemType.TRACK;
	}
	@Override
	public final TrackGroup getGroup() {
		return track;
	}

	public final nl.gallafen.text.Direction getDirection() {
		return direction;
	}
	public final Alignment getAlignment() {
		return alignment;
	}
	public final float getWidth() {
		return width;
	}

	public Feedback getFeedback() {
		return (Feedback) feedbackRef.get();
	}
	public void setFeedback(Feedback feedback) {
		if (feedback == null) feedbackRef = ValueHolder.getEmpty();
		else this.feedbackRef = feedback.getReference();
	}

	@Override
	protected boolean matchesFields(Item o) {
		FeedbackItem2 o2 = (FeedbackItem2) o;
		// The track is compared null-safe, but the feedback by identity: two distinct Feedback
		// objects never match, even if they are alike.
		return super.matchesFields(o)
			&& Comparisons.equalsNullSafe(track, o2.track)
			&& direction == o2.direction
			&& alignment == o2.alignment
			&& width == o2.width
			&& getFeedback() == o2.getFeedback();
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// Default values are left out: a horizontal direction, centred alignment and zero width
		// write nothing, so a plain label gets none of these attributes.
		if (!direction.isHorizontal())
			target.attribute("text", AttributeReader.nameOfEnum(direction));
		if (!alignment.isCenter())
			target.attribute("alignment", AttributeReader.nameOfEnum(alignment));
		if (width != 0) target.floatAttribute("width", width);
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "feedback", getFeedback());
	}

	@Override
	public Group getConnection() {
		return getGroup();
	}

}
