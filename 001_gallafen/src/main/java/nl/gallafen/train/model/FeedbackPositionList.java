package nl.gallafen.train.model;

import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * The feedback locations of a block with their positions along its path, in order. Immutable.
 */
public final class FeedbackPositionList {

	public static final FeedbackPositionList EMPTY = new FeedbackPositionList(ImmutableList.empty());

	/**
	 * @param entries the feedback positions, in order; null gives the empty list
	 */
	public static FeedbackPositionList from(ImmutableList entries) {
		return entries == null || entries.isEmpty() ? EMPTY : new FeedbackPositionList(entries);
	}

	/**
	 * @param spans the spans of the feedbacks, in order
	 * @return the feedback positions of the spans, each at the start of its span
	 */
	public static FeedbackPositionList fromSpans(SpanList spans) {
		return from(ImmutableList.mapCollection(spans.getItems(),
				(Function<Span, FeedbackPosition>) s -> FeedbackPosition.create((Location) s.getFeedback(), s.getStart())));
	}

	private final ImmutableList entries;

	private FeedbackPositionList(ImmutableList entries) {
		this.entries = entries;
	}

	/**
	 * @return the feedback positions, in order
	 */
	public ImmutableList getEntries() {
		return entries;
	}

	/**
	 * @return the spans of the feedbacks, each starting at the position of its feedback
	 */
	public SpanList toSpans() {
		return SpanList.of(ImmutableList.mapCollection(entries,
				(Function<FeedbackPosition, Span>) p -> Span.of((RailItem) p.getLocation(), p.getPosition())));
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}
}
