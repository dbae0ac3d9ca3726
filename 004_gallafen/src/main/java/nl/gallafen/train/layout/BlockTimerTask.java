package nl.gallafen.train.layout;


/**
 * Passes a time value to a block controller.
 */
public class BlockTimerTask implements Runnable {

	/** The block. */
	final BlockController block;

	/** The delay. */
	final long delay;

	/**
	 * Creates a timer for a block.
	 *
	 * @param block the block
	 * @param delay the delay
	 */
	public BlockTimerTask(BlockController block, long delay) {
		this.block = block;
		this.delay = delay;
	}

	/**
	 * Sends the time value to the block.
	 */
	public void run() {
		// The delay fixed at construction is sent on every run, so repeated runs send the same
		// value.
		block.withRemaining(delay);
	}
}
