package nl.gallafen.train.swing.fields.selectors;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a route.
 */
public final class RouteSelector extends ChoiceField {

	public static RouteSelector create(String label) {
		return new RouteSelector(label);
	}

	/*
	 * constructor
	 */
	private RouteSelector(String label) {
		super(label);
	}

	/**
	 * Shows the routes of the list.
	 */
	public void setSource(ListModel routes) {
		setModel(routes);
	}
}
