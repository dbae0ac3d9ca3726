package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainPurpose;

/**
 * Vehicle that only passes its settings to the base class.
 */
public class TrainVehicle extends AbstractVehicle {

    public TrainVehicle(String name, String description, TrainPurpose type, boolean active) {
        super(name, description, type, active);
    }
}
