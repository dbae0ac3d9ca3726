package nl.gallafen.train.swing.field.item;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a route.
 */
public final class RouteEditorFactory extends ChoiceField {

	public static RouteEditorFactory create(String label) {
		return new RouteEditorFactory(label);
	}

	/*
	 * constructor
	 */
	private RouteEditorFactory(String label) {
		super(label);
	}

	/**
	 * Shows the routes of the list.
	 */
	public void setSource(ListModel routes) {
		setModel(routes);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}

	/**
	 * Offers the given routes and selects one of them.
	 */
	public void select(Collection routes, Object selected) {
		setItems(routes, selected);
	}

	public boolean hasSelection() {
		return getSelected() != null;
	}
}
