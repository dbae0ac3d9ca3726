package nl.gallafen.train.layout;

import nl.gallafen.train.model.Locomotive2;

/**
 * Task for setting the speed on a locomotive that is under automatic control.
 */
class SpeedUpdateTask2 implements Runnable {

	final Locomotive2 train;
	final float speed;
	final BlockController controller;

	SpeedUpdateTask2(BlockController host, Locomotive2 train, float speed) {
		super();
		this.controller = host;
		this.train = train;
		this.speed = speed;
	}

	/**
	 * Checks the control mode when the task runs, so a locomotive switched to manual meanwhile
	 * keeps its speed.
	 */
	@Override
	public void run() {
		if (this.train.getControlMode().isAutomatic()) {
			this.train.setSpeed(this.speed);
		}
	}
}
