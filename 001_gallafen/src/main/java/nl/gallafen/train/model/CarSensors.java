package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The sensors a car carries, such as the magnet that works a reed contact. Immutable.
 */
public final class CarSensors {

	public static final CarSensors NONE = new CarSensors(Collections.<Sensor>emptyList());

	public static CarSensors of(Collection<Sensor> sensors) {
		return sensors.isEmpty() ? NONE : new CarSensors(new ArrayList<Sensor>(sensors));
	}

	private final List<Sensor> sensors;

	private CarSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}

	/**
	 * @return the first sensor of the given type, or null when the car carries none
	 */
	public Sensor find(FeedbackType type) {
		for (Sensor sensor : sensors) {
			if (sensor.getType() == type) {
				return sensor;
			}
		}
		return null;
	}

	public int size() {
		return sensors.size();
	}
}
