package nl.gallafen.train.listener;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Accessory;

/**
 * Listener of a booster accessory: its changed values, and changes of its booster state and
 * limit.
 */
public interface BoosterListener extends ChangeListener2 {

	void onBoosterStateChanged(Accessory booster);

	void onBoosterLimitChanged(Accessory booster);
}
