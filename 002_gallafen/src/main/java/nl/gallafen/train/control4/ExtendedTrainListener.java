/*
 * Combines property access with train creation and adds no methods.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.TrainFactory;

public interface ExtendedTrainListener extends PropertyContainer, TrainFactory {

}
