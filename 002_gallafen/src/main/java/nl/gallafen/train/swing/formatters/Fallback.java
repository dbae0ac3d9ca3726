package nl.gallafen.train.swing.formatters;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.train.util.Grouping;

/**
 * Holds the grouping a formatter uses while it is not disabled; it starts as the grouping of
 * state 0, the state a formatter starts in. Its listeners hear of every new grouping.
 */
public final class Fallback {

	private final EventListenerList listeners = new EventListenerList();
	private Grouping value = Grouping.of(0);

	public Grouping getValue() {
		return value;
	}

	public void setValue(final Grouping value) {
		this.value = value;
		final ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	public void addChangeListener(final ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(final ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}
}
