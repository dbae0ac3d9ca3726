package nl.gallafen.util.events;

import javax.swing.event.ChangeListener;

/**
 * A source whose state changes can be followed: the listeners are told of each change.
 */
public interface StateObservable {

	void addStateListener(ChangeListener listener);

	void removeStateListener(ChangeListener listener);
}
