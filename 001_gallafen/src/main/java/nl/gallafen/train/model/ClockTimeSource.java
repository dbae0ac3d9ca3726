package nl.gallafen.train.model;

/**
 * The model clock of the layout as a time source: the time is the clock's time, the position the
 * number of seconds the clock has reached.
 */
public final class ClockTimeSource implements TimeSource {

	private final SpeedClock clock;

	public ClockTimeSource(SpeedClock clock) {
		this.clock = clock;
	}

	/**
	 * @return the clock's time in milliseconds, or {@link SpeedClock#UNSET} while the clock is not set
	 */
	@Override
	public long getTime() {
		final int seconds = clock.getTime();
		return seconds == SpeedClock.UNSET ? SpeedClock.UNSET : seconds * 1000L;
	}

	@Override
	public double getPosition() {
		return clock.getTime();
	}

	/**
	 * @return the clock this source reads
	 */
	public SpeedClock getClock() {
		return clock;
	}
}
