/*
 * Handler2 callback for the change of one StationProperty of a BlockController2.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationProperty;

public interface StationListener extends Handler2 {

    void onStationPropertyChanged(BlockController2 station, StationProperty property, Object value);

}
