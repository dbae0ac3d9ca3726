package nl.gallafen.swing.file;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.util.Messages;

/**
 * Base of an edit field made of a caption, an icon and a panel of controls. Changes made between
 * beginUpdate and endUpdate reach no listener.
 */
public abstract class BasePanel {

	private final JLabel label;
	private final JPanel component = new JPanel(new BorderLayout(4, 0));
	private final EventListenerList listeners = new EventListenerList();
	private int updates;

	/** Shows the icon of the field, to the left of the controls. */
	protected final JLabel iconLabel = new JLabel();

	/** Holds the controls of the field. */
	protected final JPanel content;

	/**
	 * @param key the message key of the caption
	 * @param layout the layout of the controls
	 */
	protected BasePanel(String key, LayoutManager layout) {
		label = new JLabel(key != null ? Messages.get(key) : "");
		content = new JPanel(layout);
		component.add(iconLabel, BorderLayout.WEST);
		component.add(content, BorderLayout.CENTER);
		label.setLabelFor(content);
	}

	public JComponent getComponent() {
		return component;
	}

	public JLabel getLabelComponent() {
		return label;
	}

	public void setEditable(boolean editable) {
		for (Component c : content.getComponents()) {
			c.setEnabled(editable);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/**
	 * Starts a change that the listeners are not to hear of; calls may nest.
	 */
	public final void beginUpdate() {
		updates++;
	}

	public final void endUpdate() {
		if (updates > 0) {
			updates--;
		}
	}

	/**
	 * @return true while no update is under way, so changes are passed on
	 */
	public final boolean isListening() {
		return updates == 0;
	}

	/**
	 * Tells the listeners that the value changed, unless an update is under way.
	 */
	protected final void fireChanged() {
		if (isListening()) {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
				listener.stateChanged(event);
			}
		}
	}
}
