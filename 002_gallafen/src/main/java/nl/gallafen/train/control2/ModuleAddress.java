package nl.gallafen.train.control2;

import nl.gallafen.train.model.Identifier;

/**
 * An output of an OM32 or OC32 module: the module number and the first channel on it.
 */
public final class ModuleAddress {
    private final int number;
    private final int channel;

    public ModuleAddress(int number, int channel) {
        this.number = number;
        this.channel = channel;
    }

    /**
     * @return the module and channel that the OM32 identifier names
     */
    public static ModuleAddress of(Identifier identifier) {
        return new ModuleAddress(Om32Filter.moduleOf(identifier), Om32Filter.channelOf(identifier));
    }

    /**
     * @return the first channel of the module with the given number
     */
    public static ModuleAddress of(int number) {
        return new ModuleAddress(number, 0);
    }

    public int getNumber() {
        return number;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return number + "." + channel;
    }
}
