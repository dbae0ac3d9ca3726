package nl.gallafen.train.swing.controls;

import javax.swing.DefaultComboBoxModel;

import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for the state of a route: the states a condition on a running route can check.
 */
public final class StateSelector extends ItemSelectorBase {

	public StateSelector() {
		super("item.state");
		setSource(new DefaultComboBoxModel(RouteState.values()));
	}
}
