package nl.gallafen.train.data;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.swing.listeners.PlatformListener;
import nl.gallafen.util.ImmutableList;

/**
 * The items of a layout that lanes can run from: its turnouts, and the listeners that follow the
 * changes of the platforms on them. There is one for each layout model.
 */
public final class StateCollection {

	private static final Map<Host, StateCollection> COLLECTIONS = new WeakHashMap<Host, StateCollection>();

	/**
	 * @return the collection of the given layout model
	 */
	public static synchronized StateCollection of(Host host) {
		StateCollection collection = COLLECTIONS.get(host);
		if (collection == null) {
			collection = new StateCollection(host);
			COLLECTIONS.put(host, collection);
		}
		return collection;
	}

	private final WeakReference<Host> host;
	private final List<PlatformListener> listeners = new CopyOnWriteArrayList<PlatformListener>();

	private StateCollection(Host host) {
		this.host = new WeakReference<Host>(host);
	}

	/**
	 * @return the turnouts of the layout
	 */
	public ImmutableList toList() {
		return host.get().getItemProvider().getTurnouts();
	}

	public void addListener(PlatformListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PlatformListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the listeners, which are told of the changes of the platforms
	 */
	public List<PlatformListener> getListeners() {
		return listeners;
	}
}
