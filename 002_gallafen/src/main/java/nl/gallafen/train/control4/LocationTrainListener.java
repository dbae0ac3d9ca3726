/*
 * Tells the owning location when its train is removed or disposed, so the location can clear its
 * train if it is still the current one.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Train2;

class LocationTrainListener extends BogieAdapter {

    final Location location;

    LocationTrainListener(Location location) {
        super();
        this.location = location;
    }

    @Override
    public void onBogie(Train2 old) {
        location.onTrainRemoved(old);
    }

    @Override
    public void disposed(Configurable o) {
        onBogie((Train2) o);
    }
}
