package nl.gallafen.train.swing.library.vehicle;

import javax.swing.ListModel;

/**
 * The vehicles a vehicle can be chosen from, in the order they are offered.
 */
public interface VehicleSource extends ListModel {
}
