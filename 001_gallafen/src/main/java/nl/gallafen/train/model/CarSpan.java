package nl.gallafen.train.model;

public final class CarSpan extends TrainTimer {

	/**
	 * Starts at zero and ends at the given time; a null car yields null rather than a span.
	 */
	public static CarSpan ofStart(Accessory2 car, long time) {
		if (car != null)
			return new CarSpan(0, time, car, WaitPosition.DEFAULT);
		return null;
	}

	/**
	 * Builds a span from start to end for the car; a null car yields null.
	 */
	public static CarSpan ofRange(long start, Accessory2 car, long end) {
		if (car != null)
			return new CarSpan(start, end, car, WaitPosition.DEFAULT);
		return null;
	}

	private CarSpan(long start, long end, Accessory2 car, WaitPosition position) {
		super(start, end, car, position);
	}

	/**
	 * Returns this when the end is unchanged, so callers can compare by identity to detect a
	 * change.
	 */
	public CarSpan withEnd(long newEnd) {
		if (end == newEnd)
			return this;
		return new CarSpan(start, newEnd, (Accessory2) element, position);
	}

	public CarSpan withStart(long newStart) {
		if (start == newStart)
			return this;
		return new CarSpan(newStart, end, (Accessory2) element, position);
	}

	/**
	 * An open span (end zero) for a car with positive length is returned unchanged; otherwise the
	 * result is null when the new end falls below start.
	 */
	public CarSpan extendBy(long length) {
		if (end == 0 && ((Accessory2) element).getLength() > 0)
			return this;
		final long newEnd = end + length;
		if (newEnd >= start)
			return withEnd(newEnd);
		return null;
	}
}
