/*
 * Selector of sound states whose SignalStateEditor holds the current SoundType. The item list
 * follows that type and is rebuilt only when the type changes. setElementWith takes its list from
 * the element's state mapping and selects a given state.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.swing.render.SignalStateEditor;
import nl.gallafen.util.ImmutableList;

public final class StateElementSelector extends TypedStateSelector {

	private final SignalStateEditor renderer;

	public StateElementSelector(String label) {
		super(label);
		renderer = new SignalStateEditor();
		setItems(renderer.getValue().getStates(), 0);
		setItemRenderer(renderer);
	}

	public void setElement(SoundConfig element) {
		// A null element counts as SoundType.NONE.
		setType(element != null ? element.getType() : SoundType.NONE);
	}

	public void setType(SoundType type) {
		// Checking for a change first keeps the current selection when the same type is set again.
		if (renderer.getValue() != type) {
			renderer.setValue(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		ImmutableList<SoundState> values = renderer.getValue().getStates();
		// An empty state list falls back to SoundState.NONE.
		setSelected(values.isEmpty() ? SoundState.NONE : values.get(0));
	}

	public void setElementWith(SoundConfig element, SoundState state) {
		if (element != null) {
			renderer.setValue(element.getType());
			// The items are replaced even when the type is unchanged; a null element only switches
			// to NONE and ignores the state.
			setItems(element.getStateMapping().map(SoundState.class), state);
		} else {
			setType(SoundType.NONE);
		}
	}

}
