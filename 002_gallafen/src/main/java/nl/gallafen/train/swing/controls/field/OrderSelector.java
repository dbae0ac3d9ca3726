package nl.gallafen.train.swing.controls.field;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.routing.SelectionMode;

/**
 * Selector for the way one of several alternatives is chosen, offering the given modes.
 */
public final class OrderSelector extends ChoiceField {

	public OrderSelector(SelectionMode... modes) {
		super("route.order", null);
		setItems(modes);
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}

	/**
	 * A choice can be made only when there is more than one alternative; this does not change
	 * the enabled state set by the caller.
	 */
	public void setSelectable(boolean selectable) {
		setAllowed(selectable);
	}
}
