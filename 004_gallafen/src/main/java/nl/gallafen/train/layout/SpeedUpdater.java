package nl.gallafen.train.layout;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.model.TurntableModel;

public abstract class SpeedUpdater {
	
	private static Logger logger = Logger.getLogger(SpeedUpdater.class.getName());

	private final AtomicLong lastNanoTime = new AtomicLong();
	private final AtomicReference pendingCommand = new AtomicReference();
	
	private final TurntableModel target;

	public SpeedUpdater(TurntableModel target) {
		this.target = target;
	}
	
	public final TurntableModel getTarget() {
		return target;
	}

	public final void clearPending() {
		replaceCommand(null);
	}
	
	public final void setSpeed(int newSpeed) {
		replaceCommand(null);
		// Distance since the last call is charged at the speed it ran at before the timer is replaced.
		accumulateDistance(toMetersPerSecond(newSpeed));
		// Update for the next change.
		int decoderSpeed = target.getDecoderSpeed();
		if(decoderSpeed > 0) {
			double metersPerSecond = toMetersPerSecond(decoderSpeed);
			int delayMillis = toDelayMillis(metersPerSecond);
			// At 1 m/s the delay is 10 ms, one timed update per centimetre moved.
			if(delayMillis > 0) {
				// The next signal to either speed or stop comes later.
				// Set a task to simulate that change, so we calculate distance 
				// even if no other signal was received.
				if(logger.isLoggable(Level.FINER)) {
					logger.finer("Delay " + delayMillis + " ms for decoderSpeed " + decoderSpeed + ", modelspeed=" + metersPerSecond + " m/s");
				}
				scheduleDelayed(delayMillis, metersPerSecond);
			}
		}
	}

	private boolean scheduleDelayed(int delayMillis, double metersPerSecond) {
		Scheduler scheduler = target.getScheduler();
		if(scheduler == null)
			return false;
		// A repeating task replaces any pending one, so at most one runs per updater.
		replaceCommand(scheduler.scheduleWithDelay(new SpeedUpdateTask(this, metersPerSecond), delayMillis, delayMillis));
		return true;
	}

	private void replaceCommand(TaskHandle handle) {
		TaskHandle prev = (TaskHandle) pendingCommand.getAndSet(handle);
		if(prev != null)
			prev.cancel(false);
	}

	/**
	 * Calculate the distance traveled since the previous time this method was called.
	 * It is applied with the speed that was active during that passed time.
	 * @param metersPerSecond the velocity at which the train is assumed to run.
	 */
	final void accumulateDistance(double metersPerSecond) {
		long now = System.nanoTime();
		long oldTime = lastNanoTime.getAndSet(now);
		// The timestamp advances even at zero speed or offline, so idle time is never counted
		// later.
		if(metersPerSecond == 0.0)
			return;
		Slot r = target.getInterface();
		Connection2 connection = (r != null) ? r.getInterface() : null;
		if(connection == null || connection.getStatus().isOffline())
			return;
		long nano = now - oldTime;
		// nanoTime is monotonic, but an update racing on another thread can see an older value.
		if(nano <= 0) {
			logger.warning("Negative time " + nano);
			return;
		}
		double distance = metersPerSecond * nano * 1e-09;
		// Backward travel is reported as negative distance.
		if(target.getDirection().isBackward())
			distance = -distance;
		target.applyTimingOverride(distance, nano, true);
	}

	protected abstract float speedFor(TurntableModel target, int speedStep);

	private double toMetersPerSecond(int speedStep) {
		float kph = speedFor(target, speedStep);
		if(kph == 0F)
			return 0.0;
		// Divides the scale speed by the unit factor to get the model speed.
		double areaScale = target.getUnits().getFactor();
		return SpeedUnit.DEFAULT.toMetres(kph) / areaScale;
	}
	
	private int toDelayMillis(double metersPerSecond) {
		if(metersPerSecond == 0.0)
			return 0;
		// Milliseconds needed to travel one centimetre; truncation gives 0 above 10 m/s, which
		// disables scheduling.
		return (int) ((LengthUnit.CM.toMetres(1F) / metersPerSecond) * 1000);
	}
}
