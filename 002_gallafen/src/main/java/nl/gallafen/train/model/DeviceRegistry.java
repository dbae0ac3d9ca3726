package nl.gallafen.train.model;

import java.util.function.Predicate;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.util.ImmutableList;

/**
 * Named list of devices looked up by address.
 */
public interface DeviceRegistry extends NamedList {

    boolean anyMatch(Predicate predicate);

    Locomotive getDevice(int address);

    /**
     * Several devices can share one address; the selector chooses among them.
     */
    ImmutableList getDevicesFor(int address, Predicate selector);

    Controller createTrain(String name, String description, ControllerType type, boolean enabled);

}
