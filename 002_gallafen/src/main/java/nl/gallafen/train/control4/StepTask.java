/*
 * Runs at a fixed rate to fade a single-channel light accessory: each run advances its ramp, shows
 * the matching color, and on finishing shows the exact target and cancels itself, as it also does
 * once the owning executor is cancelled.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;

class StepTask extends CancellableTask {
	final SpeedRamp plan;
	final int interval;
	final LightAccessory track;
	final LightColor target;
	final LightType route;
	final CommandExecutor owner;

	StepTask(CommandExecutor owner, SpeedRamp plan, int interval, LightAccessory track, LightColor target, LightType route) {
		super();
		this.owner = owner;
		this.plan = plan;
		this.interval = interval;
		this.track = track;
		this.target = target;
		this.route = route;
	}

	@Override
	public void run() {
		if (owner.isCancelled()) {
			cancel();
			return;
		}

		int current = plan.advance(interval);

		if (plan.isFinished()) {
			track.switchTo(target);
			cancel();
		} else {
			LightColor color = route.toColor(current);
			track.switchTo(color);
		}
	}
}
