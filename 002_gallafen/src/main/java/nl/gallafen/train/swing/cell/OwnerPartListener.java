/*
 * Listens to the block that a TrainCell currently follows and asks that cell to refresh. TrainCell
 * creates one instance and moves it from block to block as the train's reservation changes. A
 * refresh follows a name or description change, a brake, a move or a start.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

class OwnerPartListener extends TrainEventAdapter {

    /** The owner train cell. */
    final TrainCell owner;
    
    /**
     * Delegates all updates to the owner train cell.
     * @param owner the train cell context.
     */
    OwnerPartListener(TrainCell owner) {
        this.owner = owner;
    }

    @Override
    public void onTrainEvent(Block2 part, ElementProperty property, Object detail) {
        // Only NAME and DESCRIPTION refresh the cell; other properties fall through the switch and
        // are ignored.
        switch (property) {
            case NAME:
            case DESCRIPTION:
                owner.refresh();
                break;
        }
        
    }

    @Override
    public void onTrainBrake(Block2 part, TrackSide side, PackedAspect aspect) {
        // Side and aspect are not checked, so every brake event refreshes the cell.
        owner.refresh();
    }

    @Override
    public void onTrainMove(Block2 part, ActiveTrainSet trainSet) {
        owner.refresh();
    }

    @Override
    public void onTrainStart(Block2 part, TrainEndpointSet set) {
        owner.refresh();
    }
}
