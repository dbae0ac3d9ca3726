/*
 * Extends TrainListener with one onChange callback taking a BoosterProvider, a Booster and a
 * BoosterProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.BoosterProperty;

public interface BoosterListener extends TrainListener {
	void onChange(BoosterProvider provider, Booster item, BoosterProperty data);
}
