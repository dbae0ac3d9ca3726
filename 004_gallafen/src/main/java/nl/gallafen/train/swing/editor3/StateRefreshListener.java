/*
 * Reapplies AccessoryPanel2's mapping setup through getDefaultFunction whenever an address or
 * range field it listens to changes.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class StateRefreshListener extends EditorListenerAdapter {
	final AccessoryPanel2 accessoryPanel;

	StateRefreshListener(AccessoryPanel2 accessoryPanel) {
		this.accessoryPanel = accessoryPanel;
	}

	@Override
	public void onChanged(Editor editor) {
		accessoryPanel.getDefaultFunction();
	}
}
