package nl.gallafen.train.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.listener2.BaseListener;

/**
 * An item of the layout with the listeners told of its changes; disposing of it drops them.
 */
public abstract class ListenedItem {

	/** The listeners told of the changes of the item. */
	protected final List<BaseListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(BaseListener listener) {
		listeners.add(listener);
	}

	public void removeListener(BaseListener listener) {
		listeners.remove(listener);
	}

	public void dispose() {
		listeners.clear();
	}
}
