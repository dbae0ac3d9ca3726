/*
 * Watches the one action selected in an ActionEditor and turns each of its detail changes into a
 * deferred form refresh through scheduleUpdate.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.events.ItemAdapter;

class ActionEditorChangeListener extends ItemAdapter {
	
	final ActionEditor editor;
	
	
	ActionEditorChangeListener(ActionEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onDetail(ActionElement action, ItemProperty key, Object value) {
		editor.scheduleUpdate();
	}
	
	@Override
	public void onDetail(ResourceItem connector, StateFlags key, Object value) {
		// The generic callback casts and forwards, so only action sources with ItemProperty keys
		// may arrive here.
		onDetail((ActionElement) connector, (ItemProperty) key, value);
	}
	
}
