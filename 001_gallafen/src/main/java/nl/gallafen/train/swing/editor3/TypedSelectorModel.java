package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.State;

/**
 * Combo box for types of signals or tracks
 * 
 */
public class TypedSelectorModel extends ChoiceField {

	public TypedSelectorModel(String key) {
		super(key, null);
	}
	
	/**
	 * get selected state
	 * 
	 * @return selected state
	 */
	public final State getModel() {
		return (State) getSelected();
	}

	public final void setState(State position) {
		setSelected(position);
	}
}
