/*
 * Keeps at most one pending one-shot timer per module id and calls onExpire with that id when the
 * timer fires after delayMillis. Scheduling an id again replaces its timer and cancels the old
 * one. cancel and cancelAll remove entries and cancel them without interrupting a callback that is
 * already running. The map is touched only in synchronized methods, while cancelling happens
 * outside the lock.
 */
package nl.gallafen.train.control;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.function.IntConsumer;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;

public final class StatusPoller {

	private final Map pending;
	private final IntConsumer onExpire;
	private final int delayMillis;
	private final Scheduler scheduler;

	public StatusPoller( Scheduler scheduler, int delayMillis, IntConsumer onExpire ) {
		this.pending = MapFactory.newMap();
		this.scheduler = scheduler;
		this.delayMillis = delayMillis;
		this.onExpire = onExpire;
	}

	private synchronized ImmutableList drainPending() {
		ImmutableList pendingTasks = ImmutableList.copyOfCollection(pending.values());
		pending.clear();
		return pendingTasks;
	}

	private synchronized void removeIfCurrent( int moduleId, Object[] self ) {
		if (pending.get(moduleId) == self[0]) {
			pending.remove(moduleId);
		}
	}

	private synchronized Future removeFuture( int moduleId ) {
		return (Future) pending.remove(moduleId);
	}

	private synchronized Future scheduleTask( int moduleId ) {
		// The task needs its own future to recognise its entry, and that future exists only once
		// scheduleOnce returns. Because this method holds the lock until the put, removeIfCurrent
		// waits for it and then sees both the filled holder and the entry.
		Object[] self = new Object[1];
		ScheduledFuture task = scheduler.scheduleOnce(() -> runTask(moduleId, self), delayMillis);
		self[0] = task;
		return (Future) pending.put(moduleId, task);
	}

	public void cancelAll() {
		ImmutableList pendingTasks = drainPending();
		pendingTasks.forEach(task -> ((Future) task).cancel(false));
	}

	public void cancel( int moduleId ) {
		Future task = removeFuture(moduleId);
		if (task != null) {
			task.cancel(false);
		}
	}

	public void schedule( int moduleId ) {
		// Example: scheduling module 5 twice makes put return the first future, which is then
		// cancelled.
		Future existing = scheduleTask(moduleId);
		if (existing != null) {
			existing.cancel(false);
		}
	}

	private void runTask( int moduleId, Object[] self ) {
		// Only this task's own entry is removed before the callback, so the callback may
		// schedule the same id again.
		removeIfCurrent(moduleId, self);
		onExpire.accept(moduleId);
	}

}
