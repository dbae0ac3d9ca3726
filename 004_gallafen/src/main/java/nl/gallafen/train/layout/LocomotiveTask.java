/*
 * Carries one locomotive property change to the function listeners: the scheduler builds it with
 * the listener set, the locomotive, the changed property and its new value, and handle passes
 * those to each listener's onLocoPropertyChanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;

class LocomotiveTask extends ItemTask {
	final Locomotive2 locomotive;

	final LocomotiveProperty2 event;

	final Object value;

	final LocomotiveScheduler scheduler;

	LocomotiveTask(LocomotiveScheduler scheduler, ImmutableSet items,
			Locomotive2 locomotive, LocomotiveProperty2 event, Object value) {
		super(items);
		this.scheduler = scheduler;
		this.locomotive = locomotive;
		this.event = event;
		this.value = value;
	}

	protected void notifyListener(FunctionListener listener) {
		listener.onLocoPropertyChanged(scheduler, locomotive, event, value);
	}

	@Override
	protected void handle(Object obj) {
		notifyListener((FunctionListener) obj);
	}
}
