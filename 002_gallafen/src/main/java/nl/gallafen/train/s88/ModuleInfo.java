package nl.gallafen.train.s88;

/**
 * A module on the S88 bus of the device: its address, type and name.
 */
public final class ModuleInfo {
    private final int address;
    private final ModuleType type;
    private final String name;

    public ModuleInfo(int address, ModuleType type, String name) {
        this.address = address;
        this.type = type;
        this.name = name;
    }

    public int getAddress() {
        return address;
    }

    public ModuleType getType() {
        return type;
    }

    /**
     * @return the name, or null when the module has none
     */
    public String getName() {
        return name;
    }

    public int getChannelCount() {
        return type.getChannelCount();
    }

    @Override
    public String toString() {
        return "Module[address=" + address + ", type=" + type + ", name=" + name + ']';
    }
}
