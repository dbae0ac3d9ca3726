package nl.gallafen.train.model;

/**
 * An action that waits before the next action is carried out.
 */
public final class DelayAction extends Action {

	private final int delay;

	/**
	 * @param delay the time to wait, in milliseconds
	 */
	public DelayAction(int delay) {
		this.delay = delay;
	}

	/**
	 * @return the time to wait, in milliseconds
	 */
	public int getDelay() {
		return delay;
	}
}
