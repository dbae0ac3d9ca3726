package nl.gallafen.train.model;

/**
 * A connection of a shift table in use: the step it is reached at and the feedback that reports
 * the table there.
 */
public final class ShiftTableEntry {

	private final int step;
	private final Location feedback;

	private ShiftTableEntry(int step, Location feedback) {
		this.step = step;
		this.feedback = feedback;
	}

	/**
	 * @param step the zero-based step of the connection.
	 * @param feedback the feedback of the connection; null when it has none.
	 */
	public static ShiftTableEntry of(int step, Location feedback) {
		return new ShiftTableEntry(step, feedback);
	}

	public int getStep() {
		return step;
	}

	public Location getFeedback() {
		return feedback;
	}
}
