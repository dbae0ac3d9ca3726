/*
 * Extends TrainListener with one onChange callback taking an ActionProvider, a StartupEvent and a
 * SensorProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.SensorProperty;

public interface StartupListener extends TrainListener {
	void onChange(ActionProvider provider, StartupEvent item, SensorProperty data);
}
