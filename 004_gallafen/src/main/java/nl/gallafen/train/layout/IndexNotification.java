/*
 * Task that EventSource.fireIndexChanged builds; handle casts the listener it receives to
 * PointListener and reports the source and index through onPointMoved.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.model.ItemTask;

class IndexNotification extends ItemTask {
	final int index;
	final EventSource owner;

	IndexNotification(EventSource owner, ImmutableSet set, int index) {
		super(set);
		this.owner = owner;
		this.index = index;
	}

	public void dispatch(PointListener listener) {
		listener.onPointMoved(owner, index);
	}
	
	@Override
	public void handle(Object e) {
		dispatch((PointListener) e);
	}
}
