package nl.gallafen.train.swing.source;

import nl.gallafen.train.model.Booster;

/**
 * Gives the text that identifies a booster in a list.
 */
public interface FeatureSource {

    /**
     * @param booster the booster to describe
     * @return the text for the booster
     */
    String textFor(Booster booster);
}
