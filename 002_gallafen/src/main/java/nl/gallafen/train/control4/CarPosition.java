/*
 * Immutable record of where one car stands: a feedback item plus a position value, or neither for
 * a reserved car, together with an optional route constraint. Instances are built only through the
 * static of methods and the with methods, and each with method returns this when nothing would
 * change. getDistance and toPosition translate between a stored position and the car's current
 * timing position, flipping the sign when the car runs backwards.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.units.FloatUnits;
import nl.gallafen.util.units.Units;

/** This class holds the position of a car on the track.
<p>
Normally, the position is specified by the car's feedback
and a position on the feedback. Without a feedback and a position,
it describes a reserved car.
*/
public final class CarPosition implements Occupant {

	/**
	 * Marks "no position"; since NaN never equals itself, every check on it goes through
	 * Double.isNaN.
	 */
	public static final double NAN = 0d/0d;
	
	public static CarPosition of(ControlledVehicle car) {
		return of(car, TrackRoute.EMPTY);
	}
	
	/**
	 * No feedback and a NaN position, so the result reports isReserved as true.
	 */
	public static CarPosition of(ControlledVehicle car, TrackRoute options) {
		return new CarPosition(car, null, NAN, options);
	}
	
	public static CarPosition of(ControlledVehicle car, RailItem feedback, double position) {
		return new CarPosition(car, feedback, position, TrackRoute.EMPTY);
	}
	
	public static CarPosition of(ControlledVehicle car, RailItem feedback, double position, TrackRoute options) {
		return new CarPosition(car, feedback, position, options);
	}
	
	/**
	 * Returns NaN when the distance is NaN or the car is not playing; otherwise it is the
	 * converted distance measured from the car's current top, for example converted 120 with a top
	 * of 100 gives 20 forward and -20 backward.
	 */
	public static double toPosition(ControlledVehicle car, float distance) {
		if (Float.isNaN(distance) || !car.isPlaying()) {
			return NAN;
		}
		else {
			// Determine where the feedback position is relative to the car

			var pos1 = Units.toDouble(distance);
			double currentTop = car.getTiming().getPosition();
			return car.getDirection().isBackward() ? currentTop - pos1 : pos1 - currentTop;
		}
	}
	
	private final ControlledVehicle car;
	private final RailItem feedback;
	private final double position;
	private final TrackRoute options;

	private CarPosition(ControlledVehicle car, RailItem feedback, double position,
			TrackRoute options) {
		// Checked only when assertions are enabled; otherwise a null car is stored and fails later
		// in hashCode, toString or getDistance.
		assert car != null : "No car specifified";

		this.car = car;
		this.feedback = feedback;
		this.position = position;
		this.options = options;
	}
	
	public ControlledVehicle getCar() {
		return car;
	}

	/**
	 * A car that runs backwards counts as reversed.
	 */
	public boolean isReversed() {
		return car.getDirection().isBackward();
	}

	public RailItem getFeedback() {
		return feedback;
	}
	
	public boolean isReserved() {
		// Both conditions are needed: a feedback with a NaN position, or a position without a
		// feedback, does not count as reserved.
		return feedback == null && Double.isNaN(position);
	}
	
	public boolean hasPosition() {
		return !Double.isNaN(position);
	}

	public double getPosition() {
		return position;
	}
	
	public float getPositionAsFloat() {
		// The double is narrowed to float before the unit conversion, so the extra precision of
		// the double is dropped first.
		return FloatUnits.toFloat((float) position);
	}

	/**
	 * Mirrors toPosition: with a stored 150 and a current position of 100 the raw result is 50
	 * forward and -50 backward, before FloatUnits.toFloat converts it.
	 */
	public float getDistance() {
		double pos = position;
		if (Double.isNaN(pos) || !car.isPlaying()) {
			return Float.NaN;
		}
		else {
			var currentPos = car.getTiming().getPosition();
			return FloatUnits.toFloat((float) (car.getDirection().isBackward() ? currentPos - pos : pos - currentPos));
		}
	}
	
	public boolean hasConstraint() {
		return !options.isEmpty();
	}

	public TrackRoute getConstraint() {
		return options;
	}
	
	public CarPosition withoutConstraint() {
		return options.isEmpty() ? this : new CarPosition(car, feedback, position, TrackRoute.EMPTY);
	}
	
	public CarPosition withConstraint(TrackRoute options) {
		// Routes are compared with sameItemsAs, so a different route object holding the same items
		// keeps this instance.
		return this.options.sameItemsAs(options) ? this : new CarPosition(car, feedback, position, options);
	}

	public CarPosition withFeedback(RailItem feedback, double position) {
		return this.feedback == feedback && this.position == position
				? this
				: new CarPosition(car, feedback, position, options);
	}
	
	/**
	 * Always clears the feedback; this is returned only when there was already no feedback and the
	 * position is equal by ==.
	 */
	public CarPosition withPosition(double position) {
		return feedback == null && this.position == position
				? this
				: new CarPosition(car, null, position, options);
	}

	@Override
	public int hashCode() {
		// Hashes on the car alone; equals requires the same car, so equal objects always share a
		// hash.
		return car.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean z;
		if (this == o) {
			z = true;
		} else if (o == null || getClass() != o.getClass()) {
			z = false;
		} else {
			CarPosition other = (CarPosition) o;
			z = car == other.car && feedback == other.feedback && position == other.position
					&& options.sameItemsAs(other.options);
		}
		return z;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Car=");
		builder.append(car.getName());
		
		// A reserved position prints no position, since it would only be NaN.
		if (isReserved()) {
			builder.append(", Reserved");
		}
		else {
			if (feedback != null) {
				builder.append(", feedback=");
				builder.append(feedback.getName());
			}
			builder.append(", position=");
			builder.append((float) position);
		}
		return builder.toString();
	}
}
