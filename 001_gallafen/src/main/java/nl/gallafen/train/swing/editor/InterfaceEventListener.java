package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.TrackAdapter;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

class InterfaceEventListener extends TrackAdapter {
	final InterfaceListDialog owner;

    InterfaceEventListener(InterfaceListDialog owner) {
		this.owner = owner;
	}

    @Override
    public void dispatch(Item2 item, PropertyKind kind, Object obj) {
        // Any property event only schedules a refresh, which reloads the selector unless it holds
        // unsaved edits; the item is an interface, so it is not handed on as a track.
        owner.updateLater();
    }

    @Override
    public void dispatch(Item2 item) {
        owner.updateLater();
    }

}
