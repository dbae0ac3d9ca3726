/*
 * Fades a multi-channel light accessory toward a target color by stepping one ramp per channel
 * together. Each run samples every ramp at the current step, shows the combined color, then
 * reschedules itself for the earliest next step of any ramp. Once the step reaches the limit, or
 * the owning executor is cancelled, it stops rescheduling.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;

class MultiStepTask implements Runnable {
	final int stepCount;
	final int baseStep;
	final int limit;
	final SpeedRamp[] plans;
	final LightType route;
	final LightAccessory track;
	final long startTime;
	final Scheduler scheduler;
	final LightColor target;
	final CommandExecutor owner;

    private int[] positions;
	private int step;

	MultiStepTask(CommandExecutor owner, int stepCount, int baseStep, int limit, SpeedRamp[] plans, LightType route,
			LightAccessory track, long startTime, Scheduler scheduler, LightColor target) {
		this.owner = owner;
		this.stepCount = stepCount;
		this.baseStep = baseStep;
		this.limit = limit;
		this.plans = plans;
		this.route = route;
		this.track = track;
		this.startTime = startTime;
		this.scheduler = scheduler;
		this.target = target;

		positions = new int[stepCount];
		step = baseStep;
	}

	@Override
    public void run() {
        if (owner.isCancelled()) {
            return;
        }

		int current;
		int time;
		int next = Integer.MAX_VALUE;

		if (step < limit) {
			for (int i = 0; i < stepCount; i++) {
				SpeedRamp plan = plans[i];

				// Find the time until the next step of any of the plans
				if ((time = plan.getTimePerStep()) > 0
						&& ((current = time - step % time) < next)
				) {
					next = current;
				}

				positions[i] = plan.valueAt(step);
			}

			// Change the position of track
			LightColor color = route.colorsFor(positions);
			track.switchTo(color);

			step = next == Integer.MAX_VALUE ? limit : step + next;
			// The delay is measured from startTime, so a late run shortens the next wait instead
			// of drifting; for example, start 1000, step 200 and now 1210 give -10.
			long interval = startTime + step - System.currentTimeMillis();
			scheduler.scheduleOnce(this, interval);
		} else {
			// Set to the final target
			track.switchTo(target);
		}
	}
}
