package nl.gallafen.train.events;

import nl.gallafen.train.model.Locomotive;

/**
 * Source of a locomotive.
 */
public interface Source {

    /**
     * Method to get the locomotive.
     * @return The locomotive.
     */
    Locomotive getLoco();

    /**
     * Method to refresh the source.
     */
    void refresh();

}
