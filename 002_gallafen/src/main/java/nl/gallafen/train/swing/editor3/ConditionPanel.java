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
 * Base of the panels that edit one condition. A panel lays out its inputs on a form, shows a
 * condition and builds one from its inputs; it listens to its inputs and tells its own listeners
 * of every change.
 * <p>
 * The panels name these steps in different ways, so each step has more than one method; the
 * first of each group is the one callers use and it goes on to the next, which a panel
 * overrides.
 */
abstract class ConditionPanel implements ChangeListener {

	private final ConditionPanelContext context;

	private final JPanel panel = new JPanel();

	private final List<ChangeListener> listeners = new ArrayList<>();

	/**
	 * Create the panel.
	 *
	 * @param context what the condition panels share
	 */
	ConditionPanel(ConditionPanelContext context) {
		this.context = context;
	}

	/**
	 * Create the panel for an editor.
	 *
	 * @param context the editor the panel belongs to
	 */
	ConditionPanel(EditorContext context) {
		this(new ConditionPanelContext(context.getController()));
	}

	public final ConditionPanelContext getContext() {
		return context;
	}

	public final JComponent getComponent() {
		return panel;
	}

	/**
	 * A form on this panel.
	 */
	final FormBuilder createForm() {
		return FormBuilder.create(panel);
	}

	/**
	 * A form on this panel, for a panel that lays out its inputs as it refreshes.
	 */
	final FormBuilder layout() {
		return createForm();
	}

	/* Layout */

	public void buildLayout() {
		refresh();
	}

	public void refresh() {
		panel.revalidate();
		panel.repaint();
	}

	/* Editable */

	public void setEnabled(boolean enabled) {
		setInputEnabled(enabled);
	}

	public void setInputEnabled(boolean enabled) {
		panel.setEnabled(enabled);
	}

	/* Showing a condition */

	public void setCondition(Condition2 condition) {
		applyCondition(condition);
	}

	public void applyCondition(Condition2 condition) {
		refresh();
	}

	/* Building a condition */

	public abstract Condition2 getCondition();

	/* Type of the condition; null when the panel names none */

	public Object getKey() {
		return getType();
	}

	public Object getType() {
		return null;
	}

	/* Changes */

	public final void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public final void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * An input of this panel changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	final void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<>(listeners)) {
			l.stateChanged(event);
		}
	}
}
