/*
 * Immutable description of one module found on the S88 bus: its bus address, its type and the name
 * reported for it. The channel count comes from the type.
 */
package nl.gallafen.train.protocol.operator;

/**
 * S88 module with its address, type and name.
 *
 * @see S88Descriptor
 */
public final class S88Module {

    private final int address;
    private final S88ModuleType moduleType;
    private final String name;

    public S88Module(int address, S88ModuleType type, String name) {
        this.address = address;
        this.moduleType = type;
        this.name = name;
    }

    public int getAddress() {
        return address;
    }

    public S88ModuleType getModuleType() {
        return moduleType;
    }

    public int getChannelCount() {
        return moduleType.getChannels();
    }

    public String getName() {
        return name;
    }

    // equals & hashCode

    @Override
    public int hashCode() {
        // Hashes on address only. This agrees with equals, since equal modules share an address.
        return address;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        S88Module other = ((S88Module)obj);
        // Type is compared by identity, which is exact for enum constants.
        return address == other.address
            && moduleType == other.moduleType
            && name.equals(other.name);
    }

    @Override
    public String toString() {
        return address + ": " + moduleType.getLabel() + " = \"" + name + '"';
    }
}
