package nl.gallafen.train.b.manager;

/**
 * The texts of a rail speed sensor's display.
 */
public final class RailSpeedText {

	/** The display mode sent with a sensor's configuration: the display's own default. */
	public static final int DISPLAY_MODE = 0;

	/**
	 * The text of a sensor without a measurement: the given text, or the sensor's name when it is
	 * empty.
	 */
	public static String forSensor(int index, String text) {
		return text.isEmpty() ? "RailSpeed " + index : text;
	}

	/**
	 * The text of a measured value, followed by the given text when there is one.
	 */
	public static String forValue(int value, String text) {
		return text.isEmpty() ? Integer.toString(value) : value + " " + text;
	}

	private RailSpeedText() {
	}
}
