package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BoosterState;

/**
 * Combo box for booster modes
 * 
 */
public final class BoosterStateModel extends ChoiceField {

	/*
	 * construct booster model
	 */
	public BoosterStateModel() {
		this("booster.state");
	}
	
	/*
	 * construct booster model
	 */
	public BoosterStateModel(String label) {
		// By default the states are offered in the order OFF, ON, ALARM.
		this(label, BoosterState.OFF, BoosterState.ON, BoosterState.ALARM);
	}
	
	/*
	 * construct booster model
	 */
	public BoosterStateModel(String label, BoosterState... states) {
		super(label, null);
		
		setItems(states);
	}
	
	@Override
	public void clearSelection() {
		setSelected(BoosterState.OFF);
	}
}
