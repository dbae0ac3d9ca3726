/*
 * Relays state selector changes to AccessoryPanel2, marking the form changed and then reapplying
 * the mapping setup through getDefaultFunction.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MappingChangeListener implements ChangeListener {
	final AccessoryPanel2 accessoryPanel;

	MappingChangeListener(AccessoryPanel2 accessoryPanel) {
		this.accessoryPanel = accessoryPanel;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		accessoryPanel.notifyChanged();
		accessoryPanel.getDefaultFunction();
	}
}
