package nl.gallafen.train.device;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.Command;

/**
 * Pairs a device address with a Command value; the address is fixed at creation while the field
 * holding the value is not final.
 */
public final class DeviceRecord {

    public static DeviceRecord create(DeviceAddress device, Command info) {
        return new DeviceRecord(device, info);
    }

    private final DeviceAddress device;
    private Command info;

    private DeviceRecord(DeviceAddress device, Command info) {
        this.device = device;
        this.info = info;
    }

    public DeviceAddress getDevice() {
        return device;
    }

    public Command getInfo() {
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
