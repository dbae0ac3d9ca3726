package nl.gallafen.train.layout;

import nl.gallafen.train.control.InterfaceRef;

public final class ListedAccessory extends VehicleAddressControl
{
    public ListedAccessory(final LocomotiveListener listener, final InterfaceRef iface)
    {
        // The listener argument is not used.
        super(iface, 40);
    }

}
