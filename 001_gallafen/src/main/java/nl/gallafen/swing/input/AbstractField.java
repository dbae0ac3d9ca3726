package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base of the inputs that report changes to ChangeListeners. Changes made from code are made
 * between beginUpdate and endUpdate, so the events they raise are not reported as user input.
 */
public abstract class AbstractField implements Input {

	private final EventListenerList listeners = new EventListenerList();
	private int updateDepth;

	/**
	 * By default the input component is the whole component of the field.
	 */
	public JComponent getComponent() {
		return getInputComponent();
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/**
	 * Marks the start of a change made from code; calls nest and must be paired with endUpdate.
	 */
	public final void beginUpdate() {
		updateDepth++;
	}

	public final void endUpdate() {
		if (updateDepth <= 0) {
			throw new IllegalStateException("endUpdate without beginUpdate");
		}
		updateDepth--;
	}

	/**
	 * @return false while a change from code is being made
	 */
	protected final boolean shouldNotify() {
		return updateDepth == 0;
	}

	/**
	 * Tells every ChangeListener that the value changed; one event is shared by all of them.
	 */
	protected void fireChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}
}
