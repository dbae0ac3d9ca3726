/*
 * Adds change listeners to Swing's DefaultFormatter. Subclasses call fireStateChanged when their
 * state changes, and each registered listener then receives a ChangeEvent whose source is this
 * formatter.
 */
package nl.gallafen.train.swing.format;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import nl.gallafen.common.ListenerList;

public abstract class ListenableFormatter extends DefaultFormatter {

	private static final long serialVersionUID = -6204379779218467246L;

	private final ListenerList listeners = ListenerList.create();

	protected final void fireStateChanged() {
		// One event object is shared by all listeners in a single call.
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : (Iterable<ChangeListener>) listeners) {
			l.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}
}
