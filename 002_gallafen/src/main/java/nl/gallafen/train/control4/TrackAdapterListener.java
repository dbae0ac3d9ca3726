package nl.gallafen.train.control4;

import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.TrainTypeFactory;

/**
 * Combines a property container with a train type factory and adds no methods.
 */
public interface TrackAdapterListener extends PropertyContainer, TrainTypeFactory {

}
