package nl.gallafen.swing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of a field made of several components on one content panel. A subclass brackets each
 * change of its value with beforeChange and afterChange; the listeners hear of it after the
 * change.
 */
public abstract class FieldBase {

	private final JPanel content = new JPanel();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
	private int changeDepth;

	protected FieldBase() {
		super();
	}

	/**
	 * @return the panel that holds the components of the field
	 */
	public final JPanel getContent() {
		return content;
	}

	public JComponent getComponent() {
		return content;
	}

	/**
	 * Enables or disables the content panel of the field.
	 */
	protected final void setBaseEnabled(boolean enabled) {
		content.setEnabled(enabled);
	}

	public final void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public final void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Marks the start of a change of the value.
	 */
	protected final void beforeChange() {
		changeDepth++;
	}

	/**
	 * Marks the end of a change of the value; the listeners are told once the outermost change
	 * ends.
	 */
	protected final void afterChange() {
		if (changeDepth > 0) {
			changeDepth--;
		}
		if (changeDepth == 0) {
			final ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : listeners) {
				listener.stateChanged(event);
			}
		}
	}

	/**
	 * Lays out and paints the content panel again.
	 */
	public void refresh() {
		content.revalidate();
		content.repaint();
	}
}
