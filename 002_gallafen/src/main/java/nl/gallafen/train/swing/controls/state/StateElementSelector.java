package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.StateElement;
import nl.gallafen.train.model.StateElementState;
import nl.gallafen.train.model.StateElementType;
import nl.gallafen.train.swing.render.StateElementRenderer;
import nl.gallafen.util.ImmutableList;

public final class StateElementSelector extends TypedStateSelector {

	private final StateElementRenderer renderer;

	public StateElementSelector(String label) {
		super(label);
		renderer = new StateElementRenderer();
		setItems(renderer.getType().getStates(), 0);
		setItemRenderer(renderer);
	}

	public void setElement(StateElement element) {
		setType(element != null ? element.getType() : StateElementType.NONE);
	}

	/**
	 * The list is rebuilt only when the type changes.
	 */
	public void setType(StateElementType type) {
		if (renderer.getType() != type) {
			renderer.setType(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		ImmutableList<StateElementState> values = renderer.getType().getStates();
		// An empty state list falls back to StateElementState.DEFAULT.
		setSelected(values.isEmpty() ? StateElementState.DEFAULT : values.get(0));
	}

	public void setElementWith(StateElement element, StateElementState state) {
		if (element != null) {
			renderer.setType(element.getType());
			// Replaces the list with the element's mapped states and preselects the given state.
			setItems(element.getStateMapping().map(StateElementState.class), state);
		} else {
			setType(StateElementType.NONE);
		}
	}

}
