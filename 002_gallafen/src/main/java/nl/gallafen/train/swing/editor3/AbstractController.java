package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;

/**
 * Base of the panels that edit a condition on an element of the layout. A panel lays out its
 * controls, shows a condition and builds one from its controls; it listens to its controls and
 * tells its own listeners of every change.
 */
abstract class AbstractController implements ChangeListener {

	private final EditorContext owner;

	private final JPanel panel = new JPanel();

	private final List<ChangeListener> listeners = new ArrayList<>();

	/**
	 * Create the panel.
	 *
	 * @param owner editor this panel belongs to
	 */
	AbstractController(EditorContext owner) {
		this.owner = owner;
	}

	public final EditorContext getOwner() {
		return owner;
	}

	public final JComponent getComponent() {
		return panel;
	}

	/**
	 * A new form on this panel.
	 */
	final FormBuilder newBuilder() {
		panel.removeAll();
		return FormBuilder.create(panel);
	}

	/**
	 * A new form on this panel, as {@link #newBuilder()}.
	 */
	final FormBuilder createBuilder() {
		return newBuilder();
	}

	public abstract void layout();

	public abstract void setEditable(boolean value);

	/**
	 * Show a condition.
	 */
	public abstract void applyCondition(Condition2 condition);

	/**
	 * The condition the controls describe.
	 */
	public abstract Condition2 currentItem();

	/**
	 * The kind of condition this panel edits.
	 */
	public abstract Object kind();

	public final void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public final void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tell the listeners that the condition on this panel changed.
	 */
	final void notifyChange() {
		stateChanged(null);
	}

	/**
	 * A control of this panel changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<>(listeners)) {
			l.stateChanged(event);
		}
	}
}
