package nl.gallafen.train.model;

import java.util.Collection;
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
     * Several devices can share one address; the colour chooses among them.
     */
    ImmutableList findAccessories(int address, AccessoryColor color);

    /**
     * @return the controllers of the registry, in their order
     */
    Collection<Controller> getControllers();

    Controller createTrain(String name, String description, ControllerType type, boolean enabled);

}
