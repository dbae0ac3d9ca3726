package nl.gallafen.train.swing.control.combo;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a route.
 */
public final class RouteCombo extends ChoiceField {

	public static RouteCombo create(String label) {
		return new RouteCombo(label);
	}

	/*
	 * constructor
	 */
	private RouteCombo(String label) {
		super(label);
	}

	/**
	 * Shows the routes of the list.
	 */
	public void setList(ListModel routes) {
		setModel(routes);
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}
}
