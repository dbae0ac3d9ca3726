/*
 * Selector of turnout states whose LeverEditor holds the current TurnoutType. The item list
 * follows that type and is rebuilt only when the type changes. setSettingsWith takes its list from
 * the settings' state mapping and selects a given state.
 */
package nl.gallafen.train.swing.controls.state;

import java.util.List;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.render.LeverEditor;

public final class OrientationSelector extends TypedStateSelector {

	private final LeverEditor editor;

	public OrientationSelector(String label) {
		super(label);
		editor = new LeverEditor();
		setItems(editor.getValue().getStates(), 0);
		setItemRenderer(editor);
	}
	
	public void setSettings(TrainSettings settings) {
		// The type comes from the settings' first setting; null settings count as
		// TurnoutType.NONE.
		setType(settings != null ? settings.getFirstSetting() : TurnoutType.NONE);
	}

	public void setType(TurnoutType type) {
		if (editor.getValue() != type) {
			editor.setValue(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		List<TurnoutState> values = editor.getValue().getStates();
		// A type with no states leaves TurnoutState.NONE to select.
		setSelected(values.isEmpty() ? TurnoutState.NONE : values.get(0));
	}

	public void setSettingsWith(TrainSettings settings, TurnoutState state) {
		if (settings != null) {
			editor.setValue(settings.getFirstSetting());
			// The items are replaced even when the type is unchanged; null settings only switch to
			// NONE and ignore the state.
			setItems(settings.getStateMapping().map(TurnoutState.class), state);
		} else {
			setType(TurnoutType.NONE);
		}
	}

}
