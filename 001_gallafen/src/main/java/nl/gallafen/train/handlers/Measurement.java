package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.RouteResult2;

/**
 * The measured place of one car in a lane: its position, the location of the route at that
 * position (null when not known) and its side. Immutable.
 */
public final class Measurement {

	/**
	 * Returns the measured position of the car at the given position in the lane; NaN stays NaN.
	 */
	public static double measure(Accessory2 car, float position) {
		return position;
	}

	public static Measurement of(Accessory2 car, Location location, double position, RouteResult2 side) {
		return new Measurement(car, location, (float) position, side);
	}

	private final Accessory2 car;
	private final Location location;
	private final float position;
	private final RouteResult2 side;

	private Measurement(Accessory2 car, Location location, float position, RouteResult2 side) {
		this.car = car;
		this.location = location;
		this.position = position;
		this.side = side;
	}

	public Accessory2 getCar() {
		return car;
	}

	public Location getLocation() {
		return location;
	}

	public float getPosition() {
		return position;
	}

	public RouteResult2 getSide() {
		return side;
	}
}
