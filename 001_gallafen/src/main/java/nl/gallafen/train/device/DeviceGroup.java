/*
 * Groups devices under a name and indexes them by device address. The factory methods return the
 * shared EMPTY instance whenever both the name and the device list would be empty, so callers
 * should test with isEmpty rather than by identity. Otherwise the devices are wrapped in a
 * KeyIndex keyed by DeviceInfo.getDevice, and that one index backs both getDevices and findDevice.
 */
package nl.gallafen.train.device;

import java.util.List;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyIndex;

public final class DeviceGroup {

    public static final DeviceGroup EMPTY = new DeviceGroup("", ImmutableList.empty());

    /**
     * A null name fails on the isEmpty call with a NullPointerException, and an empty name yields
     * EMPTY.
     */
    public static DeviceGroup ofName(String name) {
        if (name.isEmpty()) {
            return EMPTY;
        } else {
            return new DeviceGroup(name, ImmutableList.empty());
        }
    }

    /**
     * A null device falls back to ofName, which gives EMPTY when the name is also empty.
     */
    public static DeviceGroup ofNameAndDevice(String name, DeviceInfo device) {
        if (device == null) {
            return DeviceGroup.ofName(name);
        } else {
            return new DeviceGroup(name, ImmutableList.of(device));
        }
    }

    public static DeviceGroup ofNameAndList(String name, ImmutableList list) {
        if (name.isEmpty() && list.isEmpty()) {
            return EMPTY;
        } else {
            return new DeviceGroup(name, ImmutableList.copyOfList((List) list));
        }
    }

    private final String name;
    private final KeyIndex devices;

    private DeviceGroup(String name, ImmutableList list) {
        this.name = name;
        // Duplicate addresses behave however KeyIndex.create resolves them.
        this.devices = KeyIndex.create(list, (info) -> ((DeviceInfo) info).getDevice());
    }

    public boolean isEmpty() {
        return name.isEmpty() && getDevices().isEmpty();
    }

    public String getName() {
        return name;
    }

    public ImmutableList getDevices() {
        return devices.backing();
    }

    public DeviceInfo findDevice(DeviceAddress address) {
        return (DeviceInfo) devices.getValue(address);
    }

    @Override
    public String toString() {
        return name;
    }
}
