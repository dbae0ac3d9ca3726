package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutCar;

/**
 * Source of a locomotive.
 */
public interface Source {

    /**
     * Method to get the locomotive.
     * @return The locomotive.
     */
    LayoutCar getLoco();

    /**
     * Method to refresh the source.
     */
    void refresh();

}
