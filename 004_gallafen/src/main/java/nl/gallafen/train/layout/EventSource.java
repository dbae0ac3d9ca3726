/*
 * Base for layout items that expose a numbered range of linked items and report changes to
 * PointListener observers. Subclasses supply the offset, the count and the per-index lookup, and
 * an external number maps to an index by subtracting the offset. Each change becomes an
 * IndexNotification or IndexValueNotification task, which carries the observer set taken when the
 * task is built and is handed to EventExecutor.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.Signal;

public abstract class EventSource implements ObservableItems {
	private final ListenerList listeners;
	private final RouteListener2 owner;

	public EventSource(RouteListener2 owner) {
		this.listeners = ListenerList.create();
		this.owner = owner;
	}
	
	public RouteListener2 getOwner() {
		return owner;
	}

	public abstract void onEntered(Signal source, Address address);
	
	public abstract void onLeft(Signal source, Address address);
	
	/**
	 * Example with offset 10 and count 4: number 12 gives index 2 and returns getAt(2, value),
	 * while number 14 gives index 4, which is out of range, so the result is null; any number of 0
	 * or less also returns null.
	 */
	public LinkedItem findAt(int number, AccessoryColor value) {
		if (number > 0) {
			int rel = number - getOffset();
			if (rel >= 0 && rel < getCount()) {
				return getAt(rel, value);
			}
		}
		return null;
	}

	public void onMoved(Address address) {
		fireValueChanged(address.getNumber() - getOffset(), address.getDirection());
	}
	
	ImmutableSet getEventSource() {
		return listeners.snapshot();
	}

	protected final void fireIndexChanged(int index) {
		EventExecutor.executeIfNotEmpty(new IndexNotification(this, getEventSource(), index));
	}

	protected final void fireValueChanged(int index, AccessoryColor value) {
		EventExecutor.executeIfNotEmpty(new IndexValueNotification(this, getEventSource(), index, value));
	}
	
	public void addObserver(PointListener listener) {
		listeners.add(listener);
	}
	
	public void removeObserver(PointListener listener) {
		listeners.remove(listener);
	}
}
