package nl.gallafen.train.model;

/**
 * What a vehicle has driven: the distance in metres and the time in seconds. Immutable.
 */
public final class DriveStatistics {

	/** Nothing driven. */
	public static final DriveStatistics EMPTY = new DriveStatistics(0.0, 0);

	public static DriveStatistics of(double distance, int time) {
		return new DriveStatistics(distance, time);
	}

	/**
	 * What the given motion has driven.
	 */
	public static DriveStatistics of(Movement movement) {
		return new DriveStatistics(movement.getDistance(), movement.getSeconds());
	}

	private final double distance;
	private final int time;

	private DriveStatistics(double distance, int time) {
		this.distance = distance;
		this.time = time;
	}

	public double getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}
}
