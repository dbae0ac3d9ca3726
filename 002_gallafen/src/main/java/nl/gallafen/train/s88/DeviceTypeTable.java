package nl.gallafen.train.s88;

import java.util.Map;

import nl.gallafen.common.MapFactory;
import nl.gallafen.train.device.manager.ModuleType;

/**
 * The type of each module a device found, by module address.
 */
public final class DeviceTypeTable {
    private final Map<Integer, ModuleType> types;

    public DeviceTypeTable(int capacity) {
        types = MapFactory.create(capacity);
    }

    public synchronized void clear() {
        types.clear();
    }

    public synchronized void put(int address, ModuleType type) {
        types.put(address, type);
    }

    /**
     * @return the type of the module with the address, or UNKNOWN when no such module was found
     */
    public synchronized ModuleType get(int address) {
        return types.getOrDefault(address, ModuleType.UNKNOWN);
    }
}
