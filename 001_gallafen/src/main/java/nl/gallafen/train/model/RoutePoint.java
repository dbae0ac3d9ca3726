package nl.gallafen.train.model;

/**
 * A point along the path of a lane: the span of the lane found there.
 */
public final class RoutePoint {

	private final Span span;

	public RoutePoint(Span span) {
		this.span = span;
	}

	public Span getSpan() {
		return span;
	}

	/**
	 * @return the feedback of the span as a location of the layout, or null when it is none
	 */
	public Location getLocation() {
		Object feedback = span.getBlock();
		return feedback instanceof Location ? (Location) feedback : null;
	}
}
