/*
 * Keeps the accessory list dialog in step with its provider. Each event first runs the inherited
 * RouteListener handling, then tells the dialog to lock its selector, to call selectIfEmpty after
 * a removal, or to check its current item once the provider starts.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.listener.TrackPartHandler;
import nl.gallafen.train.swing.listeners.RouteListener;

class AccessoryListener extends RouteListener {
	final AccessoryListDialog owner;
	
	AccessoryListener (AccessoryListDialog owner, TrackPartHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onChanged (ItemProvider provider, TrackPart accessory) {
		super.onChanged(provider, accessory);
		// This is an identity check: only an edit of the accessory the dialog now shows disables
		// its selector, and changes to other accessories leave it alone.
		if (accessory== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
	
	@Override
	protected void onRemoved (ItemProvider provider, TrackPart accessory) {
		super.onRemoved(provider, accessory);
		owner.selectIfEmpty(accessory);
	}
	
	@Override
	protected void onStarted (ItemProvider provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
}
