/*
 * Extends TrainListener with one onChange callback taking a CarFactory, an Accessory2 item and
 * Accessory3 data.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Accessory3;
import nl.gallafen.train.model.CarFactory;

public interface CarFactoryListener extends TrainListener {
	void onChange(CarFactory provider, Accessory2 item, Accessory3 data);
}
