package nl.gallafen.train.swing.formatters;

import java.text.MessageFormat;

import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Formats the wait time of a {@link TrainEndpoint} for the route info.
 *
 * <p>Logic:
 * <ul>
 *   <li>If <code>hasElapsed()</code> is false, show the scheduled
 *       duration only.</li>
 *   <li>Otherwise, show the remaining time followed by the total wait
 *       duration.</li>
 * </ul>
 */
public class WaitTimeFormatter {

	private static final MessageFormat waitScheduledFormat
		= Messages.getFormat("route.info.wait.scheduled");
	private static final MessageFormat waitPeriodFormat
		= Messages.getFormat("route.info.wait.period");

	private WaitTimeFormatter() {
	}

	/**
	 * Formats the wait time at a single endpoint.
	 *
	 * @param res the current endpoint
	 * @return the display string, or the empty string if no endpoint
	 */
	public static String formatWait(final TrainEndpoint res) {
		if (res == null) {
			return "";
		}

		// The duration is converted with TimeUnit2.MS and rounded to a whole number for the
		// message pattern.
		Integer period = Math.round(TimeUnit2.MS.convert(res.getDuration()));

		// Before the wait has started only the scheduled length is shown; after that the text
		// reads remaining time then the total, e.g. {2, 5}.
		if (!res.hasElapsed()) {
			return waitScheduledFormat.format(new Integer[] { period });
		}

		Integer remaining = Math.round(TimeUnit2.MS.convert(res.remaining()));
		return waitPeriodFormat.format(new Integer[] {
			remaining, period });
	}
}
