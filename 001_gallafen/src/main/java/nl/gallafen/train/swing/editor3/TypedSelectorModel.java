package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Element4;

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
	public final Element4 getModel() {
		return (Element4) getSelected();
	}

	public final void setState(Element4 position) {
		setSelected(position);
	}
}
