package nl.gallafen.train.control;

/**
 * An interface with a device that measures the speed of vehicles, such as a Speedbox.
 */
public interface MeasurementListener {

	/**
	 * Starts or stops measuring each vehicle that passes.
	 *
	 * @return whether the device took the command
	 */
	boolean setMeasurementAuto(int value, boolean enabled);

	/**
	 * Shows the measured speed of a vehicle on the device; a speed of NaN cancels the measurement.
	 *
	 * @return whether the device took the command
	 */
	boolean sendMeasurementInfo(int address, float speedKmh, String type);
}
