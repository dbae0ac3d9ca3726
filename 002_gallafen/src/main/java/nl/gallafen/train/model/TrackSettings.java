package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.events.ChangeListener2;

/**
 * The cars a lane can be given, with the listeners that want to hear when one of them changes.
 */
public final class TrackSettings {

	private final ItemCollection cars;
	private final List<ChangeListener2> listeners = new CopyOnWriteArrayList<>();

	public TrackSettings(ItemCollection cars) {
		this.cars = cars;
	}

	/**
	 * @return a snapshot of the cars
	 */
	public Collection getItems() {
		return cars.getAll();
	}

	public void addListener(ChangeListener2 listener) {
		listeners.add(listener);
	}

	public void removeListener(ChangeListener2 listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that a value of one of the cars changed.
	 */
	public void fireValueChanged(Configurable source, StateFlags key, Object value) {
		for (ChangeListener2 listener : listeners)
			listener.valueChanged(source, key, value);
	}
}
