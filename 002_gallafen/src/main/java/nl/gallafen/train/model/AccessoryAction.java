/*
 * Runs AccessoryStep items for the DelayedExecutor base. execute and computeDelay cast each item
 * to AccessoryStep and pass it to executeStep and getStepDelay. Subclasses supply the default
 * delay and decide whether a step is applied even when the accessory already stands at its
 * location.
 */
package nl.gallafen.train.model;

import java.util.function.Supplier;

public abstract class AccessoryAction extends DelayedExecutor {
	protected AccessoryAction(Supplier trains, FinishListener listener) {
		super(trains, listener);
	}
	
	public final int getStepDelay(AccessoryStep step, boolean startAction) {
		int delay = step.getDelayMs();
		// A step delay of zero counts as unset only for the starting action; in every other case
		// the step's own delay is returned, even when it is zero.
		if (delay == 0 && startAction) {
			delay = defaultDelay();
		}
		return delay;
	}
	
	public final boolean executeStep(AccessoryStep step, Updatable updater) {
		TrackElement accessory = step.getAccessory();
		State location = step.getLocation();
		if (!requiresLock() && !accessory.needsUpdate(location)) {
			return false;
		}
		accessory.switchTo(location);
		return true;
	}
	
	protected abstract int defaultDelay();

	protected abstract boolean requiresLock();

	@Override
	public boolean execute(Object item, Updatable updater) {
		return executeStep((AccessoryStep)item, updater);
	}

	@Override
	public int computeDelay(Object item, boolean startAction) {
		return getStepDelay((AccessoryStep)item, startAction);
	}
}
