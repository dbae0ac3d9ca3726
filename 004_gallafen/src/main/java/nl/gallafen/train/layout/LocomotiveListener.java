package nl.gallafen.train.layout;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.BitVector;

/**
 * Callbacks for locomotive changes such as added, moved, speed and functions, combined with the
 * locomotive factory.
 */
public interface LocomotiveListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.LocomotiveFactory {
    void onAdded(int capacity, nl.gallafen.train.model.Locomotive locomotive);
    void onMoved(Slot previousLocation, Slot newLocation, nl.gallafen.train.model.Locomotive locomotive);
    void onSpeedChange(nl.gallafen.train.model.Locomotive locomotive, double speedKph, long timestamp);
    void onSpeedSet(nl.gallafen.train.model.Locomotive locomotive, float locomotiveSpeed);
    void onFunctionSet(nl.gallafen.train.model.Locomotive locomotive, int function);
    void onFunction(nl.gallafen.train.model.Locomotive locomotive, int stepIndex, boolean terrain);
    void onProperty(nl.gallafen.train.model.Locomotive locomotive, BitVector states);
}
