package nl.gallafen.train.layout;

import nl.gallafen.train.control.ControlUnit;

public final class ListedAccessory extends VehicleAddressControl
{
    public ListedAccessory(final LocomotiveListener listener, final ControlUnit iface)
    {
        // The listener argument is not used.
        super(iface, 40);
    }

}
