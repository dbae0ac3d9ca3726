package nl.gallafen.train.swing.controls.states;

import javax.swing.DefaultComboBoxModel;

import nl.gallafen.train.swing.controls.elements.ElementSelectorBase;

public final class ItemStateSelector extends ElementSelectorBase {

	public ItemStateSelector(String key, Object... states) {
		super(key);
		setModel(new DefaultComboBoxModel(states));
	}
}
