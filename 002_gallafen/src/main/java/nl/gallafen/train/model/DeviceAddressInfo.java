/*
 * A DEVICE measurement identified by an address and the resources of a controller. getInterface
 * resolves the controller through the ResourceSet on each call. Equality needs the same address
 * and the identical resolved controller, while the hash uses the address alone, which equal
 * objects always share.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.ResourceSet;

final public class DeviceAddressInfo extends Measurement {

    final private int address;

    final private ResourceSet interfaceId;

    public DeviceAddressInfo(int address, Controller interfaceRef) {

        this.address = address;

        // A null controller leaves the interface null, and getInterface then returns null.
        this.interfaceId = interfaceRef != null ? interfaceRef.getResources() : null;

    }

    @Override public MeasurementType getMeasurementType() { return MeasurementType.DEVICE; }

    public int getAddress() { return address; }

    public Controller getInterface() { return interfaceId != null ? (Controller)interfaceId.get() : null; }

    @Override public int hashCode() { return address; }

    @Override public boolean equals(Object o) {

        final boolean r;

        if(this == o) {

            r = true;

        }

        else if(o == null || this.getClass() != o.getClass()) {

            r = false;

        }

        else {

            DeviceAddressInfo that = (DeviceAddressInfo)o;

            // The controllers are compared by identity, not with equals.
            r = this.address == that.address && this.getInterface() == that.getInterface();

        }

        return r;

    }

    @Override public String toString() { return "Info: address= " + address + ", interface=" + getInterface(); }

}
