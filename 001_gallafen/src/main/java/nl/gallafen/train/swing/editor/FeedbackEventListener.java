/*
 * Mirrors the action listener for Location items: every dispatched property event asks the owning
 * FeedbackListDialog to refresh via updateLater.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.LocomotiveAdapter;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.PropertyKind;

class FeedbackEventListener extends LocomotiveAdapter {
	final FeedbackListDialog owner;

    FeedbackEventListener(FeedbackListDialog owner) {
		this.owner = owner;
	}

	@Override
    public void onEvent(Location location, StateData property, Object obj) {
        owner.updateLater();
    }

    @Override
    public void dispatch(Item2 item, PropertyKind kind, Object obj) {
        // Narrows the generic arguments by cast; an item not a Location or a kind not StateData
        // throws ClassCastException.
        onEvent((Location) item, (StateData) kind, obj);
    }

}
