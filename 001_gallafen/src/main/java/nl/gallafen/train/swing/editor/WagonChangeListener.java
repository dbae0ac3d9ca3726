package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.TrackBlockAdapter;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Any property event on the selected wagon leads to a deferred refresh of the editor.
 */
class WagonChangeListener extends TrackBlockAdapter {
	final WagonListDialog owner;
	
	WagonChangeListener (WagonListDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent (Accessories wagon, TrackData event, Object value) {
		// The event kind and value are ignored; every event gives the same update.
		owner.updateLater();
	}

	@Override
	public void dispatch (Item2 item, PropertyKind event, Object value) {
		// Assumes the item is an Accessories and the kind a TrackData, otherwise the cast
		// throws ClassCastException.
		onEvent ((Accessories) item, (TrackData) event, value);
	}
}
