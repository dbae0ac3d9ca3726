/*
 * Gives access to a VehicleList through getBlockValues.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.VehicleList;

public interface HasStore {

    VehicleList getBlockValues();
}
