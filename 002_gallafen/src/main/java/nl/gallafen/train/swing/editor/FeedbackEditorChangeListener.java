/*
 * Turns detail changes of the one RailItem selected in a FeedbackEditor into deferred form
 * refreshes through scheduleUpdate.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.events.SignalAdapter;

class FeedbackEditorChangeListener extends SignalAdapter {
	
	final FeedbackEditor editor;
	
	
	FeedbackEditorChangeListener(FeedbackEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Not an override: it is reached from valueChanged below, and it ignores both key and value.
	 */
	public void onDetail(RailItem item, FeedbackProperty key, Object value) {
		editor.scheduleUpdate();
	}
	
	/**
	 * Generic callback; the casts rely on only RailItem sources with FeedbackProperty keys reaching
	 * here.
	 */
	@Override
	public void valueChanged(Configurable connector, StateFlags key, Object value) {
		onDetail((RailItem) connector, (FeedbackProperty) key, value);
	}
	
}
