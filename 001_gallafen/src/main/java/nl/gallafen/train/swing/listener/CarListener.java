package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CarPart;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.CarSource;

/**
 * Listener given the car source, the car properties and the changed part.
 */
public interface CarListener extends TrainListener {
	void onChange(CarSource provider, CarProperties item, CarPart data);
}
