package nl.gallafen.train.control4;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveType;

/**
 * Locomotive access of a slave instance. Every locomotive created by this manager is a Location.
 */
public final class SlaveSequenceFactory extends LocomotiveManager {

    public SlaveSequenceFactory(ContextProvider instanceProvider) {
        super(instanceProvider);
    }

    @Override
    public DecoderLocomotive createLocomotive(
        String address,
        String name,
        LocomotiveType type,
        boolean longAddress,
        Direction2 direction) {

        return new Location(address, name, type, longAddress, direction);
    }
}
