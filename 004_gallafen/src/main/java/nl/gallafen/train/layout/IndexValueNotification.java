/*
 * Task that EventSource.fireValueChanged builds, for example from onMoved with the address's
 * direction as the value; handle casts the listener it receives to PointListener and calls
 * onPointSet with the source, index and value.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ItemTask;

class IndexValueNotification extends ItemTask {
	final int index;
	final AccessoryColor value;
	final EventSource owner;

	IndexValueNotification(EventSource owner, ImmutableSet set, int index, AccessoryColor value) {
		super(set);
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	public void dispatch(PointListener listener) {
		listener.onPointSet(owner, index, value);
	}
	
	@Override
	public void handle(Object e) {
		dispatch((PointListener) e);
	}
}
