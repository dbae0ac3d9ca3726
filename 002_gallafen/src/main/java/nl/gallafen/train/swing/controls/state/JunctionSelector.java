/*
 * Selector of relay states whose EditableIconRenderer holds the current RelayKind. The item list
 * follows that kind and is rebuilt only when the kind changes. setRelayWith takes its list from
 * the relay's state mapping and selects a given state.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.swing.render.EditableIconRenderer;
import nl.gallafen.util.ImmutableList;

public final class JunctionSelector extends TypedStateSelector {
	
	private final EditableIconRenderer renderer;

	public JunctionSelector(String label) {
		super(label);
		renderer = new EditableIconRenderer();
		setItems(renderer.getValue().getStates(), 0);
		setItemRenderer(renderer);
	}
	
	public void setRelay(Relay relay) {
		// A null relay counts as RelayKind.NONE.
		setType(relay != null ? relay.getType() : RelayKind.NONE);
	}

	public void setType(RelayKind type) {
		if (renderer.getValue() != type) {
			renderer.setValue(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		ImmutableList<RelayState> values = renderer.getValue().getStates();
		// A kind with no states leaves RelayState.NONE to select.
		setSelected(values.isEmpty() ? RelayState.NONE : values.get(0));
	}

	public void setRelayWith(Relay relay, RelayState state) {
		if (relay != null) {
			// The mapped states are read before the renderer's kind is changed; the list is
			// replaced even for an unchanged kind, and a null relay ignores the state.
			ImmutableList<RelayState> relayStates = relay.getStateMapping().map(RelayState.class);
			renderer.setValue(relay.getType());
			setItems(relayStates, state);
		} else {
			setType(RelayKind.NONE);
		}
	}

}
