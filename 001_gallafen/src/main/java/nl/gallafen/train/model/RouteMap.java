package nl.gallafen.train.model;

/**
 * The spans along the path of a lane, looked up by distance from either end.
 */
public final class RouteMap {

	public static RouteMap of(SpanList spans) {
		return new RouteMap(spans);
	}

	private final SpanList spans;

	private RouteMap(SpanList spans) {
		this.spans = spans;
	}

	/**
	 * @return the point of the span at the given distance from the start, or null when none is
	 */
	public RoutePoint pointAt(float distance) {
		Span span = spans.spanAt(distance);
		return span != null ? new RoutePoint(span) : null;
	}

	/**
	 * @return the point of the span at the given distance from the end, or null when none is
	 */
	public Object pointAtReverse(float distance) {
		Span span = spans.findFromEnd(distance);
		return span != null ? new RoutePoint(span) : null;
	}
}
