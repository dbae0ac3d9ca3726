package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationCollection;
import nl.gallafen.train.swing.listener.WorldListenerN;
import nl.gallafen.train.swing.listener.model.TrainListener;

/**
 * The listener for changes to the model.
 */
class FeedbackModelListener extends TrainListener {
	final FeedbackListDialog owner;

    FeedbackModelListener(FeedbackListDialog owner, WorldListenerN table) {
        super(table);
		this.owner = owner;
    }

    @Override
    protected void onChanged(LocationCollection collection, Location location) {
        super.onChanged(collection, location);
        // A change to the location being edited disables the selector, so stale edits are not
        // applied over it.
        if (location == owner.getCurrent()) {
            owner.setSelectorEnabled(false);
        }
    }

    @Override
    protected void onAdded(LocationCollection collection, Location location) {
        super.onAdded(collection, location);
        // A newly added location whose name matches the selector is selected if nothing is
        // current.
        owner.selectIfEmpty(location);
    }
    
    @Override
    public void onStarted(LocationCollection collection) {
        super.onStarted(collection);
        // After the collection restarts, the current location may no longer exist by name.
        owner.validateCurrent();
    }


}
