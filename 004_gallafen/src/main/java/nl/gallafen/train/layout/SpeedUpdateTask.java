/*
 * Scheduled task that makes its SpeedUpdater add distance travelled at the fixed speed captured
 * when the task was created.
 */
package nl.gallafen.train.layout;

class SpeedUpdateTask implements Runnable {
	final double speed;
	final SpeedUpdater owner;

	SpeedUpdateTask(SpeedUpdater owner, double metersPerSecond) {
		this.owner = owner;
		this.speed = metersPerSecond;
	}

	@Override
	public void run() {
		owner.accumulateDistance(speed);
	}
}
