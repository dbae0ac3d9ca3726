package nl.gallafen.train.loconet;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Vehicle;

/**
 * Drives the cars of a car system: their speed and their functions.
 */
public interface CarControl {
    void setCarSpeed(Vehicle car, int speed);

    void setCarFunctions(Vehicle car, BitVector functions);
}
