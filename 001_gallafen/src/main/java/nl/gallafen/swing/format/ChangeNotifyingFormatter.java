/*
 * DefaultFormatter base that keeps a registry of ChangeListeners and lets subclasses notify them
 * through fireStateChanged. addChangeListener and registerChangeListener both add to the same
 * registry.
 */
package nl.gallafen.swing.format;

import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import nl.gallafen.util.ListenerRegistry;

public abstract class ChangeNotifyingFormatter extends DefaultFormatter {

	private static final long serialVersionUID = -6204379779218467246L;

	private final ListenerRegistry listeners;

	public ChangeNotifyingFormatter() {
		listeners = ListenerRegistry.create();
	}

	protected final void fireStateChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		// One event object, with this formatter as its source, is shared by all listeners. The
		// cast tells the registry which listener type it is iterating.
		listeners.forEach((Consumer<ChangeListener>) l -> l.stateChanged(event));
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void registerChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
