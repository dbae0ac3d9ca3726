package nl.gallafen.train.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nl.gallafen.train.model.Accessory2;

/**
 * The measured places of the cars in a lane, one {@link Measurement} per car. Immutable.
 */
public final class Measurements {

	/**
	 * The measurements of a lane in which no car is measured.
	 */
	public static final Measurements EMPTY = new Measurements(Collections.<Measurement>emptyList());

	public static Measurements of(Collection<Measurement> measurements) {
		return new Measurements(new ArrayList<Measurement>(measurements));
	}

	private final List<Measurement> measurements;

	private Measurements(List<Measurement> measurements) {
		this.measurements = measurements;
	}

	/**
	 * Returns the measured place of the car in the lane; null when the car is not measured in it.
	 */
	public Measurement measure(Accessory2 car) {
		for (Measurement measurement : measurements) {
			if (measurement.getCar() == car) {
				return measurement;
			}
		}
		return null;
	}

	public List<Measurement> getMeasurements() {
		return Collections.unmodifiableList(measurements);
	}
}
