package nl.gallafen.train.events;

import nl.gallafen.train.control4.BoosterList;

/**
 * Callback of a booster list: the boosters of one index changed.
 */
public interface BoosterListener {
	void onBoosterChanged(BoosterList list, int index);
}
