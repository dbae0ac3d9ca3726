package nl.gallafen.train.control.speedbox;

import nl.gallafen.train.speedbox.MeasurementFormatter;

/**
 * The texts that the Speedbox shows.
 */
final class SpeedboxFormat {
	/**
	 * The language of the Speedbox texts, set with the "Set" command.
	 */
	static final String UNIT = MeasurementFormatter.language;

	/**
	 * @return the text for the "Text" command: the speed in km/h, at least two digits, and the
	 *         vehicle
	 */
	static String format(int speed, String type) {
		return MeasurementFormatter.formatMeasurement(speed, type);
	}

	private SpeedboxFormat() {
	}
}
