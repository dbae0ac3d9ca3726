/*
 * Selector of crossing states whose CrossingStateRenderer holds the current CrossingType. The item
 * list follows that type and is rebuilt only when the type changes. setElementWith instead takes
 * its list from the element's state mapping and selects a given state.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.render.CrossingStateRenderer;
import nl.gallafen.util.ImmutableList;

public final class ElementSelector extends TypedStateSelector {
	
	private final CrossingStateRenderer model;
	
	public ElementSelector(String label) {
		super(label);
		model = new CrossingStateRenderer();
		setItems(model.getType().getStates(), 0);
		setItemRenderer(model);
	}

	public void setElement(TwinSwitchable element) {
		// A null element counts as CrossingType.NONE.
		setState(element != null ? element.getCrossingType() : CrossingType.NONE);
	}

	public void setState(CrossingType type) {
		if (model.getType() != type) {
			model.setType(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		ImmutableList<CrossingState> values = model.getType().getStates();
		// A type with no states leaves CrossingState.NONE to select.
		setSelected(values.isEmpty() ? CrossingState.NONE : values.get(0));
	}

	public void setElementWith(TwinSwitchable element, CrossingState state) {
		if (element != null) {
			model.setType(element.getCrossingType());
			// The items are replaced even when the type is unchanged, and the given state is
			// selected; a null element only switches to NONE and ignores the state.
			setItems(element.getStateMapping().map(CrossingState.class), state);
		} else {
			setState(CrossingType.NONE);
		}
	}

}
