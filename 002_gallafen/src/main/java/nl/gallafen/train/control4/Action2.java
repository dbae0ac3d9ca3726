/*
 * Runs an action once per item that its condition publishes, for as long as the action is active.
 * While active it holds one condition subscription. Each published item starts a CommandExecutor,
 * which is kept in a registry keyed by that item. When an executor calls back, its entry is
 * removed and a progress value is reported. Every change to the registry pushes the running count
 * either to the container, when it is a SpeedListener, or to this action's own field. Changes to
 * CONDITION or ACTIVE rebuild the subscription.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Callback;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.Query;
import nl.gallafen.train.model.Refreshable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Subscriber;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.StatusReporter;

public final class Action2 extends AbstractAction2 implements Callback {
	
	private static final Logger logger = Logger.getLogger(Action2.class.getName());

	/**
	 * Maps each ResourceItem to its running Refreshable, so an item has at most one entry; the
	 * size of this registry is the running count that notifyChanged reports.
	 */
	private final KeyedRegistry conditionList = new KeyedRegistry();
	
	/**
	 * The current subscription, or null while the action is inactive; it is read and replaced only
	 * while holding this object's monitor.
	 */
	private Subscriber condition;

	public Action2(String name, String description, boolean active) {
		super(name, description, active);
	}
	
	protected void propertyChanged(ItemProperty entity, Object value) {
		switch (entity) {
		case CONDITION:
			updateCondition();
			break;
			
		case ACTIVE:
			updateCondition(); // active becomes true or false -> evaluate condition callback 
			break;
			
		default:
			break;
		}
		// The base class handles the change only after the subscription has been swapped.
		super.onValueChanged(entity, value);
	}

	private void updateCondition() {
		// The track is created outside the lock; when the action is inactive, newCondition is
		// null, so the old subscription is only dropped.
		Subscriber newCondition = this.isActive() ? getCondition().createTrack(this) : null;
		
		synchronized (this) {
			// The old subscription is deactivated before the new one is activated, so this action
			// never has two active at once.
			if (this.condition != null) {
				this.condition.deactivate();
			}
			this.condition = newCondition;
			if (newCondition != null) {
				newCondition.activate(); 
				// The immediate check only feeds the log message and does not trigger anything
				// here.
				if (newCondition.accepts(Query.IMMEDIATE)) {
					if (logger.isLoggable(Level.CONFIG))
						logger.config("Condition for action '" + getName() + "' directly met.");
				}
			}
		}
	}
	
	private synchronized void clearCondition() {
		if (this.condition != null) {
			this.condition.deactivate();
			this.condition = null;
		}
	}
	
	@Override
	public void reset() {
		clearCondition();
		// The condition is cleared first so that no new item can start while the running executors
		// are being cancelled.
		cancelAllActions(); 
		super.reset();
	}

	@Override
	public void cancelAll() {
		// Unlike cancelAllActions, this notifies listeners even when nothing was running.
		for (Refreshable aid : (Iterable<Refreshable>) this.conditionList.drainAll())
			aid.cancel();
		notifyChanged();
	}
	
	// completion callback of a running action
	private void onActionDone(Refreshable aid, boolean status) {
		// Success reports progress 20 and cancellation reports 0; completeAction does nothing if
		// the executor was already removed.
		if (status) {
			completeAction(aid, 20);
			if (logger.isLoggable(Level.FINE))
				logger.fine("Action '" + getName() + "' finished");
		} else {
			completeAction(aid, 0);
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Action '" + getName() + "' canceled");
		}
	}

	@Override
	public void publish(Subscriber subscriber, ResourceItem item) {
		// Items published while the action is inactive are ignored.
		if (this.isActive())
			trigger(item);
	}
	
	@Override
	public final void trigger(ResourceItem item) {
		addAction(item);
	}

	@Override
	public final void cancel(ResourceItem item) {
		removeAction(item);
	}
	
	public boolean addAction(ResourceItem item) {
		// A duplicate item returns false and starts no second executor.
		if (this.conditionList.contains(item))
			return false;
		
		CommandExecutor executor = new CommandExecutor(getContext(), this::getScheduler, this::onActionDone);

		// The entry is stored before register and schedule, so it already exists if the executor
		// completes at once and calls onActionDone.
		putAction(item, executor);
		executor.register(item);
		executor.schedule(getItems().getItems());
		return true;
	}

	public boolean removeAction(ResourceItem item) {
		Refreshable refreshable = this.conditionList.remove(item);
		if (refreshable == null)
			return false;
		else {
			refreshable.cancel();
			notifyChanged();
			return true;
		}
	}

	private void completeAction(Refreshable aid, int progress) {
		// removeValue makes only the first completion for an executor count; an entry that was
		// already cancelled or removed is not reported again.
		if (this.conditionList.removeValue(aid)) {
			aid.cancel();
			
			StatusReporter.report(progress);
			notifyChanged();
		}
	}

	private void putAction(ResourceItem item, Refreshable refresable) {
		// If the item already had an executor, the replaced one is cancelled.
		Refreshable replaced = this.conditionList.put(item, refresable);
		if (replaced != null) {
			replaced.cancel();
			notifyChanged();
		} else if (refresable != null)
			notifyChanged();
	}

	private void cancelAllActions() {
		ImmutableList actions = this.conditionList.drainAll();
		if (actions.isEmpty())
			return;

		for (Refreshable aid : (Iterable<Refreshable>) actions)
			aid.cancel();
		notifyChanged();
	}

	private void notifyChanged() {
		// pct is the number of running entries, not a percentage.
		int pct = this.conditionList.size();
		// The container must be a SpeedListener or null; any other type throws ClassCastException.
		SpeedListener sw = (SpeedListener) getContainer();
		
		if (sw == null)
			setRunningCount(pct);
		else
			sw.runningCountChanged(this, pct);
	}
	
	@Override
	protected void onValueChanged(StateFlags entity, Object value) {
		propertyChanged((ItemProperty) entity, value);
	}

}
