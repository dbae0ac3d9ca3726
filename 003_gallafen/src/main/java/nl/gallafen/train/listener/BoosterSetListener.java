package nl.gallafen.train.listener;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterSettings;
import nl.gallafen.train.model.BoosterState;

/**
 * Receives the changes of the set of boosters.
 */
public interface BoosterSetListener {

    /**
     * @param state the state of the set
     * @param booster the booster that was added to the set
     */
    void boosterAttached(BoosterState state, Booster booster);

    /**
     * @param state the state of the set
     * @param booster the booster that was taken from the set
     */
    void boosterDetached(BoosterState state, Booster booster);

    /**
     * @param state the state of the set that lost all its boosters
     */
    void boostersReset(BoosterState state);

    /**
     * @param state the state of the set
     * @param booster the booster whose setting changed
     * @param settings the setting that changed
     * @param value the new value
     */
    void boosterConfigured(BoosterState state, Booster booster, BoosterSettings settings, Object value);
}
