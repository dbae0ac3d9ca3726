package nl.gallafen.train.swing.editor;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.events.SignalAdapter;

/**
 * Any change to the selected item schedules a deferred form refresh.
 */
class FeedbackEditorChangeListener extends SignalAdapter {
	
	final FeedbackEditor editor;
	
	
	FeedbackEditorChangeListener(FeedbackEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onDetail(RailItem item, PropertyKey key, Object value) {
		editor.scheduleUpdate();
	}
	
	/**
	 * Generic callback; the casts rely on only RailItem sources with PropertyKey keys reaching
	 * here.
	 */
	@Override
	public void onDetail(ResourceItem connector, StateFlags key, Object value) {
		onDetail((RailItem) connector, (PropertyKey) key, value);
	}
	
}
