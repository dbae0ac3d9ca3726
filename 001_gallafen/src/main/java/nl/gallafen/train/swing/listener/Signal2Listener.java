/*
 * Extends TrainListener with one onChange callback taking a SettingsHolder, a Signal2 item and
 * SettingsData.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SettingsData;
import nl.gallafen.train.model.SettingsHolder;

public interface Signal2Listener extends TrainListener {
	void onChange(SettingsHolder provider, Signal2 item, SettingsData data);
}
