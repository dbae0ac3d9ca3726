package nl.gallafen.train.control;

/**
 * Converts between the speed steps of a vehicle and the speed values 0 to 127 that interfaces
 * report and take: 0 is stop, 1 emergency stop, and 2 to 127 spread over steps 1 to the top step.
 */
public final class SpeedConversion {

	private SpeedConversion() {
	}

	/**
	 * @param step   the speed step, at least 1.
	 * @param steps  the number of speed steps of the vehicle.
	 * @return       the speed value; with 28 steps, step 14 gives 2 + 125 * 13 / 27 = 62.
	 */
	public static int fromSpeed(int step, int steps) {
		if (step >= steps) {
			return 127;
		}
		return 2 + (125 * (step - 1)) / (steps - 1);
	}

	/**
	 * @param step   the speed step, 0 when the vehicle stands still.
	 * @param steps  the number of speed steps of the vehicle.
	 * @return       the speed value of a slot: 0 for a vehicle that stands still, else as
	 *               {@link #fromSpeed(int, int)}.
	 */
	public static int toSlotSpeed(int step, int steps) {
		return step <= 0 ? 0 : fromSpeed(step, steps);
	}

	/**
	 * @param value  the speed value, at least 2.
	 * @param steps  the number of speed steps of the vehicle.
	 * @return       the speed step; with 28 steps, value 62 gives 1 + (27 * 60 + 124) / 125 = 14.
	 */
	public static int fromStep(int value, int steps) {
		if (value >= 127) {
			return steps;
		}
		return 1 + ((steps - 1) * (value - 2) + 124) / 125;
	}
}
