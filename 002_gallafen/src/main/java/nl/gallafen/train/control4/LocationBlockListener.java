/*
 * Forwards block resets and block disposal to the owning location, which then drops that block
 * from its permissions.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;

class LocationBlockListener extends TrainEventAdapter {

    final Location location;

    LocationBlockListener(Location location) {
        super();
        this.location = location;
    }

    @Override
    public void onTrainReset(Block2 bl) {
        location.setBlocks(bl);
    }

    @Override
    public void disposed(Configurable o) {
        onTrainReset((Block2) o);
    }
}
