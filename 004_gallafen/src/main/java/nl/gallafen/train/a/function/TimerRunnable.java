/*
 * Timer job that hands its shared LocStateBuffer to LocEventTask.handleMessage on each run.
 */
package nl.gallafen.train.a.function;

class TimerRunnable implements Runnable {
	final LocStateBuffer task;
	final LocEventTask owner;
	
	TimerRunnable(LocEventTask owner, LocStateBuffer task) {
		this.owner = owner;
		this.task = task;
	}
	
	public void run() {
		owner.handleMessage(task);
	}
};
