/*
 * Combo over the control actions the caller passes, kept in the order given; clearing selects
 * OFFLINE.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.accessory.ControlAction;

/**
 * Combo box for connection Status
 * 
 */
public final class OnlineStatusModel extends ChoiceField {

	/**
	 * constructor
	 */
	public OnlineStatusModel(String label, ControlAction... items) {
		super(label, null);
		
		setItems(items);
	}
	
	@Override
	public void clearSelection() {
		setSelected(ControlAction.OFFLINE);
	}
}
