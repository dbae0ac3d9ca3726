package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.route.OrderMode;

/**
 * ChoiceField with OrderModes.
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
	public RouteSelectionSelector(OrderMode... content) {
		// A caller can pass a subset of modes. Clearing still selects ORDER even if it is not in
		// that subset.
		this("route.selection", content);
	}

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector(String labelText) {
		this(labelText, OrderMode.values());
	}

	/**
	 * Create a selector.
	 */
	public RouteSelectionSelector(String labelText, OrderMode... content) {
		super(labelText, null);
		setItems(content);
	}

	@Override
	public void clearSelection() {
		setSelected(OrderMode.ORDER);
	}
}
