/*
 * Immutable pair of a module number and its port word, as collected from sensor events. Equality
 * compares both fields, and toString shows the address as 16 binary digits.
 */
package nl.gallafen.train.command;

import nl.gallafen.util.Codecs;

public final class ModuleAddress {

    private final int module;
    private final int address;

    public ModuleAddress(int module, int address) {
        this.module = module;
        this.address = address;
    }

    public int getModule() {
        return module;
    }

    public int getAddress() {
        return address;
    }

    @Override
    public int hashCode() {
        // Only the module feeds the hash. This stays consistent with equals, since equal values
        // share a module, but every address of one module falls into the same bucket.
        return module;
    }

    @Override
    public boolean equals(Object that) {
        return this == that || that != null && this.getClass() == that.getClass() && this.matches((ModuleAddress) that);
    }

    /**
     * A null argument throws NullPointerException when its fields are read.
     */
    public boolean matches(ModuleAddress that) {
        return this.module == that.module && this.address == that.address;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Module ").append(module)
                .append(Codecs.toBinaryWithPrefix(address, 16, " = "))
                .toString();
    }
}
