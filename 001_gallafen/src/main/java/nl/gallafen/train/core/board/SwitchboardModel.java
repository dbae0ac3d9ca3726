package nl.gallafen.train.core.board;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.core.SwitchboardId;

/**
 * The model of one switchboard: its name and flags, the factory that makes the views of its
 * parts, and the listeners told of its changes.
 */
public final class SwitchboardModel {

	private final List<SwitchboardModelListener> listeners = new CopyOnWriteArrayList<>();
	private final ViewFactory viewFactory;
	private String name;
	private int flags;

	public SwitchboardModel(SwitchboardId key, ViewFactory viewFactory) {
		this(key.getName(), viewFactory);
	}

	public SwitchboardModel(String name, ViewFactory viewFactory) {
		this.name = name;
		this.viewFactory = viewFactory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		for (SwitchboardModelListener listener : listeners) {
			listener.nameChanged(this);
		}
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** The factory that makes the views of the parts of the switchboard. */
	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	public void addListener(SwitchboardModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SwitchboardModelListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that elements were added or removed. */
	public void fireChanged() {
		for (SwitchboardModelListener listener : listeners) {
			listener.contentChanged(this);
		}
	}

	/** Releases the model: the listeners are told and dropped. */
	public void dispose() {
		for (SwitchboardModelListener listener : listeners) {
			listener.modelReleased(this);
		}
		listeners.clear();
	}
}
