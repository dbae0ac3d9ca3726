package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TurntableDirection;

/**
 * State of one table row, one per turntable step. The index is fixed. A new state starts disabled,
 * with direction NONE and no sensor.
 */
class ConnectionState2 {

	private final int index;
	private TurntableDirection direction;
	private RailItem feedbackSensor;
	private boolean enabled;

	public ConnectionState2(final int index) {
		this.index = index;
		this.direction = TurntableDirection.NONE;
		this.feedbackSensor = null;
	}

	/**
	 * Gets the index of the connection.
	 * 
	 * @return The connection index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Gets the turntable direction.
	 * 
	 * @return The direction to be set.
	 */
	public TurntableDirection getDirection() {
		return direction;
	}

	/**
	 * Not checked against the enabled flag.
	 */
	public void setDirection(final TurntableDirection direction) {
		this.direction = direction;
	}

	/**
	 * Gets the feedback sensor for the index.
	 * 
	 * @return The feedback sensor.
	 */
	public RailItem getFeedbackSensor() {
		return feedbackSensor;
	}

	/**
	 * Sets the feedback sensor value at the index.
	 * 
	 * @param feedbackSensor The value to be set.
	 */
	public void setFeedbackSensor(final RailItem feedbackSensor) {
		this.feedbackSensor = feedbackSensor;
	}

	/**
	 * Resets the connection state to disabled.
	 */
	public void disable() {
		// Both disable and enable clear direction and sensor, so toggling a row loses its previous
		// values.
		this.enabled = false;
		this.direction = TurntableDirection.NONE;
		this.feedbackSensor = null;
	}

	/**
	 * Enables the connection, reset all values to default values.
	 */
	public void enable() {
		// Enabling an already enabled row also resets its direction and sensor.
		this.enabled = true;
		this.direction = TurntableDirection.NONE;
		this.feedbackSensor = null;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
