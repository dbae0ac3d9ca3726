/*
 * Callback contract notified when a station's state changes, combined with property access and
 * station creation.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationState2;

public interface SegmentListener extends PropertyContainer, StationFactory {

    void onSegmentChanged(StationData station, StationState2 state);
}
