package nl.gallafen.train.loconet;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.LayoutCar;

/**
 * Drives the cars of a car system: their speed and their functions.
 */
public interface CarControl {
    void setCarSpeed(LayoutCar car, int speed);

    void setCarFunctions(LayoutCar car, BitVector functions);
}
