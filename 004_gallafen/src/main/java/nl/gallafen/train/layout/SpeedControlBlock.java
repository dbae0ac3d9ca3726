package nl.gallafen.train.layout;

import java.util.logging.Logger;

import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

/**
 * A car with speed step control.
 */
public final class SpeedControlBlock extends Car {

	/** The logger. */
	private static Logger logger = Logger.getLogger(SpeedControlBlock.class.getName());

	/** The controller. */
	private final SpeedSender controller = new SpeedSender(this);

	/** The calculator. */
	private final SpeedUpdater calculator = new SpeedCalculator(this, this);

	/**
	 * Creates a car.
	 *
	 * @param id the id
	 * @param name the name
	 * @param type the decoder type
	 * @param dcc true if digital
	 */
	public SpeedControlBlock(String id, String name, CarType type, boolean dcc) {
		super(id, name, type, dcc);
	}

	/**
	 * Dispatches an property change.
	 *
	 * @param key the key
	 * @param value the value
	 */
	protected void propertyChanged(LocomotiveProperty key, Object value) {
		// Both acceleration and deceleration changes are handled alike, and the superclass still
		// sees every change afterwards.
		switch (key) {
		case ACCELERATION:
		case DECELERATION:
			// The value must be an Acceleration for these two keys, or the cast fails.
			onAcceleration((Acceleration) value, this.getSound());
			break;
		default:
			break;
		}
		super.propertyChanged(key, value);
	}

	/**
	 * Notify all handlers that the decoder speed step has changed.
	 *
	 * @param step the decoder step
	 */
	protected void notifyDecoderSpeed(int step) {
		// The calculator takes the step first, then pending sending stops before the superclass
		// notifies others.
		calculator.setSpeed(step);
		controller.stopSending();
		super.notifyDecoderSpeed(step);
	}

	/**
	 * Is called when the speed has changed.
	 *
	 * @param before the previous speed
	 * @param speed the speed
	 */
	protected void onSpeedChanged(float before, float speed) {
		this.updateStep(speed);
	}

	/**
	 * Updates the speed step; a negative value sends -1.
	 *
	 * @param value the speed in percentage
	 */
	protected void updateStep(float value) {
		// Any negative speed becomes step -1 instead of being converted, e.g. -5 sends -1 while 50
		// is converted by PercentUtil.
		int percentage = (value < 0) ? -1 : PercentUtil.speedToStep(this, value);
		controller.setSpeed(percentage);
	}

	/**
	 * On acceleration.
	 *
	 * @param acceleration the acceleration
	 * @param next the next
	 */
	private void onAcceleration(Acceleration acceleration, Acceleration next) {
		// The sender is reset, then the step is resent from the current deceleration; both
		// parameters are ignored.
		controller.reset();
		updateStep(this.getDeceleration());
	}

	/**
	 * Reset to the defined state.
	 */
	public void reset() {
		// Local sender and calculator are cleared before the superclass reset.
		controller.reset();
		calculator.clearPending();
		super.reset();
	}

	/**
	 * Notifies a subscriber.
	 *
	 * @param key the key
	 * @param value the value
	 */
	@Override
	protected void notifyPropertyChanged(Property key, Object value) {
		// Every key passed here must be a LocomotiveProperty, or this cast fails.
		propertyChanged((LocomotiveProperty) key, value);
	}
}
