/*
 * Immutable pairing of a sensor with a boolean state; withState and withSensor return this same
 * object when nothing changes.
 */
package nl.gallafen.train.model;

public final class SensorState {
	public static final SensorState EMPTY = new SensorState(null, true);

	public static SensorState of(Sensor sensor, boolean state) {
		// A null sensor with state true always shares EMPTY, while null with false gets a new
		// object.
		return (sensor == null && state) ? EMPTY : new SensorState(sensor, state);
	}

	private final Sensor sensor;
	private final boolean state;

	private SensorState(Sensor sensor, boolean state) {
		this.sensor = sensor;
		this.state = state;
	}

	public Sensor getSensor() {
		return sensor;
	}

	public boolean getState() {
		return state;
	}

	public SensorState withState(boolean newState) {
		return (state == newState) ? this : of(sensor, newState);
	}

	public SensorState withSensor(Sensor newSensor) {
		return (sensor == newSensor) ? this : of(newSensor, state);
	}

	public String toString() {
		// An entry without a sensor prints as ??? followed by its state.
		return (sensor != null ? sensor.getName2() : "???") + " -> " + (state ? '1' : '0');
	}
}
