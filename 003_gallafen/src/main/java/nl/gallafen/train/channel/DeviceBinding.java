package nl.gallafen.train.channel;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.ImmutableList;

/** Binds a device address to a list of units. */

public final class DeviceBinding<T>
{
    private final Address2 device;
    /**
     * Not final, although nothing shown reassigns it.
     */
    private ImmutableList<T> units;

    /** Creates a new instance. */

    public static <T> DeviceBinding<T> of(Address2 device, ImmutableList<T> units)
    {
        return new DeviceBinding<>(device, units);
    }

    private DeviceBinding(Address2 device, ImmutableList<T> units)
    {
        this.device = device;
        this.units = units;
    }

    /** @return the device */

    public Address2 getDevice()
    {
        return device;
    }

    /** @return the units */

    public ImmutableList<T> getUnits()
    {
        return units;
    }

    @Override
    public String toString()
    {
        return "Device " + device + " = " + units;
    }
}
