package nl.gallafen.swing;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base of a part of a form: it lays out its inputs on its content panel and tells its change
 * listeners when a value it shows changes.
 */
public abstract class AbstractPanel {

	private final JPanel contentPanel = new JPanel();

	private final EventListenerList listeners = new EventListenerList();

	private boolean listening = true;

	/**
	 * @return the component to show the panel with
	 */
	public JComponent getComponent() {
		return contentPanel;
	}

	protected final JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Enables or disables the content panel and every component on it.
	 */
	protected void setContentEnabled(boolean enabled) {
		contentPanel.setEnabled(enabled);
		for (Component c : contentPanel.getComponents()) {
			c.setEnabled(enabled);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/**
	 * @return false while the panel sets its inputs itself, so their events are not taken as edits
	 */
	protected boolean isListening() {
		return listening;
	}

	protected void setListening(boolean listening) {
		this.listening = listening;
	}

	/**
	 * Tells the change listeners that a value the panel shows changed.
	 */
	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
