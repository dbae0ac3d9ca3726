/*
 * A vehicle that passes its name, description, purpose and control-car flag to AbstractVehicle.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainPurpose;

public class TrackSection extends AbstractVehicle {

    public TrackSection(String name, String description, TrainPurpose type, boolean controlCar) {
        super(name, description, type, controlCar);
    }
}
