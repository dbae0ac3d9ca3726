/*
 * Extends the action table adapter so that each addition, removal or reset of the ActionFactory
 * first runs the adapter's own handling through the super call and then reaches the ActionEditor.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.swing.table.adapter.ActionTableAdapter;
import nl.gallafen.train.swing.table.model.ActionTable;

class ActionEditorModelListener extends ActionTableAdapter {
	
	final ActionEditor editor;
	
	
	ActionEditorModelListener(ActionEditor editor, ActionTable table) {
		super(table);
		this.editor = editor;
	}
	
	@Override
	protected void onRemoved(ActionFactory m, ActionElement action) {
		super.onRemoved(m, action);
		editor.onItemRemoved(action);
	}
	
	@Override
	protected void onAdded(ActionFactory m, ActionElement action) {
		super.onAdded(m, action);
		editor.onItemAdded(action);
	}
	
	@Override
	protected void onReset(ActionFactory m) {
		super.onReset(m);
		// onModelChanged clears the form when the factory is now empty, or stops editing when the
		// edited action's name is no longer found.
		editor.onModelChanged();
	}
	
}
