package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.widget.AbstractWidget;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.RouteAction;

/**
 * Base of the panels that edit one action of a {@link PanelContext}. A panel lays out its
 * controls on a form, shows an action and builds one from its controls; it listens to its
 * controls and tells its own listeners of every change.
 * <p>
 * The panels name these steps in different ways, so each step has more than one method; the
 * first of each group is the one callers use and it goes on to the next, which a panel
 * overrides.
 */
abstract class ActionPanel implements ChangeListener {

	private final PanelContext context;

	private final JPanel panel = new JPanel();

	private final FormBuilder builder = FormBuilder.create(panel);

	private final List<ChangeListener> listeners = new ArrayList<>();

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	ActionPanel(PanelContext context) {
		this.context = context;
	}

	public final PanelContext getContext() {
		return context;
	}

	public final JComponent getComponent() {
		return panel;
	}

	/* Form */

	final FormBuilder getBuilder() {
		return builder;
	}

	final FormBuilder getFormBuilder() {
		return builder;
	}

	final FormBuilder layoutBuilder() {
		return builder;
	}

	final FormBuilder getLayout() {
		return builder;
	}

	/**
	 * A builder of its own on the panel, for a row that holds more controls than the form's
	 * columns.
	 */
	final LayoutBuilder extendedLayoutBuilder() {
		return LayoutBuilder.create(panel);
	}

	/**
	 * A builder of its own, on the same panel.
	 */
	final FormBuilder createBuilder() {
		return FormBuilder.create(panel);
	}

	/**
	 * A form of two columns on the panel, in place of what the panel showed.
	 */
	final FormPanel newFormPanel() {
		final FormPanel form = new FormPanel(2);
		form.initialize();
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		panel.add(form.getPanel(), BorderLayout.CENTER);
		return form;
	}

	/**
	 * Add the component of the widget to the form.
	 */
	final void addWidget(AbstractWidget widget) {
		builder.add(widget.getComponent());
	}

	/* Layout */

	public void buildLayout() {
		layout();
	}

	public void layout() {
		populate();
	}

	public void populate() {
		refresh();
	}

	public void refresh() {
		panel.revalidate();
		panel.repaint();
	}

	/* Editable */

	public void setEditable(boolean editable) {
		setEnabled(editable);
	}

	public void setEnabled(boolean enabled) {
		setControlsEnabled(enabled);
	}

	public void setControlsEnabled(boolean enabled) {
		panel.setEnabled(enabled);
	}

	/* Showing an action */

	public void setData(Action2 action) {
		applySnapshot(action);
	}

	public void applySnapshot(Action2 action) {
		restoreState(action);
	}

	public void restoreState(Action2 action) {
		applyAction(action);
	}

	public void applyAction(Action2 action) {
		if (action instanceof RouteAction) {
			setAction((RouteAction) action);
		}
	}

	public void setAction(RouteAction action) {
		refresh();
	}

	/* Building an action; null when the panel builds none */

	public Action2 getData() {
		return snapshot();
	}

	public Action2 snapshot() {
		return saveState();
	}

	public Action2 saveState() {
		return buildAction();
	}

	public Action2 buildAction() {
		return createAction();
	}

	public Action2 createAction() {
		return null;
	}

	/* Type of the action; null when the panel names none */

	public Object getValue() {
		return typeValue();
	}

	public Object typeValue() {
		return getKind();
	}

	public Object getKind() {
		return getType();
	}

	public Object getType() {
		return getKindType();
	}

	public Object getKindType() {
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
	 * A control of this panel changed.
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

	final void notifyChanged() {
		fireChanged();
	}

	/**
	 * The values shown changed after another choice: the listeners hear of it.
	 */
	final void refreshValues() {
		fireChanged();
	}
}
