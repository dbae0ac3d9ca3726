/*
 * Lets the superclass update the table handler for each Train change, addition and start, then
 * keeps the FeedbackListDialog's selection in step. Editing the shown location locks the selector,
 * an added location is offered for selection, and a start revalidates the current item.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.listener.LocationHandler;
import nl.gallafen.train.swing.listeners.TrainListener;

/**
 * The listener for changes to the model.
 */
class FeedbackModelListener extends TrainListener {
	final FeedbackListDialog owner;

    FeedbackModelListener(FeedbackListDialog owner, LocationHandler table) {
        super(table);
		this.owner = owner;
    }

    @Override
    protected void onChanged(Train collection, Location location) {
        super.onChanged(collection, location);
        // Compares by reference, so only the exact instance the dialog shows disables the
        // selector.
        if (location == owner.getCurrent()) {
            owner.setSelectorEnabled(false);
        }
    }

    @Override
    protected void onAdded(Train collection, Location location) {
        super.onAdded(collection, location);
        owner.selectIfEmpty((Item2) location);
    }
    
    @Override
    public void onStarted(Train collection) {
        super.onStarted(collection);
        owner.validateCurrent();
    }


}
