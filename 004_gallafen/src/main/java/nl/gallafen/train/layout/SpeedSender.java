/*
 * Ramps a model's decoder speed toward a requested goal in stages. Each stage reads the current
 * decoder speed, asks a curve for an intermediate speed and a delay, sends that speed and
 * schedules a task to repeat. speedSetting holds the goal, while sentSpeed and sentTime record the
 * last command; all three are guarded by the instance lock. When the decoder reaches the goal, or
 * no curve or scheduler is available, the state is reset and the goal is sent directly.
 */
package nl.gallafen.train.layout;

import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.model.DecoderTiming;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.model.TurntableModel;

public final class SpeedSender {
	
	private static Logger logger = Logger.getLogger(SpeedSender.class.getName());
	
	public static final int NO_SPEED = -1;

	private final TurntableModel target;
	private final Runnable resendTask;
	
	private final int resendIntervalMs;
	
	/**
	 * Goal of the running ramp. NO_SPEED means no ramp is active, which setSpeed uses to decide
	 * whether to start one.
	 */
	private int speedSetting = NO_SPEED;
	private int sentSpeed = NO_SPEED;
	private long sentTime;
			
	private TaskHandle pendingRequest;
	
	public SpeedSender(TurntableModel train) {
		this(train, 0);
	}
	
	public SpeedSender(TurntableModel train, int resendInterval) {
		target = train;
		resendTask = new ControlRunnable(this);
		this.resendIntervalMs = resendInterval;
	}

	public TurntableModel getTarget() {
		return target;
	}
	
	public synchronized void reset() {
		speedSetting = NO_SPEED;
		sentSpeed = NO_SPEED;
		cancelPending();
	}

	/**
	 * Records NO_SPEED as the last sent speed without dispatching anything, so the next real speed
	 * always differs and is sent.
	 */
	public void stopSending() {
		shouldResend(NO_SPEED);
	}
	
	public void setSpeed(int setting) {
		if(setting < 0) {
			reset();
			dispatch(setting);
		} else if(updateSetting(setting)) {
			sendNext();
		}
	}
	
	private synchronized boolean updateSetting(int setting) {
		boolean doSend = speedSetting < 0;
		speedSetting = setting;
		return doSend;
	}
	
	/**
	 * Ends the ramp once the decoder reaches the goal: reset sets speedSetting to NO_SPEED, so the
	 * caller receives a negative value and stops.
	 */
	private synchronized int clearIfMatches(int requested) {
		if(speedSetting == requested)
			reset();
		return speedSetting;
	}
	
	private void sendSpeed(int currentSetting) {
		if(shouldResend(currentSetting))
			dispatch(currentSetting);
	}
	
	private synchronized boolean shouldResend(int currentSetting) {
		boolean doSend = false;
		if(sentSpeed != currentSetting) {
			sentSpeed = currentSetting;
			sentTime = System.currentTimeMillis();
			doSend = true;
		} else if(currentSetting != NO_SPEED && resendIntervalMs > 0) {
			long now = System.currentTimeMillis();
			long dt = now - sentTime;
			if(dt > this.resendIntervalMs) {
				sentTime = now;
				doSend = true;
				if(logger.isLoggable(Level.WARNING))
					logger.warning("Did not receive new decoder speed " + currentSetting + " for '" + target.getName2() + "' so resending after " + dt + " ms.");
			}
		}
		return doSend;
	}

	private synchronized void scheduleResend(
			Scheduler scheduler,
			int delay) {
		pendingRequest = scheduler.schedule(resendTask, delay);
	}
	
	private synchronized void cancelPending() {
		if(pendingRequest != null) {
			pendingRequest.cancel(false);
			pendingRequest = null;
		}
	}

	private boolean applyResponse(DecoderTiming response) {
		if(response != null) {
			Scheduler s = target.getScheduler();
			if(s != null) {
				sendSpeed(response.getSpeed());
				scheduleResend(s, response.getDelay());
				return true;
			}
		}
		return false;
	}
	
	void sendNext() {
		int currentSetting = target.getDecoderSpeed();
		int newSetting = clearIfMatches(currentSetting);
		if(newSetting < 0)
			return;
		if(!KnownFunctions.isDirectOn(target)) {
			SpeedTable train = target.getTrain();
			if(train != null) {
				// From standstill the curve starts two indexes below the table's first index,
				// floored at 0, so first index 5 starts at 3. When braking to 0 from below the
				// first index, the start is raised to 1.
				if(currentSetting == 0)
					currentSetting = Math.max(train.getFirstIndex() - 2, 0);
				else if(newSetting == 0 && currentSetting < train.getFirstIndex())
					currentSetting = 1;
			}
			// Accelerating uses the sound curve; braking or an equal speed uses the horn curve.
			DecoderTiming response = (currentSetting < newSetting)
				? target.getSound().getCurve(currentSetting, newSetting)
				: target.getHorn().getCurve(currentSetting, newSetting);
			if(applyResponse(response))
				return;
		}
		// Fallback when the decoder is direct-on or there is no curve response or scheduler: end
		// the ramp and send the goal at once.
		reset();
		dispatch(newSetting);
	}
	
	private void dispatch(int setting) {
		target.setTargetStep(setting);
	}
	
}
