/*
 * A choice field of SelectionMode values. Its four constructors all lead to the two-argument one:
 * a missing label becomes "route.selection" and missing content becomes every SelectionMode
 * constant.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.routing.SelectionMode;

/**
 * ChoiceField with SelectionModes.
 */
public final class RouteSelectionSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector() {
		this("route.selection");
	}

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector(SelectionMode... content) {
		this("route.selection", content);
	}

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector(String labelText) {
		this(labelText, SelectionMode.values());
	}

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector(String labelText, SelectionMode... content) {
		super(labelText, null);
		setItems(content);
	}

	@Override
	public void clearSelection() {
		// Clearing always asks for ORDER, whichever content array was passed to the constructor.
		setSelected(SelectionMode.ORDER);
	}
}
