/*
 * Extends the feedback table adapter so that each addition, removal or reset of the
 * FeedbackManager2 first runs the adapter's own handling through the super call and then reaches
 * the FeedbackEditor.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.table.adapter.FeedbackTableAdapter;
import nl.gallafen.train.swing.table.model.AddressNameTable;

class FeedbackEditorModelListener extends FeedbackTableAdapter {
	
	final FeedbackEditor editor;
	
	
	FeedbackEditorModelListener(FeedbackEditor editor, AddressNameTable table) {
		super(table);
		this.editor = editor;
	}
	
	@Override
	protected void onRemoved(FeedbackManager2 m, RailItem item) {
		super.onRemoved(m, item);
		editor.onItemRemoved(item);
	}
	
	@Override
	protected void onAdded(FeedbackManager2 m, RailItem item) {
		super.onAdded(m, item);
		editor.onItemAdded(item);
	}
	
	@Override
	public void onReset(FeedbackManager2 m) {
		super.onReset(m);
		// onModelChanged clears the form when the manager is now empty, or stops editing when the
		// edited item's name is no longer found.
		editor.onModelChanged();
	}
	
}
