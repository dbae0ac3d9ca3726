/*
 * Turns a LocoWaitPeriod into a localized sentence. With no remaining time it fills the scheduled
 * message with the rounded duration; otherwise it fills the period message with the rounded
 * elapsed time, then the duration. Both values are converted from milliseconds into TimeUnit2's
 * default unit, and null gives empty text.
 */
package nl.gallafen.train.swing.format;

import java.text.MessageFormat;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.measure.TimeUnit2;

public class WaitTimeFormatter {
	private static final MessageFormat scheduledFormat = Messages.current()
			.getMessageFormat("route.info.wait.scheduled");
	private static final MessageFormat periodFormat = Messages.current()
			.getMessageFormat("route.info.wait.period");

	private WaitTimeFormatter() {
	}

	public static String formatWait(LocoWaitPeriod period) {
		String s;
		if (period == null)
			s = "";
		else {
			Integer scheduled = Math.round(TimeUnit2.MS.toDefaultUnit(period
					.getDuration()));
			if (!period.hasRemaining()) {
				Integer[] arguments = { scheduled };
				s = scheduledFormat.format(arguments);
			} else {
				Integer remain = Math.round(TimeUnit2.MS.toDefaultUnit(period
						.getElapsed()));
				Integer[] arguments = { remain, scheduled };
				s = periodFormat.format(arguments);
			}
		}
		return s;
	}
}
