/*
 * Removes a train type from the owning station when that type is signalled through the aspect or
 * handle callback.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAspectAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainType2;

class StationBlockListener extends SignalAspectAdapter {

    final Station2 station;

    StationBlockListener(Station2 station) {
        super();
        this.station = station;
    }

    @Override
    public void onAspect(TrainType2 bl) {
        station.removeTrainType(bl);
    }

    @Override
    public void handle(ResourceItem o) {
        onAspect((TrainType2) o);
    }
}
