/*
 * Runnable that, when run, asks its session to clear the feedback entry at the stored index.
 */
package nl.gallafen.train.connection;

class DelayedTask implements Runnable {

	final int index;
	final LocoNetSession owner;

	DelayedTask(LocoNetSession owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public void run() {
		owner.clearFeedback(index);
	}
}
