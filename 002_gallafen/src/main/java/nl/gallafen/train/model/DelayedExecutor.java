/*
 * Runs a list of elements one after another on a scheduler, waiting between elements for a delay
 * that the subclass computes. schedule builds an ExecutorQueue and an ExecutorTask, then runs the
 * task at once or after the larger of the given delay and the first element's delay. It keeps the
 * future of the waiting run in pending so that cancel can stop it. The task reports back through
 * onFinish, onCancel and attach, and the finish listener hears true on completion and false on
 * cancellation.
 */
package nl.gallafen.train.model;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.logging.Logger;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Threads;

public abstract class DelayedExecutor implements Refreshable {
	
	private static final Logger logger = Logger.getLogger(DelayedExecutor.class.getName());
	
	/**
	 * Holds at most one waiting future; setPending and cancel swap it out atomically and cancel
	 * the one they replace.
	 */
	private final AtomicReference pending = new AtomicReference<Future>();
	private final Supplier schedulerSupplier;
	private final FinishListener finishListener;
	private volatile boolean cancelled;
	/**
	 * Absolute time in milliseconds until which the run keeps waiting after its last element; 0
	 * means no extension. Read and written under this object's lock.
	 */
	private long delayUntil = 0;

	protected DelayedExecutor(Supplier schedulerSupplier, FinishListener finishListener) {
		this.schedulerSupplier = schedulerSupplier;
		this.finishListener = finishListener;
	}
	
	protected final Scheduler getScheduler() {
		return (Scheduler) schedulerSupplier.get();
	}
	
	public final void schedule(ImmutableList elements) {
		schedule(0, elements);
	}
	
	public final void schedule(int delay, ImmutableList elements) {
		// An empty list finishes at once without touching the scheduler.
		if (elements.isEmpty()) {
			onFinish();
		} else {
			Scheduler scheduler = getScheduler();
			if (scheduler == null) {
				logger.warning("No scheduler available to execute delayed items");
				onCancel();
			} else {
				onStart();
				ExecutorQueue queue = new ExecutorQueue(this, elements);
				Object first = queue.peek();
				int firstDelay = computeDelay(first, false);
				// Example: schedule(50, list) with a first-element delay of 200 waits 200 ms; with
				// 0 and 0 the task runs straight away.
				delay = Math.max(firstDelay, delay);
				Runnable runner = new ExecutorTask(this, queue, scheduler);
				if (delay == 0) {
					// Clearing pending here also cancels any future left over from an earlier run.
					setPending(null);					
					scheduler.execute(runner);
				} else {
					Future future = scheduler.scheduleOnce(runner, delay);
					setPending(future);
				}
			}
		}
	}
	
	protected void onStart() {
		cancelled = false;
	}

	public abstract int computeDelay(Object element, boolean last);
	
	public abstract boolean execute(Object element, Updatable queue);

	protected final void onFinish() {
		pending.set(null);
		if (finishListener != null)
			finishListener.finished(this, true);
	}
	
	protected final void onCancel() {
		logger.fine("DelayedListExecutor canceled");
		if (finishListener != null)
			finishListener.finished(this, false);
	}
	
	@Override
	public final void cancel() {
		cancelled = true;
		Future fut = (Future)pending.getAndSet(null);
		if (fut != null)
			fut.cancel(false);
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}
	
	public final synchronized int getRemainingDelay() {
		if (delayUntil == 0) {
			return 0;
		} else {
			// This can go negative once the deadline has passed; ExecutorTask treats that like
			// zero.
			return (int) (delayUntil - System.currentTimeMillis());
		}
	}
	
	public final void extendDelay(int millis) {
		if (millis <= 0)
			return;
		long next = System.currentTimeMillis() + millis;
		synchronized (this) {
			// The deadline only moves later; an extension ending before the current one is
			// ignored.
			if (next > delayUntil)
				delayUntil = next;
		}
	}
	
	public final void runAfter(Runnable runner, int delay) {
		Scheduler scheduler = getScheduler();
		if (scheduler != null) {
			scheduler.scheduleOnce(runner, delay);
		} else {
			// blocking version
			logger.warning("No scheduler so waiting");
			Threads.sleep(delay);
			runner.run();
		}
	}
	
	final void attach(Future future) {
		// The task calls this after rescheduling itself; if cancel came in between, the new future
		// is cancelled here so the run stops.
		if (isCancelled()) {
			future.cancel(false);
			onCancel();
		} else {
			setPending(future);
		}
	}
	
	private void setPending(Future fut) {
		fut = (Future) pending.getAndSet(fut);
		if (fut != null)
			fut.cancel(false);		
	}
}
