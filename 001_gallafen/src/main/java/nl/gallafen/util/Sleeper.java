package nl.gallafen.util;

import java.util.logging.Logger;

/**
 * Utility methods to correctly handle <code>InterruptedException</code>
 * exceptions during thread sleeps.
 */
public final class Sleeper {

	/** Logger for error reporting. */
	private static final Logger log =
			Logger.getLogger(Sleeper.class.getName());


	/**
	 * This method performs an interruptible sleep.
	 * <p>The caller's thread is suspended during the waiting time. No action is
	 * taken when the specified wait time is zero or smaller.</p>
	 *
	 * @param sleepMillis sleep duration, in milliseconds.
	 */
	public final static void sleepMillis(long sleepMillis) {
		if (sleepMillis > 0L) {
			try {
				Thread.sleep(sleepMillis);

			} catch (InterruptedException err) {
				String msg = "Sleep interrupted";
				// The interrupt flag is set again below so callers can still detect the
				// interruption.
				log.warning(msg);

				// Reflect the interrupted state in the current thread
				Thread.currentThread().interrupt();
			}
		}
	}


	/**
	 * This method performs an interruptible sleep.
	 * <p>The caller's thread is suspended during the waiting time. No action is
	 * taken when the specified wait time is zero or smaller.</p>
	 *
	 * @param sleepMicros sleep duration in microseconds.
	 */
	public final static void sleepMicros(long sleepMicros) {
		if (sleepMicros > 0L) {
			long millis = sleepMicros / 1000L;
			// Example: 2500 µs gives 2 ms plus 500,000 ns; the nanos never exceed 999,000.
			int nanos = (int)(sleepMicros % 1000L) * 1000;

			try {
				Thread.sleep(millis, nanos);

			} catch (InterruptedException err) {
				String msg = "Sleep interrupted";
				log.warning(msg);

				// Reflect the interrupted state in the current thread
				Thread.currentThread().interrupt();
			}
		}
	}


	/** This class is not to be instantiated. */
	private Sleeper() { }
}
