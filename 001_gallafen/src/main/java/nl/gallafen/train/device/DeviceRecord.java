package nl.gallafen.train.device;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

/**
 * Pairs a device address with a ImmutableList value; the address is fixed at creation while the field
 * holding the value is not final.
 */
public final class DeviceRecord {

    public static DeviceRecord create(DeviceAddress device, ImmutableList info) {
        return new DeviceRecord(device, info);
    }

    private final DeviceAddress device;
    private ImmutableList info;

    private DeviceRecord(DeviceAddress device, ImmutableList info) {
        this.device = device;
        this.info = info;
    }

    public DeviceAddress getDevice() {
        return device;
    }

    public ImmutableList getInfo() {
        return info;
    }

    /**
     * Renders as "Device <address> = <info>", using each value's own toString.
     */
    @Override
    public String toString() {
        return "Device " + device + " = " + info;
    }
}
